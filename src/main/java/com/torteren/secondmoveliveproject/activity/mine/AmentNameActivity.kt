/*
 * Nickname editor: shows userDataBean.nick and saves the edited text as "nick" to APP_upnick.
 */
package com.torteren.secondmoveliveproject.activity.mine

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi

/** Edits the nickname. */
class AmentNameActivity : EditFieldActivity("修改昵称", BaseNetWorkAllApi.APP_upnick, "nick") {
    override fun current(): String? = userDataBean.nick
}
