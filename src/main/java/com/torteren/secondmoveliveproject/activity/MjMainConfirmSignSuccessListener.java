package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The confirm button of the sign-in success dialog: closes it.
 */
final class MjMainConfirmSignSuccessListener implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainConfirmSignSuccessListener(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's field is read at click time, so it must be set before this can be
        // clicked.
        activity.signSuccessDialog.dismiss();
    }
}
