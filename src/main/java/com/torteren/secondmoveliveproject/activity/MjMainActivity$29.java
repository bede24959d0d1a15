package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The sign-in dialog's reminder switch: asks for the opposite of the current status.
 */
final class MjMainActivity$29 implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainActivity$29(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changeAlertStatus("0".equals(activity.signAlert) ? "1" : "0");
    }
}
