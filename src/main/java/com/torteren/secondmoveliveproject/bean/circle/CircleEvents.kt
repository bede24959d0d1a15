package com.torteren.secondmoveliveproject.bean.circle

/** Posted when a circle's settings changed; the screens showing it rebind from bean. */
class CircleInfoChangeEvent(val bean: CircleBean?)

/** Posted when the user quit or dissolved a circle. */
class CircleQuitEvent(val circleId: Int, val flag: Boolean)

/** Posted when a post shown at position changed. */
class CircleDynamicChangeEvent(val position: Int, val bean: CircleDynamicBean)
