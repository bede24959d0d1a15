/*
 * Sends JSON bodies through one shared helper and parses replies into Result, whose status takes
 * either a status or a code key. Chat-status replies go to chatStatusLiveData. A gift reply is
 * written to a LiveData created for that call alone.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import java.lang.reflect.Type

/**
 * Chatting with another user: whether the user may chat (status 1002: too few diamonds) and the
 * gift that makes one the other's companion. Replies carry the server's code as status.
 */
class ChatViewModel : ViewModel() {
    val chatStatusLiveData = MutableLiveData<Result<Any>>()
    val giftLiveData = MutableLiveData<Result<IMGifsListDataBean.DataBean.GiftListBean>>()

    fun getChatStatus(toUserId: String, fromUserId: Int) =
        post(BaseNetWorkAllApi.APP_USERCHATSTATUS, mapOf("toUserId" to toUserId, "fromUserId" to fromUserId), chatStatusLiveData,
            object : TypeToken<Result<Any>>() {}.type)

    fun sendGift(toUserId: String, fromUserId: Int, giftId: Int) =
        post(BaseNetWorkAllApi.APP_SEND_GIFT, mapOf("toUserId" to toUserId, "fromUserId" to fromUserId, "giftId" to giftId),
            MutableLiveData<Result<Any>>(), object : TypeToken<Result<Any>>() {}.type)

    /** A reply: status 0 is success. */
    class Result<T> {
        // Gson fills status from "status" or "code". The failure JSON's code -1 therefore reads as
        // status -1, and a reply that carries only code still fills status.
        @SerializedName(value = "status", alternate = ["code"])
        var status: Int = 0
        var msg: String? = null
        var data: T? = null
    }

    companion object {
        /**
         * Lives in the companion, so it can be called without an instance. Unlike
         * CircleViewModel's helper, it takes no reply hook.
         */
        fun <T> post(url: String, params: Map<String, Any>, target: MutableLiveData<T>, type: Type) {
            EasyHttp.post(url).upJson(Gson().toJson(params)).execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    target.value = Gson().fromJson<T>(t, type)
                }

                override fun onError(e: ApiException) {
                    // The error body comes from CircleViewModel.failure, so these replies share
                    // its code -1 shape.
                    target.value = Gson().fromJson<T>(CircleViewModel.failure(e), type)
                }
            })
        }
    }
}
