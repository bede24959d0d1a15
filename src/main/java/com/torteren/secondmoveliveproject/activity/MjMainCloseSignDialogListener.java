/*
 * Dismisses the dialog instance handed in at construction, so a listener made for one dialog keeps
 * closing that same instance even if the activity later creates another.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;

import com.torteren.secondmoveliveproject.dialog.CustomDialog;

/**
 * The sign-in dialog's close icon: closes it.
 */
final class MjMainCloseSignDialogListener implements View.OnClickListener {
    final MjMainActivity activity;
    final CustomDialog signDialog;

    MjMainCloseSignDialogListener(MjMainActivity activity, CustomDialog signDialog) {
        this.activity = activity;
        this.signDialog = signDialog;
    }

    @Override
    public void onClick(View v) {
        signDialog.dismiss();
    }
}
