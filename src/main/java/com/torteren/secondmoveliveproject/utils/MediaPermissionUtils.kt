package com.torteren.secondmoveliveproject.utils

import com.luck.picture.lib.engine.ImageEngine

/**
 * The settings the app's PictureSelector pickers share.
 */
object MediaPermissionUtils {
    object PictureSelectorConfig {
        /**
         * This is a getter, but it always returns the one GlideEngine instance, so every picker
         * shares it.
         */
        val imageEngine: ImageEngine
            get() = GlideEngine.Holder.instance
    }
}
