package com.torteren.secondmoveliveproject.bean.circle

/**
 * A new circle post as sent to the server; the pay fields are set by SettingsDialog.
 */
class CircleDynamicRequest {
    var userId: String = ""
    var groupId: String = ""
    var title: String = ""
    var content: String = ""
    var image: String = ""
    var video: String = ""
    var voice: String = ""
    var trendsLabel: String = ""
    var position: String = ""
    var lon: String = ""
    var multimediaType: Int = 0
    var videoTime: Int = 0
    var voiceTime: Int = 0
    /**
     * The pay fields stay at 0 and empty unless SettingsDialog sets them, so a post is sent unpaid
     * by default.
     */
    var isMoney: Int = 0
    var moneyNum: String = ""
    var isMoneyVideo: Int = 0
    var isMoneyimage: Int = 0
    var isMoneyvoice: Int = 0
    /**
     * The only nullable field. It is sent as null unless set.
     */
    var isMoneyimageNum: String? = null
}
