package com.torteren.secondmoveliveproject.presenter

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * Saves single profile settings (the type, the profile video). Each reply goes to updateResult (on
 * code 0 its data is the whole saved profile) and its message to updateMessage.
 */
class FunctionSetPresenter {
    /**
     * The raw reply of every successful call, whatever its code.
     */
    val updateResult = MutableLiveData<String>()
    /**
     * The parsed reply. After a network error it is a bean with only msg set.
     */
    val updateMessage = MutableLiveData<WrapperBean<*>>()

    fun updateSm(type: String) = update(BaseNetWorkAllApi.APP_updateSm, "definition", type)

    fun updateVideo(url: String) = update(BaseNetWorkAllApi.APP_updateVideo, "video", url)

    private fun update(api: String, key: String, value: String) {
        // Sends the token and a timestamp; both setting calls go through this one path.
        EasyHttp.post(api).params(key, value).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(result: String) {
                    val bean = Gson().fromJson(result, WrapperBean::class.java)
                    // Both values are posted even on a nonzero code, so observers must check the
                    // code.
                    updateResult.value = result
                    updateMessage.value = bean
                }

                override fun onError(e: ApiException) {
                    updateMessage.value = WrapperBean<Any>().apply { msg = e.message }
                }
            })
    }
}
