package com.torteren.secondmoveliveproject.bean.circle

/** Posted when the user paid to join the group (circle) of this id, so the lists showing it reload. */
class CircleRefreshListEvent(val id: String)
