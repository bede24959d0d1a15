package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;

import org.json.JSONObject;

/**
 * The answer to the blacklist check of a placed call: a non-zero code (either side has blocked the
 * other, or the callee is unknown) toasts the server's message and hangs the call up through the
 * call's own actions. Code 0 lets the call go on.
 */
final class MjMainBlacklistCallBack extends SimpleCallBack {
    final MjMainActivity activity;
    final CallingUserModel model;
    final TUICallingAction action;

    MjMainBlacklistCallBack(MjMainActivity activity, CallingUserModel model, TUICallingAction action) {
        this.activity = activity;
        this.model = model;
        this.action = action;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            JSONObject json = new JSONObject((String) o);
            // A reply without a code throws and is caught, so the call goes on.
            if (json.getInt("code") != 0) {
                ToastUtils.showToast(json.optString("msg"));
                // This hangs up the same call the check was made for.
                action.hangup(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A network error lets the call go on.
     */
    @Override
    public void onError(ApiException e) {
    }
}
