/*
 * Builds the frozen-account notice on the single-button CompleteInfoDialog layout. Its only button
 * dismisses the dialog and then has AppManager finish the activities.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.base.AppManager;

/**
 * Tells a user whose account is frozen; its only button closes the app.
 */
public class ExitDialog {

    /**
     * Unlike ExitConfirmDialog.showDialog, this returns the dialog without showing it, so the
     * caller must call show(). The confirm handler dismisses before finishAllActivity runs.
     */
    public static Dialog create(Activity activity) {
        CompleteInfoDialog dialog = new CompleteInfoDialog(activity);
        dialog.setSingleButton();
        dialog.binding.tvContent.setText("您的账号已被冻结");
        dialog.binding.tvConfirm.setText("退出");
        dialog.binding.tvConfirm.setOnClickListener(v -> {
            dialog.dialog.dismiss();
            AppManager.finishAllActivity();
        });
        return dialog.dialog;
    }
}
