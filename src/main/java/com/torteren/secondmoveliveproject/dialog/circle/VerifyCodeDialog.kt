/*
 * Asks for a verification code. tvGetCode posts a request with an empty JSON body and reports the
 * reply. A reply with code 0 changes the button label to show the code was sent. The server's
 * message, or the error message, is always shown as a toast. Cancel dismisses, and the confirm
 * action belongs to the caller.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.DialogVerifyCodeBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils

/**
 * Asks for the verification code sent to the user's phone (tvGetCode requests it); tvConfirm is
 * wired by the caller.
 */
class VerifyCodeDialog(activity: Activity) {
    val binding: DialogVerifyCodeBinding = DialogVerifyCodeBinding.inflate(activity.layoutInflater)
    val dialog: AlertDialog = DialogUtils.createAlertDialog(activity, binding.root, true)

    init {
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
        binding.tvGetCode.setOnClickListener {
            // Each tap sends a separate request, whatever the state of earlier ones.
            EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_VERIFY_CODE).upJson("{}").execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    // The TypeToken keeps WrapperBean's generic type for Gson, though only code
                    // and msg are read. msg is toasted whether or not code is 0.
                    val bean = Gson().fromJson<WrapperBean<Any>>(t, object : TypeToken<WrapperBean<Any>>() {}.type)
                    if (bean.code == 0) binding.tvGetCode.text = "已发送"
                    ToastUtils.showToast(bean.msg)
                }

                // On a failed request the label stays as it was, and only the exception message is
                // toasted.
                override fun onError(e: ApiException) {
                    ToastUtils.showToast(e.message)
                }
            })
        }
    }
}
