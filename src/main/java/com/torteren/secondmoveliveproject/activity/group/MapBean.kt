package com.torteren.secondmoveliveproject.activity.group

/**
 * One row of a group's join review: the applicant, the role they join with and the review status
 * (3 waiting, 1 allowed, 2 rejected, 5 cancelled).
 */
class MapBean {
    var userId: Int? = null
    /**
     * By default a new row joins with role 1 and starts at 3, waiting.
     */
    var role: Int = 1
    var status: Int = 3
    var nick: String? = null
    var pic: String? = null
    var createTime: String? = null
}
