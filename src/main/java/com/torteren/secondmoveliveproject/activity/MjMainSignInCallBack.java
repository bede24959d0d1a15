package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONObject;

/**
 * The answer to signing in: on code 0 the message becomes the success dialog's title and data its
 * "tomorrow" text; any other code only toasts the message.
 */
final class MjMainSignInCallBack extends SimpleCallBack {
    final MjMainActivity activity;

    MjMainSignInCallBack(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // Malformed JSON, or a missing code or msg, makes getInt or getString throw into the empty
        // catch, so nothing at all is shown.
        try {
            JSONObject object = new JSONObject((String) o);
            int code = object.getInt("code");
            String msg = object.getString("msg");
            if (code == 0) {
                // optString gives an empty string when data is missing, so the dialog still opens.
                activity.showSignSuccessDialog(msg, object.optString("data"));
            } else {
                ToastUtils.showToast("" + msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(ApiException e) {
    }
}
