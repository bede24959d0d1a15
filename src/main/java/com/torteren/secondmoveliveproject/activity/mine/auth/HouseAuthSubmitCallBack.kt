/*
 * Handles the reply to the property certificate submission: code 0 sets RESULT_OK and finishes
 * HouseAuthActivity, which makes MyAuthenticationActivity reload its list, while any other code
 * shows the server "msg". A body that is not valid JSON is only logged, and request errors show
 * the exception message.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import org.json.JSONException
import org.json.JSONObject

class HouseAuthSubmitCallBack(private val activity: HouseAuthActivity) :
    SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        try {
            val json = JSONObject(s)
            val code = json.optInt("code")
            if (code == 0) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                ToastUtils.showToast(json.optString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(e: ApiException) {
        ToastUtils.showToast(e.message)
    }
}
