/*
 * Handles the reply to the real-name submission from ReallyAuthActivity: code 0 sets RESULT_OK and
 * finishes that screen, which makes MyAuthenticationActivity reload its list, while other codes
 * show the server "msg" through ToastUtil. A body that fails JSON parsing is only logged, and
 * request errors show the exception message.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class ReallyAuthSubmitCallBack(private val activity: ReallyAuthActivity) :
    SimpleCallBack<String>() {
    override fun onSuccess(s: String?) {
        try {
            val json = JSONObject(s)
            val code = json.optInt("code")
            if (code == 0) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                ToastUtil.toastShortMessage(json.optString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(e: ApiException) {
        ToastUtil.toastShortMessage(e.message)
    }


}
