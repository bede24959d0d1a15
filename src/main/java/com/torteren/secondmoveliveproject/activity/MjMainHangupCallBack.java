package com.torteren.secondmoveliveproject.activity;

import com.tencent.qcloud.tuikit.TUICommonDefine;

/**
 * The outcome of hanging up a call for want of balance; both outcomes are ignored.
 */
final class MjMainHangupCallBack implements TUICommonDefine.Callback {
    final MjMainActivity activity;

    MjMainHangupCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * A failed hang-up is neither retried nor shown; the code and message are dropped.
     */
    @Override
    public void onError(int code, String msg) {
    }
}
