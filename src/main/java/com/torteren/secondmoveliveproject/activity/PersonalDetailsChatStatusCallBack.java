package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the chat status of the heart: code 0 goes on to the video balance check, 1002 (too few
 * diamonds) opens the top-up dialog, any other code shows the server's message.
 */
final class PersonalDetailsChatStatusCallBack extends SimpleCallBack {
    final PersonalDetailsActivity activity;

    PersonalDetailsChatStatusCallBack(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            JSONObject jsonObject = new JSONObject((String) o);
            // optInt gives 0 when code is missing or not a number, so such a reply counts as
            // success and goes on to the balance check.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                PersonalDetailsActivity.checkBalance(this.activity);
            } else if (code == 1002) {
                // A new dialog every time, with no listener set here, so a top-up from it does not
                // resume the flow.
                new ChargeDialog(this.activity).dialog.show();
            } else {
                ToastUtil.toastShortMessage(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is dropped without a message.
     */
    @Override
    public void onError(ApiException apiException) {
    }
}
