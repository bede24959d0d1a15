/*
 * Handles the server's reply to a call-duration report. It parses the reply as JSON and toasts the
 * message only when code is 0. Non-zero codes, unreadable replies and network errors all pass
 * silently.
 */
package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONObject;

/**
 * The answer to the call-duration report: on code 0 the server's message is toasted.
 */
final class MjMainCallDurationCallBack extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainCallDurationCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            // The cast assumes the reply is a String; a ClassCastException or a JSON error falls
            // into the empty catch below. A missing "msg" toasts an empty string.
            JSONObject json = new JSONObject((String) o);
            if (json.getInt("code") == 0) {
                ToastUtils.showToast(json.optString("msg"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(ApiException e) {
    }
}
