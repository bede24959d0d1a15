package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The sign-in dialog's button: signs in for today.
 */
final class MjMainActivity$31 implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainActivity$31(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.signIn();
    }
}
