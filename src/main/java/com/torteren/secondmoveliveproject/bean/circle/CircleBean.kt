package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A circle as the server sends it; handed between the circle screens as the "data" extra.
 * role is the viewer's: 1 member, 2 owner, 3 admin, 4 partner. Switches: isShare/isExplicit 1 on,
 * 2 off; isOnlineLook/isSignLook 1 on, 0 off; guardState/isOneDay 1 on, 2 off; isMoney 2 = paid to join.
 */
class CircleBean : Serializable {
    /**
     * The bean travels between screens as a Serializable extra, so any field added to it must be
     * serializable too.
     */
    var id: Int = 0
    var userId: Int = 0
    var minGroupName: String = ""
    var groupHeads: String? = null
    var groupCoverImage: String? = null
    var shortId: String = ""
    var userNick: String = ""
    var content: String? = null
    var groupClass: String = ""
    var trendsLabel: String = ""
    var trendsNum: Int = 0
    var createDay: Int = 0
    var userNum: Int = 0
    var createTime: String = ""
    var joinTime: String = ""
    /**
     * Default 1 makes a reply without a role read as a plain member.
     */
    var role: Int = 1
    var isUpNotice: Int = 0
    var noticeTitle: String? = null
    var noticeContent: String? = null
    var isSignLook: Int = 0
    var isOnlineLook: Int = 0
    /**
     * The switches default to share and explicit on, and guard and one-day off.
     */
    var isShare: Int = 1
    var isExplicit: Int = 1
    var isLookWechat: Int = 0
    var wechatNum: String = ""
    var wechatNumMoney: String = ""
    var groupState: Int = 0
    var guardState: Int = 2
    var vipMonth: String = ""
    var vipYear: String = ""
    var vipEternity: String = ""
    /**
     * Default 1 is not the paid value 2, so a missing key reads as free to join. moneyNum defaults
     * to "0" to match.
     */
    var isMoney: Int = 1
    var moneyNum: String = "0"
    var cycleNum: Int = 0
    var trendsFreeLimits: Int = 1
    var trendsPayLimits: Int = 1
    var trendsLimits: Int = 1
    var isOneDay: Int = 2
}
