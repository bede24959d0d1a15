package com.torteren.secondmoveliveproject.utils.oss

/**
 * What OssUploader's static init reports; callers override the outcome they act on.
 */
open class InitListener {
    open fun initSucess() {}
    open fun initFail() {}
}
