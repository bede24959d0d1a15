package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A post of a circle. image is a comma list of URLs; multimediaType 1 images, 2 video, 0 neither.
 * action is 1 when the viewer liked it; isTop/isEssence 2 when set; isMoney 1 for a paid post,
 * which isBuy 1 unlocks for the viewer.
 */
class CircleDynamicBean : Serializable {
    var id: Int = 0
    var groupId: Int = 0
    var userId: Int = 0
    var nick: String = ""
    var pic: String? = null
    var title: String = ""
    var content: String = ""
    /**
     * Split on commas to get the URLs. An empty string means no images, and splitting "" gives one
     * empty entry, not none.
     */
    var image: String = ""
    var video: String = ""
    var voice: String = ""
    var videoTime: Int = 0
    var voiceTime: Int = 0
    var multimediaType: Int = 0
    var trendsLabel: String = ""
    var position: String = ""
    var createTime: String = ""
    /**
     * Default 1 means not set: only 2 marks a post as top or essence.
     */
    var isTop: Int = 1
    var isEssence: Int = 1
    var isMoney: Int = 0
    var moneyNum: String = ""
    /**
     * A paid post (isMoney 1) shows its content only when isBuy is 1.
     */
    var isBuy: Int = 0
    var action: Int = 0
    var laudCount: Int = 0
}
