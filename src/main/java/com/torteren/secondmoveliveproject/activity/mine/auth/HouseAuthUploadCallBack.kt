package com.torteren.secondmoveliveproject.activity.mine.auth

import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import org.json.JSONException
import org.json.JSONObject

/**
 * Puts the server file name from data[0].name in the certificate field. The field is chosen by
 * requestCode.
 */
class HouseAuthUploadCallBack(
    private val requestCode: Int,
    private val activity: HouseAuthActivity
) :
    SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        try {
            val json = JSONObject(s)
            val code = json.optInt("code")
            if (code == 0) {
                val jsonArray = json.optJSONArray("data")
                // A missing or empty "data" array leaves the field null. A nonzero code
                // shows the server "msg" instead.
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (requestCode == activity.requestCodeCertificate1) {
                        activity.certificatePath1 = jsonArray.optJSONObject(0).optString("name")
                    } else if (requestCode == activity.requestCodeCertificate2) {
                        activity.certificatePath2 = jsonArray.optJSONObject(0).optString("name")
                    }
                }
                return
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
