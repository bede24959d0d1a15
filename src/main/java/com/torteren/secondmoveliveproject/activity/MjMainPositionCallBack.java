/*
 * Receives the server's reply to a position update from the main screen. A successful reply is
 * printed to standard output with a fixed prefix, and an error is dropped.
 */
package com.torteren.secondmoveliveproject.activity;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * The answer to the position update: only printed.
 */
final class MjMainPositionCallBack extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainPositionCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        System.out.println("-------成功啦" + (String) o);
    }

    @Override
    public void onError(ApiException e) {
    }
}
