/*
 * Shows the caller's text in a new single-button CompleteInfoDialog on every call. The button only
 * dismisses it.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;

/**
 * Shows a message from the app's secretary account.
 */
public class MessageDialog {

    public void showMessage(Activity activity, String text) {
        CompleteInfoDialog dialog = new CompleteInfoDialog(activity);
        dialog.setSingleButton();
        dialog.binding.tvContent.setText(text);
        dialog.binding.tvConfirm.setText("知道了");
        dialog.binding.tvConfirm.setOnClickListener(v -> dialog.dialog.dismiss());
        dialog.dialog.show();
    }
}
