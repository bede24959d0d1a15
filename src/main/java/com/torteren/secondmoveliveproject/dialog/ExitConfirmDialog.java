/*
 * Shows an exit confirmation on the shared CompleteInfoDialog layout by replacing its message and
 * confirm label. The confirm button dismisses the dialog first and then calls the listener. The
 * dialog is shown before the method returns.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Asks before the app exits.
 */
public class ExitConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The dialog comes back already showing, so the caller can keep it and dismiss it later.
     * Nothing here wires a cancel action.
     */
    public static Dialog showDialog(Activity activity, OnConfirmListener listener) {
        CompleteInfoDialog dialog = new CompleteInfoDialog(activity);
        dialog.binding.tvContent.setText("确定要退出程序吗？");
        dialog.binding.tvConfirm.setText("退出");
        dialog.binding.tvConfirm.setOnClickListener(v -> {
            dialog.dialog.dismiss();
            listener.onConfirm();
        });
        dialog.dialog.show();
        return dialog.dialog;
    }
}
