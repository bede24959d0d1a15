/*
 * Reads the two fields when the submit row is tapped, stops on the first empty one with a toast,
 * and otherwise posts them as the name and idCard form parameters to the real-name endpoint.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.model.HttpParams

/**
 * Real-name form: name and ID card number, submitted in one request; ReallyAuthSubmitCallBack
 * closes the screen with RESULT_OK once the server accepts it.
 */
class ReallyAuthActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_really_auth
    }

    override fun initData() {
    }

    override fun initView() {
        // The back row finishes without setting a result, so the caller gets RESULT_CANCELED.
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).setText("实名认证")

        findViewById<RelativeLayout>(R.id.ll_sqjr).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val idCard = findViewById<EditText>(R.id.etIdCard).text.toString()
            // Only an empty field is refused. The text is sent exactly as typed, with no trimming
            // and no format check on the ID number. The name is checked first, so when both fields
            // are empty only the name toast appears.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("真实姓名不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.showToast("身份证号不能为空")
                return@setOnClickListener
            }
            val params = HttpParams()
            params.put("name", name)
            params.put("idCard", idCard)
            // The post runs asynchronously and the listener returns at once; everything that
            // happens after the reply is left to ReallyAuthSubmitCallBack.
            EasyHttp.post(BaseNetWorkAllApi.APP_realNameAuth)
                .params(params).execute(ReallyAuthSubmitCallBack(this))
        }
    }
}
