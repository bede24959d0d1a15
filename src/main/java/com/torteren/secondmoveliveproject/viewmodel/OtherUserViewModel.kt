/*
 * Loads another user's profile. loadUserInfo sends the id under the key userid to
 * ChatViewModel.post, together with the LiveData to fill and the full
 * Result<UserInfoBean.DataBean> type.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.UserInfoBean

/** Another user's profile. */
class OtherUserViewModel : ViewModel() {
    val userInfoLiveData = MutableLiveData<ChatViewModel.Result<UserInfoBean.DataBean>>()

    /**
     * The anonymous TypeToken subclass keeps the nested generic type at runtime, which a plain
     * class literal would erase.
     */
    fun loadUserInfo(userId: String) =
        ChatViewModel.post(BaseNetWorkAllApi.APP_lookTinfo, mapOf("userid" to userId), userInfoLiveData,
            object : TypeToken<ChatViewModel.Result<UserInfoBean.DataBean>>() {}.type)
}
