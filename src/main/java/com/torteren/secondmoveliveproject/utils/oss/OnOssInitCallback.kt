package com.torteren.secondmoveliveproject.utils.oss

/**
 * What OssUploader's init reports: ready, or the reason it is not.
 */
interface OnOssInitCallback {
    fun success()
    fun error(error: String?)
}
