package com.torteren.secondmoveliveproject.utils

import com.storage.oss.upload.client.OssUploader

/**
 * OSS helpers: the init callback in its success/failure form (an error is a failure).
 */
object OssUtils {
    interface InitCallback : OssUploader.OnInitCallback {
        fun failure()

        /**
         * The error text is dropped, so implementers see only failure().
         */
        override fun error(error: String?) = failure()
    }
}
