package com.torteren.secondmoveliveproject.activity;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * The answer to the position update: only printed.
 */
final class MjMainActivity$26 extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainActivity$26(MjMainActivity activity) {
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
