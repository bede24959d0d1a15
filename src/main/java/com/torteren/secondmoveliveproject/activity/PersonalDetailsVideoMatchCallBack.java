package com.torteren.secondmoveliveproject.activity;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the video match request: hides the loading shown for it, then shows the server's
 * message (the invitation was sent, or why not).
 */
final class PersonalDetailsVideoMatchCallBack extends SimpleCallBack {
    final PersonalDetailsActivity activity;

    PersonalDetailsVideoMatchCallBack(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // Loading is hidden before parsing, so it closes even when the reply is not JSON.
        activity.hideLoading();
        try {
            ToastUtil.toastShortMessage(new JSONObject((String) o).optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ApiException apiException) {
        // Hidden on failure too, otherwise the loading would stay up; no message is shown.
        activity.hideLoading();
    }
}
