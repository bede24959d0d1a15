package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A circle as the server sends it; handed between the circle screens as the "data" extra.
 */
class CircleBean : Serializable {
    var id: Int = 0
    var userId: Int = 0
    var minGroupName: String = ""
    var groupHeads: String? = null
}
