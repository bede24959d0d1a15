/*
 * Gathers the circle screens' server calls. Each public method builds a parameter map or
 * serializes a bean to JSON, and every one ends in postJson, which sends it through EasyHttp and
 * writes the reply, or a body from failure(), into a LiveData. Several methods share an endpoint
 * but fill different LiveData, so observers of one are not told of the other's replies. The nested
 * callbacks serve requests sent from elsewhere: they write into a given instance's LiveData, show
 * a toast or do nothing. failure() is also used by other view models.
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
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicTabBean
import com.torteren.secondmoveliveproject.bean.circle.CircleOrderBean
import com.torteren.secondmoveliveproject.bean.circle.CircleWechatStatusBean
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import java.lang.reflect.Type

/**
 * The circle screens' requests: each posts the server's {code, msg, data} to its LiveData on the
 * main thread; a failed request posts code -1 with the error message.
 */
class CircleViewModel : ViewModel() {
    val circleLiveData = MutableLiveData<WrapperBean<CircleBean>>()
    val dynamicsLiveData = MutableLiveData<WrapperBean<ArrayList<CircleDynamicBean>>>()
    /**
     * Laud replies are parsed with Int data, while unlaud replies have untyped data.
     */
    val laudLiveData = MutableLiveData<WrapperBean<Int>>()
    val unlaudLiveData = MutableLiveData<WrapperBean<Any>>()
    /**
     * Shared by top and cancelTop, so the LiveData alone does not tell which one replied.
     */
    val topLiveData = MutableLiveData<WrapperBean<Any>>()
    /**
     * Likewise shared by essence and cancelEssence.
     */
    val essenceLiveData = MutableLiveData<WrapperBean<Any>>()
    val wechatStatusLiveData = MutableLiveData<WrapperBean<CircleWechatStatusBean>>()
    val payLiveData = MutableLiveData<WrapperBean<Any>>()
    val otherPayLiveData = MutableLiveData<WrapperBean<Any>>()
    val quitResult = MutableLiveData<WrapperBean<Any>>()
    val guardModifyLiveData = MutableLiveData<WrapperBean<Any>>()
    val updateResult = MutableLiveData<WrapperBean<CircleBean>>()
    /**
     * Filled by both saveProfile and saveNotice.
     */
    val saveResult = MutableLiveData<WrapperBean<Any>>()
    /**
     * Star-typed because fetchCircleTabs posts a list of CircleDynamicTabBean here while
     * CircleCallback posts a list of String. An observer must check what data holds.
     */
    val tabsResult = MutableLiveData<WrapperBean<*>>()
    val orderListResult = MutableLiveData<WrapperBean<ArrayList<CircleOrderBean>>>()
    val submitResult = MutableLiveData<WrapperBean<Any>>()
    val circleListResult = MutableLiveData<WrapperBean<List<CircleBean>>>()
    val listLiveData = MutableLiveData<WrapperBean<ArrayList<CircleDynamicBean>>>()
    val likeLiveData = MutableLiveData<WrapperBean<Int>>()
    val unlikeLiveData = MutableLiveData<WrapperBean<Any>>()
    val signInLiveData = MutableLiveData<WrapperBean<Any>>()
    val deleteLiveData = MutableLiveData<WrapperBean<Any>>()

    /**
     * Sends both ids as strings; the reply's data is read as one CircleBean.
     */
    fun loadCircle(userId: String, groupId: String) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DETAIL, mapOf("userId" to userId, "groupId" to groupId), circleLiveData, object : TypeToken<WrapperBean<CircleBean>>() {}.type)

    fun fetchDynamics(params: HashMap<String, Any>) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LIST, params, dynamicsLiveData, DYNAMICS)

    /**
     * Same request and type as fetchDynamics, but only this method fills listLiveData.
     */
    fun fetchList(params: HashMap<String, Any>) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LIST, params, listLiveData, DYNAMICS)

    /** onReply runs as this request's reply arrives, just before it is handed out (a screen marks the row it was for). */
    fun laudDynamic(dynamicId: String, userId: String, onReply: () -> Unit) = laud(dynamicId, userId, laudLiveData, onReply)

    /**
     * Same request as laudDynamic, reported to likeLiveData instead, so observers of laudLiveData
     * are not told of it.
     */
    fun like(dynamicId: String, userId: String, onReply: () -> Unit) = laud(dynamicId, userId, likeLiveData, onReply)

    fun unlaudDynamic(dynamicId: String, userId: String, onReply: () -> Unit) = unlaud(dynamicId, userId, unlaudLiveData, onReply)

    fun unlike(dynamicId: String, userId: String, onReply: () -> Unit) = unlaud(dynamicId, userId, unlikeLiveData, onReply)

    private fun laud(dynamicId: String, userId: String, target: MutableLiveData<WrapperBean<Int>>, onReply: () -> Unit) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LAUD, mapOf("dynamicId" to dynamicId, "userId" to userId), target, object : TypeToken<WrapperBean<Int>>() {}.type, onReply)

    private fun unlaud(dynamicId: String, userId: String, target: MutableLiveData<WrapperBean<Any>>, onReply: () -> Unit) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_UNLAUD, mapOf("dynamicId" to dynamicId, "userId" to userId), target, ANY, onReply)

    /** isTop 2 tops the post, 1 takes it down. */
    fun top(groupId: String, userId: String, dynamicId: String) = setTop(groupId, userId, dynamicId, 2)

    fun cancelTop(groupId: String, userId: String, dynamicId: String) = setTop(groupId, userId, dynamicId, 1)

    /**
     * Example: top(g, u, d) sends {groupId g, userId u, dynamicId d, isTop 2}.
     */
    private fun setTop(groupId: String, userId: String, dynamicId: String, isTop: Int) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_TOP, mapOf("groupId" to groupId, "userId" to userId, "dynamicId" to dynamicId, "isTop" to isTop), topLiveData, ANY)

    /** isEssence 2 marks the post as essence, 1 unmarks it. */
    fun essence(groupId: String, userId: String, dynamicId: String) = setEssence(groupId, userId, dynamicId, 2)

    fun cancelEssence(groupId: String, userId: String, dynamicId: String) = setEssence(groupId, userId, dynamicId, 1)

    private fun setEssence(groupId: String, userId: String, dynamicId: String, isEssence: Int) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_ESSENCE, mapOf("groupId" to groupId, "userId" to userId, "dynamicId" to dynamicId, "isEssence" to isEssence), essenceLiveData, ANY)

    /**
     * Builds the two-key map and forwards to the map overload; both forms write deleteLiveData.
     */
    fun deleteDynamic(userId: String, dynamicId: String) =
        deleteDynamic(hashMapOf("userId" to userId, "dynamicId" to dynamicId))

    fun deleteDynamic(params: HashMap<String, Any>) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_DELETE, params, deleteLiveData, ANY)

    /** Orders the owner's WeChat; the reply is the payment to make in the app picked by payWay ("支付宝" or "微信"). */
    fun pay(payWay: String, groupId: Int) =
        post(BaseNetWorkAllApi.APP_CIRCLE_WECHAT_PAY, mapOf("groupId" to groupId, "payType" to payType(payWay)), payLiveData, ANY)

    /** Orders a paid post, as pay does. */
    fun otherPay(payWay: String, dynamicId: Int) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_PAY, mapOf("dynamicId" to dynamicId, "payType" to payType(payWay)), otherPayLiveData, ANY)

    /** As VipActivity's: 2 Alipay, 1 WeChat in the app, 4 WeChat in the browser (the user's wxPayState 2). */
    private fun payType(payWay: String): Int = when {
        // Example: "支付宝" gives 2 whatever the profile says. Any other text, "微信" or not, gives 4
        // if the stored wxPayState is 2, and 1 otherwise.
        payWay == "支付宝" -> 2
        // Reads the stored profile on each call, so a changed wxPayState applies from the next
        // order.
        UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2 -> 4
        else -> 1
    }

    /** Quits the circle; the owner dissolves it with the verification code. */
    fun quitCircle(groupId: String, userId: String, code: String?) =
        post(BaseNetWorkAllApi.APP_CIRCLE_QUIT, mapOf("groupId" to groupId, "userId" to userId, "code" to (code ?: "")), quitResult, ANY)

    /**
     * vipMonth, vipYear and vipEternity go as the given strings, next to the guardState number.
     */
    fun modifyGuard(groupId: String, userId: String, guardState: Int, vipMonth: String, vipYear: String, vipEternity: String) =
        post(BaseNetWorkAllApi.APP_CIRCLE_GUARD_MODIFY, mapOf("groupId" to groupId, "userId" to userId, "guardState" to guardState,
            "vipMonth" to vipMonth, "vipYear" to vipYear, "vipEternity" to vipEternity), guardModifyLiveData, ANY)

    /** Saves the circle's switches and limits from the bean; the reply is the saved circle. */
    fun updateCircle(circle: CircleBean) =
        postJson(BaseNetWorkAllApi.APP_CIRCLE_UPDATE, Gson().toJson(circle), updateResult, object : TypeToken<WrapperBean<CircleBean>>() {}.type)

    fun saveProfile(params: HashMap<String, Any>) =
        post(BaseNetWorkAllApi.APP_CIRCLE_PROFILE_SAVE, params, saveResult, ANY)

    /**
     * Both saves write saveResult, so a screen using both sees their replies in one stream.
     */
    fun saveNotice(groupId: String, userId: String, title: String, content: String) =
        post(BaseNetWorkAllApi.APP_CIRCLE_NOTICE_SAVE, mapOf("groupId" to groupId, "userId" to userId, "noticeTitle" to title, "noticeContent" to content), saveResult, ANY)

    /**
     * page and pageSize go as numbers; the reply's data is read as a list of CircleOrderBean.
     */
    fun getOrderList(page: Int, pageSize: Int, userId: String, groupId: String) =
        post(BaseNetWorkAllApi.APP_CIRCLE_ORDER_LIST, mapOf("page" to page, "pageSize" to pageSize, "userId" to userId, "groupId" to groupId),
            orderListResult, object : TypeToken<WrapperBean<ArrayList<CircleOrderBean>>>() {}.type)

    /** The topics of a circle's posts. */
    fun fetchCircleTabs(groupId: String) =
        post(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_TAB, mapOf("groupId" to groupId), tabsResult, object : TypeToken<WrapperBean<List<CircleDynamicTabBean>>>() {}.type)

    /** The circles the stored user belongs to. */
    fun loadCircles() =
        post(BaseNetWorkAllApi.APP_MY_CIRCLE_LIST, mapOf("userId" to UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).data.id),
            circleListResult, object : TypeToken<WrapperBean<List<CircleBean>>>() {}.type)

    /**
     * The request bean is serialized whole, so its Gson field names become the JSON keys sent.
     */
    fun releaseDynamic(request: CircleDynamicRequest) =
        postJson(BaseNetWorkAllApi.APP_CIRCLE_RELEASE_DYNAMIC, Gson().toJson(request), submitResult, ANY)

    /**
     * Turns a parameter map into JSON and hands it to postJson. onReply defaults to doing nothing.
     */
    private fun <T> post(url: String, params: Map<String, Any>, target: MutableLiveData<T>, type: Type, onReply: () -> Unit = {}) =
        postJson(url, Gson().toJson(params), target, type, onReply)

    /**
     * The one sender behind every request here. It posts the JSON body and writes the parsed reply
     * into target with setValue, which LiveData allows only on the main thread.
     */
    private fun <T> postJson(url: String, json: String, target: MutableLiveData<T>, type: Type, onReply: () -> Unit = {}) {
        EasyHttp.post(url).upJson(json).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                // Runs before setValue, which calls active observers at once. Changes made in
                // onReply are therefore in place when they read the reply.
                onReply()
                target.value = Gson().fromJson<T>(t, type)
            }

            override fun onError(e: ApiException) {
                onReply()
                // Same shape as a reply: {"code": -1, "msg": message} parsed with the caller's
                // type, so data is null and observers take one path for both.
                target.value = Gson().fromJson<T>(failure(e), type)
            }
        })
    }

    /** Marks the circle notice read; only an error is shown. */
    class NoticeReadCallback(private val vm: CircleViewModel) : SimpleCallBack<String>() {
        override fun onSuccess(t: String) {
            // Only a non-zero code is shown, as a toast of the server's msg; code 0 ends silently.
            val bean = Gson().fromJson<WrapperBean<Any>>(t, ANY)
            if (bean.code != 0) ToastUtils.showToast(bean.msg)
        }

        override fun onError(e: ApiException) {
            // A request error shows the exception's message.
            ToastUtils.showToast(e.message)
        }
    }

    /** Hands whether the viewer bought the owner's WeChat to wechatStatusLiveData. */
    class UnlockCallback(private val vm: CircleViewModel) : SimpleCallBack<String>() {
        private val type = object : TypeToken<WrapperBean<CircleWechatStatusBean>>() {}.type

        override fun onSuccess(t: String) {
            vm.wechatStatusLiveData.value = Gson().fromJson(t, type)
        }

        override fun onError(e: ApiException) {
            // A failed request still reaches wechatStatusLiveData, as code -1 with no data.
            vm.wechatStatusLiveData.value = Gson().fromJson(failure(e), type)
        }
    }

    /** Records a visit to the circle; nothing is shown. */
    class CircleBrowseCallback(private val circleId: String) : SimpleCallBack<String>() {
        /**
         * Both outcomes are dropped, so the caller learns nothing of the visit's result.
         */
        override fun onSuccess(t: String) {
        }

        override fun onError(e: ApiException) {
        }
    }

    /** Hands the circle tags (a list of names) to tabsResult. */
    class CircleCallback(private val vm: CircleViewModel) : SimpleCallBack<String>() {
        /**
         * Parses data as plain strings, unlike fetchCircleTabs, though both write tabsResult.
         */
        private val type = object : TypeToken<WrapperBean<List<String>>>() {}.type

        override fun onSuccess(t: String) {
            vm.tabsResult.value = Gson().fromJson(t, type)
        }

        override fun onError(e: ApiException) {
            vm.tabsResult.value = Gson().fromJson(failure(e), type)
        }
    }

    companion object {
        /**
         * ANY reads data as an untyped value; DYNAMICS is shared by both dynamic-list loads.
         */
        private val ANY: Type = object : TypeToken<WrapperBean<Any>>() {}.type
        private val DYNAMICS: Type = object : TypeToken<WrapperBean<ArrayList<CircleDynamicBean>>>() {}.type

        /**
         * Builds the failure body that this class, ChatViewModel and CircleStatsViewModel parse: a
         * message m gives {"code": -1, "msg": m}.
         */
        fun failure(e: ApiException): String = Gson().toJson(mapOf("code" to -1, "msg" to e.message))
    }
}
