package com.torteren.secondmoveliveproject.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads images from URLs or paths into views through Glide.
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun loadPicture(url: String?, view: ImageView, placeholder: String? = null) {
        Glide.with(view).load(url).into(view)
    }
}
