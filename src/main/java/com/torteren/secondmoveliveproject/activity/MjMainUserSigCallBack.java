package com.torteren.secondmoveliveproject.activity;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * The user's signature has come: the live login runs with the IM code, the reply and the nickname.
 * A failed request skips the login.
 */
final class MjMainUserSigCallBack extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainUserSigCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // The IM code is turned into text with "" +, so null becomes "null"; the raw reply is
        // passed as the signature.
        activity.loginLive("" + activity.userDataBean.tengxuncode, (String) o, activity.userDataBean.nick);
    }

    @Override
    public void onError(ApiException e) {
    }
}
