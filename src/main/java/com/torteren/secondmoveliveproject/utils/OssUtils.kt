package com.torteren.secondmoveliveproject.utils

/**
 * OSS helpers: the callback that OssUploader's init reports to.
 */
object OssUtils {
    interface InitCallback {
        fun success()
        fun failure()
    }
}
