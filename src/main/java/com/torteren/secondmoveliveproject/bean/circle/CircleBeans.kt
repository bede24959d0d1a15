package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/** A topic of a circle's posts. */
class CircleDynamicTabBean {
    var content: String = ""
}

/**
 * The viewer's sign-in state in a circle: isSign 1 while the viewer has not signed in today;
 * the day counts are the viewer's, todaySignNum/memberNum the circle's.
 */
class CircleSignInInfoBean : Serializable {
    /**
     * The default 0 is not 1, so a reply missing isSign reads as already signed in today.
     */
    var isSign: Int = 0
    var signDays: Int = 0
    var continuousDays: Int = 0
    var todaySignNum: Int = 0
    var memberNum: Int = 0
}

/** The owner's income figures of a circle. */
class CircleStatisticsBean {
    /**
     * All figures are nullable strings as sent, and nothing here totals them. Show a fallback for
     * null instead of parsing it.
     */
    var allPayUser: String? = null
    var allMoney: String? = null
    var allGuardMoney: String? = null
    var allTrendsMoney: String? = null
    var allWechatMoney: String? = null
    var allVipMoney: String? = null
    var allDiaMoney: String? = null
    var allJoinOtherMoney: String? = null
    var yesterdayMoney: String? = null
    var sevenDayMoney: String? = null
}

/** Whether the viewer bought the owner's WeChat: isBuyWechat 1. */
class CircleWechatStatusBean {
    /**
     * The default 0 means not bought.
     */
    var isBuyWechat: Int = 0
}

/** A member of a circle who is online now. */
class CircleOnlineUserBean {
    var userId: Int = 0
    var nick: String = ""
    /**
     * pic is null when the member has no picture.
     */
    var pic: String? = null
}

/** An order paid to a circle (joining, guard, a post, the WeChat). */
class CircleOrderBean {
    var id: Int = 0
    var nick: String = ""
    var pic: String? = null
    var title: String = ""
    var money: String = ""
    var createTime: String = ""
}
