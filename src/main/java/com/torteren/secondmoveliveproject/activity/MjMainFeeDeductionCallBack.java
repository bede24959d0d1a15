package com.torteren.secondmoveliveproject.activity;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONObject;

/**
 * The answer to a minute's fee: any non-zero code ends the call and offers the recharge dialog.
 * A network error or an unreadable reply leaves the call running.
 */
final class MjMainFeeDeductionCallBack extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainFeeDeductionCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            // Hang up first, then offer the recharge; MjMainChargePopupListener expects the call
            // to be over.
            if (new JSONObject((String) o).getInt("code") != 0) {
                activity.hangupCall();
                activity.showChargeDialog();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(ApiException e) {
    }
}
