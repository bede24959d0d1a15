/*
 * Sends JSON parameter maps through a private helper that writes the parsed reply, or a code -1
 * failure, into the given LiveData. loadSignIn and loadStats fetch the sign-in state from the same
 * endpoint with the same type and differ only in the LiveData they fill. The owner's statistics
 * reach statisticsResult only through StatsCallback, which a caller attaches to its own request.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.bean.circle.CircleStatisticsBean
import java.lang.reflect.Type

/** A circle's figures: the owner's statistics, the viewer's sign-in state, the members online. */
class CircleStatsViewModel : ViewModel() {
    val statisticsResult = MutableLiveData<WrapperBean<CircleStatisticsBean>>()
    val signInLiveData = MutableLiveData<WrapperBean<CircleSignInInfoBean>>()
    val signInInfoLiveData = MutableLiveData<WrapperBean<CircleSignInInfoBean>>()
    val onlineUsersLiveData = MutableLiveData<WrapperBean<ArrayList<CircleOnlineUserBean>>>()

    /** The viewer's sign-in state (params userId, groupId). */
    fun loadSignIn(params: HashMap<String, Any>) = post(BaseNetWorkAllApi.APP_CIRCLE_SIGN_IN_INFO, params, signInLiveData, SIGN_IN)

    /**
     * Same request and type as loadSignIn. Observers of signInInfoLiveData and signInLiveData are
     * told apart only by which call was made.
     */
    fun loadStats(params: HashMap<String, Any>) = post(BaseNetWorkAllApi.APP_CIRCLE_SIGN_IN_INFO, params, signInInfoLiveData, SIGN_IN)

    /** params groupId, page, pageSize. */
    fun loadOnlineUsers(params: HashMap<String, Any>) = post(BaseNetWorkAllApi.APP_CIRCLE_ONLINE_USERS, params, onlineUsersLiveData,
        object : TypeToken<WrapperBean<ArrayList<CircleOnlineUserBean>>>() {}.type)

    private fun <T> post(url: String, params: Map<String, Any>, target: MutableLiveData<T>, type: Type) {
        EasyHttp.post(url).upJson(Gson().toJson(params)).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                target.value = Gson().fromJson<T>(t, type)
            }

            // Failure replies reuse CircleViewModel.failure, parsed with the caller's type, so
            // data stays null.
            override fun onError(e: ApiException) {
                target.value = Gson().fromJson<T>(CircleViewModel.failure(e), type)
            }
        })
    }

    /** Hands the owner's statistics to statisticsResult. */
    class StatsCallback(private val vm: CircleStatsViewModel) : SimpleCallBack<String>() {
        /**
         * The type is built once per callback. Gson reads the raw reply or the failure JSON into
         * it, and setValue needs the callback on the main thread.
         */
        private val type = object : TypeToken<WrapperBean<CircleStatisticsBean>>() {}.type

        override fun onSuccess(t: String) {
            vm.statisticsResult.value = Gson().fromJson(t, type)
        }

        override fun onError(e: ApiException) {
            vm.statisticsResult.value = Gson().fromJson(CircleViewModel.failure(e), type)
        }
    }

    companion object {
        /**
         * Shared by both sign-in loads.
         */
        private val SIGN_IN: Type = object : TypeToken<WrapperBean<CircleSignInInfoBean>>() {}.type
    }
}
