/*
 * Sends each request's parameter map as a JSON body through EasyHttp and parses the reply with the
 * Gson type given per call. One generic helper serves the post list, like and unlike requests.
 * Each request fills its own LiveData, so each can be observed on its own.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.DynamicBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import java.lang.reflect.Type

/**
 * A user's posts and liking them: each reply {code, msg, data} goes to its LiveData on the main
 * thread; a failed request gives code -1 with the error message.
 */
class ArticleViewModel : ViewModel() {
    val articlesLiveData = MutableLiveData<WrapperBean<ArrayList<DynamicBean>>>()
    val likeLiveData = MutableLiveData<WrapperBean<Any>>()
    val unlikeLiveData = MutableLiveData<WrapperBean<Any>>()

    fun loadArticles(params: HashMap<String, Any>) =
        post(BaseNetWorkAllApi.APP_ARTICLE_LIST, params, articlesLiveData, object : TypeToken<WrapperBean<ArrayList<DynamicBean>>>() {}.type)

    /**
     * Like and unlike send only the dynamicId and read the reply's data as an untyped value.
     */
    fun likeArticle(id: Int) = post(BaseNetWorkAllApi.APP_DYNAMIC_LIKE, mapOf("dynamicId" to id), likeLiveData, ANY)

    fun unlikeArticle(id: Int) = post(BaseNetWorkAllApi.APP_DYNAMIC_UNLIKE, mapOf("dynamicId" to id), unlikeLiveData, ANY)

    private fun <T> post(url: String, params: Map<String, Any>, target: MutableLiveData<T>, type: Type) {
        EasyHttp.post(url).upJson(Gson().toJson(params)).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                // setValue is used, which LiveData allows only on the main thread.
                target.value = Gson().fromJson<T>(t, type)
            }

            // The error becomes a reply of the same type. An ApiException with message m yields
            // code -1, msg m and null data, so observers handle a single shape.
            override fun onError(e: ApiException) {
                val failure = JsonObject()
                failure.addProperty("code", -1)
                failure.addProperty("msg", e.message)
                target.value = Gson().fromJson<T>(failure, type)
            }
        })
    }

    companion object {
        private val ANY: Type = object : TypeToken<WrapperBean<Any>>() {}.type
    }
}
