package com.torteren.secondmoveliveproject.activity.mine

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi

/** Edits the signature (the "type" extra the profile editor sends is "singer"). */
class EditQianMingActivity : EditFieldActivity("个性签名", BaseNetWorkAllApi.APP_upmysign, "mysign") {
    /**
     * The stored mysign prefills the field. Null, or the text "null", shows as empty.
     */
    override fun current(): String? = userDataBean.mysign
}
