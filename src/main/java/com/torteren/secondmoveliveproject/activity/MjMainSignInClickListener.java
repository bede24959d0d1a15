package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The sign-in dialog's button: signs in for today.
 */
final class MjMainSignInClickListener implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainSignInClickListener(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap sends a sign-in request; the dialog is not closed here, so repeated taps repeat
        // it.
        activity.signIn();
    }
}
