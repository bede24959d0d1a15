/*
 * Reads the reply as JSON and, on code 0, acts only on isEnoughVideo inside the data object. A
 * value of "0" opens a ChargeDialog whose listener is a PersonalDetailsVideoTopUpListener wrapping
 * this callback, and returns without matching; any other value calls
 * PersonalDetailsActivity.requestVideoMatch with the same activity.
 */
package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the balance check for a video call. The PersonalDetailsVideoBalanceCallBack handler
 * opens a top-up dialog when video balance is lacking, and otherwise starts the match request.
 */
final class PersonalDetailsVideoBalanceCallBack extends SimpleCallBack {
    final PersonalDetailsActivity activity;

    PersonalDetailsVideoBalanceCallBack(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("code") == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                data.optString("free");
                // optString gives an empty string for a missing key, so an absent isEnoughVideo
                // counts as enough and leads to the match request.
                String isEnoughVideo = data.optString("isEnoughVideo");
                data.optString("isEnoughVoice");
                if (isEnoughVideo.equals("0")) {
                    //余额不足，弹出充值框
                    ChargeDialog chargeDialog = new ChargeDialog(this.activity);
                    chargeDialog.listener = new PersonalDetailsVideoTopUpListener(this);
                    chargeDialog.dialog.show();
                    return;
                }
                PersonalDetailsActivity.requestVideoMatch(this.activity);
                return;
            }
            // Any non-zero code shows the server's msg as a toast.
            ToastUtil.toastShortMessage(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request failures are dropped without any message.
     */
    @Override
    public void onError(ApiException apiException) {
    }
}
