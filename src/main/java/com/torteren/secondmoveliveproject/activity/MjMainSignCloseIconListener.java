package com.torteren.secondmoveliveproject.activity;

import android.view.View;

import com.torteren.secondmoveliveproject.dialog.CustomDialog;

/**
 * The sign-in dialog's close icon: closes it.
 */
final class MjMainSignCloseIconListener implements View.OnClickListener {
    final MjMainActivity activity;
    final CustomDialog signDialog;

    MjMainSignCloseIconListener(MjMainActivity activity, CustomDialog signDialog) {
        this.activity = activity;
        this.signDialog = signDialog;
    }

    @Override
    public void onClick(View v) {
        signDialog.dismiss();
    }
}
