package com.torteren.secondmoveliveproject.activity

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.activity.mine.EditFieldActivity

/** Edits the labels, typed apart by commas; they are saved and given back as "a,b,". */
class EditlAbelActivity : EditFieldActivity("个性标签", BaseNetWorkAllApi.APP_upbiaoqian, "biaoqianname") {
    /**
     * All trailing commas are trimmed, so "a,b," shows as "a,b".
     */
    override fun current(): String? = userDataBean.biaoqianname?.trimEnd(',')

    /**
     * Splits on ASCII and full-width commas and drops blanks: " a，b,,c " becomes "a,b,c,".
     */
    override fun value(text: String) =
        text.split(",", "，").map { it.trim() }.filter { it.isNotEmpty() }.joinToString("") { "$it," }
}
