package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The sign-in dialog's reminder switch: asks for the opposite of the current status.
 */
final class MjMainAlertSwitchListener implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainAlertSwitchListener(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only "0" counts as off; any other value, null included, asks for "0".
        activity.changeAlertStatus("0".equals(activity.signAlert) ? "1" : "0");
    }
}
