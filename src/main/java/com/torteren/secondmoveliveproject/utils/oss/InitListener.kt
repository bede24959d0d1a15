package com.torteren.secondmoveliveproject.utils.oss

import com.storage.oss.upload.client.OssUploader

/** Told when OssUploader.init is done; override what is needed. */
open class InitListener : OssUploader.InitCallback {
    /**
     * Both callbacks are empty, so a subclass overrides only the outcome it needs.
     */
    override fun initSucess() {
    }

    override fun initFail() {
    }
}
