/*
 * Base for screens that edit one profile text field: the subclass supplies the current value, and
 * the constructor fixes the title, endpoint and parameter key. Save trims the input and passes it
 * through value() before posting it. On code 0 it returns that value as the "Result" extra with
 * RESULT_OK and closes; any other code shows the server's msg.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ToastUtils
import org.json.JSONObject

/**
 * A one-field profile editor: the stored value to edit, save sends it as key to api, and once
 * saved the screen closes giving it back as "Result".
 */
abstract class EditFieldActivity(private val title: String, private val api: String, private val key: String) : BaseActivity() {
    abstract fun current(): String?

    open fun value(text: String) = text

    override fun getLayoutId() = R.layout.activity_edit_field

    override fun initData() {}

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_field)
        findViewById<TextView>(R.id.tv_field_title).text = title
        findViewById<TextView>(R.id.tv_field_back).setOnClickListener { finish() }
        // A stored literal "null" string, like a real null, leaves the box empty.
        current()?.takeIf { it != "null" }?.let { input.setText(it) }
        findViewById<TextView>(R.id.tv_field_save).setOnClickListener {
            // E.g. "  Tom " becomes "Tom"; value() returns it unchanged unless a subclass
            // overrides it.
            val value = value(input.text.toString().trim())
            showLoading()
            EasyHttp.post(api).params(key, value).accessToken(true).timeStamp(true).execute(object : SimpleCallBack<String>() {
                override fun onSuccess(s: String) {
                    hideLoading()
                    val json = JSONObject(s)
                    if (json.optInt("code") == 0) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("Result", value))
                        finish()
                    } else {
                        ToastUtils.showToast(json.optString("msg"))
                    }
                }

                // On failure only the loading view goes; the screen stays open with the text.
                override fun onError(e: ApiException) {
                    hideLoading()
                }
            })
        }
    }
}
