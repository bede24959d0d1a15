package com.torteren.secondmoveliveproject.activity;

import com.tencent.qcloud.tuikit.TUICommonDefine;

/**
 * The outcome of hanging up a call for want of balance; both outcomes are ignored.
 */
final class MjMainActivity$21 implements TUICommonDefine.Callback {
    final MjMainActivity activity;

    MjMainActivity$21(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
