package com.torteren.secondmoveliveproject.activity.mine.auth

import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack

/**
 * Upload progress of a house certificate photo; the screen shows none.
 */
class HouseAuthProgressCallBack : UIProgressResponseCallBack() {
    /**
     * Every progress report is dropped, so nothing on screen changes while the photo uploads.
     */
    override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
    }
}
