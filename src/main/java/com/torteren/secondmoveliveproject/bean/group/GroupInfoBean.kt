package com.torteren.secondmoveliveproject.bean.group

import java.io.Serializable

/**
 * A group (the server's "society", a circle seen as a group) as its viewer sees it; handed between
 * the group screens as the "data" extra. isJoin 2 = the viewer is a member; role is the viewer's
 * (2 owner); isMoney 1 = free to join, 2 = paid, at nanMoney for men and nvMoney for women.
 */
class GroupInfoBean : Serializable {
    var id: Int = 0
    var shortId: String = ""
    /**
     * Default 1 means not a member until the server sends 2.
     */
    var isJoin: Int = 1
    var role: Int = 0
    var minGroupName: String? = null
    var groupHeads: String = ""
    var content: String? = null
    /**
     * Default 1 reads as free. When it is 2, pick nanMoney or nvMoney by the viewer's sex.
     */
    var isMoney: Int = 1
    var nanMoney: String? = null
    var nvMoney: String? = null
}
