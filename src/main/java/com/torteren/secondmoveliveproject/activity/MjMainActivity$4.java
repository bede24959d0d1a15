package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The close icon of the sign-in success dialog: closes it.
 */
final class MjMainActivity$4 implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainActivity$4(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.signSuccessDialog.dismiss();
    }
}
