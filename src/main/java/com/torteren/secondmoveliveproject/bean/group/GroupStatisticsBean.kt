package com.torteren.secondmoveliveproject.bean.group

/** The owner's figures for a group: payers, members and income. */
class GroupStatisticsBean {
    /**
     * All figures are nullable strings exactly as sent. None is computed here.
     */
    var allPayUser: String? = null
    var userNum: String? = null
    var directSaleMoney: String? = null
    var disMoney: String? = null
    var yesterdayMoneyBySociety: String? = null
    var sevenDayMoneyBySociety: String? = null
}
