/*
 * Reads activity.updateDialog at click time, not at construction, so it dismisses whichever dialog
 * that field holds when clicked.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The update dialog's close button: closes it.
 */
final class MjMainCloseUpdateDialogListener implements View.OnClickListener {
    final MjMainActivity activity;

    MjMainCloseUpdateDialogListener(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
    }
}
