package com.torteren.secondmoveliveproject.bean.group

/** What a visitor sees of a group before joining: its members, its prize pool and its sign-ins. */
class GroupPreviewBean {
    /**
     * The lists start empty, so a reply lacking the key can still be iterated. rongMinGroupJackpot
     * has no such default and may be null.
     */
    var allGroupUser: List<GroupUser> = ArrayList()
    var rongMinGroupJackpot: Jackpot? = null
    var signInList: List<SignIn> = ArrayList()

    /** A member; onlinestatus 1 = online. */
    class GroupUser {
        var userId: Int = 0
        var nick: String? = null
        var pic: String? = null
        // Only 1 means online. The default 0 reads as offline.
        var onlinestatus: Int = 0
    }

    /**
     * The prize pool: the task that earns from it (taskType 1 picture post, 3 voice post, else video
     * post), the group's visits, sign-ins and members online, the diamonds left and given out, and
     * the prize for a man (manDia) or a woman (woManDia).
     */
    class Jackpot {
        var taskType: Int = 0
        var visitNum: Int = 0
        var signinNum: Int = 0
        var onlineNum: Int = 0
        var surplusDia: Int = 0
        var receiveDia: Int = 0
        var manDia: Int = 0
        var woManDia: Int = 0
    }

    /** A member's sign-in. */
    class SignIn {
        var userId: Int = 0
        var nick: String? = null
        var pic: String? = null
        var createTime: String? = null
    }
}
