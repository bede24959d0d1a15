package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONObject;

/**
 * The answer to switching the sign-in reminder: on code 0 the requested status is kept and the
 * switch redrawn; the server's message is toasted whatever the code.
 */
final class MjMainAlertStatusCallBack extends SimpleCallBack {
    final MjMainActivity activity;
    final String status;

    MjMainAlertStatusCallBack(MjMainActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            // The reply must be a String. A missing code or msg throws, so nothing changes and no
            // toast appears.
            JSONObject json = new JSONObject((String) o);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            if (code == 0) {
                activity.signAlert = status;
                // "0" shows the switch as off; any other status shows it as on.
                activity.switchStatusView.setImageResource("0".equals(status) ? R.drawable.switch_off : R.drawable.switch_on);
            }
            ToastUtils.showToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a network error the switch and the status stay as they were.
     */
    @Override
    public void onError(ApiException e) {
    }
}
