package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.activity.group.MapBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.bean.group.GroupStatisticsBean
import java.lang.reflect.Type

/**
 * The group screens' requests: each posts the server's {code, msg, data} to its LiveData on the
 * main thread; a failed request posts code -1 with the error message.
 */
class GroupViewModel : ViewModel() {
    val listResult = MutableLiveData<WrapperBean<ArrayList<MapBean>>>()
    val joinResult = MutableLiveData<WrapperBean<Unit?>>()
    val auditResult = MutableLiveData<WrapperBean<Unit?>>()
    val groupPreviewLiveData = MutableLiveData<WrapperBean<GroupPreviewBean>>()
    val groupInfoLiveData = MutableLiveData<WrapperBean<GroupInfoBean>>()
    /** data is what the payment app takes: an Alipay order string, or WeChat's fields as a map. */
    val payResultLiveData = MutableLiveData<WrapperBean<Any>>()
    val joinAppliedLiveData = MutableLiveData<WrapperBean<Any>>()
    val quitResultLiveData = MutableLiveData<WrapperBean<Any>>()
    val applyResult = MutableLiveData<WrapperBean<Any>>()
    /** data is the number of join applications waiting for review. */
    val checkResult = MutableLiveData<WrapperBean<Any>>()
    val statisticsResult = MutableLiveData<WrapperBean<GroupStatisticsBean>>()

    /** A page of the group's join applications. */
    fun loadGroupMembers(groupId: Int, page: Int) =
        post(BaseNetWorkAllApi.GROUP_APPLY_LIST, mapOf("groupId" to groupId, "page" to page, "pageSize" to PAGE_SIZE), listResult,
            object : TypeToken<WrapperBean<ArrayList<MapBean>>>() {}.type)

    /** Reviews an application: status 1 allows it, 3 puts it back to waiting, 5 cancels it, others reject it. */
    fun audit(groupId: Int, userId: Int, role: Int, status: String) =
        post(BaseNetWorkAllApi.GROUP_AUDIT, mapOf("groupId" to groupId, "userId" to userId, "role" to role, "status" to status), auditResult, RAW)

    /** The group of this short id (or id), with the viewer's membership and role. */
    fun loadGroupInfo(shortId: String) =
        post(BaseNetWorkAllApi.GROUP_INFO, mapOf("shortId" to shortId), groupInfoLiveData, object : TypeToken<WrapperBean<GroupInfoBean>>() {}.type)

    fun loadGroupPreview(userId: String, groupId: String, page: Int) =
        post(BaseNetWorkAllApi.GROUP_PREVIEW, mapOf("userId" to userId, "groupId" to groupId, "page" to page, "pageSize" to PAGE_SIZE),
            groupPreviewLiveData, object : TypeToken<WrapperBean<GroupPreviewBean>>() {}.type)

    /**
     * The reply goes to joinAppliedLiveData with data left generic.
     */
    fun applyFreeJoin(shortId: String) = post(BaseNetWorkAllApi.GROUP_FREE_JOIN, mapOf("shortId" to shortId), joinAppliedLiveData, RAW)

    /** Orders the paid join; payType 1 Alipay, 2 WeChat. */
    fun applyPayJoin(shortId: String, payType: Int) =
        post(BaseNetWorkAllApi.GROUP_PAY_JOIN, mapOf("shortId" to shortId, "payType" to payType), payResultLiveData, RAW)

    /**
     * groupId is a String here, while the application calls take an Int.
     */
    fun quitGroup(groupId: String) = post(BaseNetWorkAllApi.GROUP_QUIT, mapOf("groupId" to groupId), quitResultLiveData, RAW)

    fun loadApplyCount(groupId: Int) = post(BaseNetWorkAllApi.GROUP_APPLY_COUNT, mapOf("groupId" to groupId), checkResult, RAW)

    /**
     * One Gson per call. The params go out as a JSON body, e.g.
     * {"groupId":7,"page":1,"pageSize":20}.
     */
    private fun <T> post(url: String, params: Map<String, Any>, target: MutableLiveData<T>, type: Type) {
        EasyHttp.post(url).upJson(Gson().toJson(params)).execute(Callback(target, type))
    }

    /** Parses the reply as type into target. */
    open class Callback<T>(private val target: MutableLiveData<T>, private val type: Type) : SimpleCallBack<String>() {
        override fun onSuccess(t: String) {
            // setValue must run on the main thread, which is where this callback delivers. An
            // observer sees every reply in order.
            target.value = Gson().fromJson<T>(t, type)
        }

        override fun onError(e: ApiException) {
            // A failure is reshaped into {"code":-1,"msg":...} and parsed with the same type, so
            // observers handle one shape. Data stays null, and a null message leaves msg absent,
            // because Gson drops null map values by default.
            target.value = Gson().fromJson<T>(Gson().toJson(mapOf("code" to -1, "msg" to e.message)), type)
        }
    }

    /** For GROUP_STATISTICS: the owner's figures to statisticsResult. */
    class StatisticsCallback(vm: GroupViewModel) :
        Callback<WrapperBean<GroupStatisticsBean>>(vm.statisticsResult, object : TypeToken<WrapperBean<GroupStatisticsBean>>() {}.type)

    /** For APPLY_GROUP_INFO_MODIFY: the reply to applyResult. */
    class ApplyCallback(vm: GroupViewModel) : Callback<WrapperBean<Any>>(vm.applyResult, RAW)

    companion object {
        // Sent with every paged request: the application list and the preview both ask for 20 a
        // page.
        private const val PAGE_SIZE = 20
        // The raw class has no type argument, so Gson leaves data generic. A JSON object becomes a
        // map, a string stays a string, and a number becomes a Double (a count of 3 arrives as
        // 3.0).
        private val RAW: Type = WrapperBean::class.java
    }
}
