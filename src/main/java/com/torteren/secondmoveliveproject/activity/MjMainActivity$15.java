package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The update dialog's close button: closes it.
 */
final class MjMainActivity$15 implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainActivity$15(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
    }
}
