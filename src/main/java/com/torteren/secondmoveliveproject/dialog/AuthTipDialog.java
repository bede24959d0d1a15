package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.torteren.secondmoveliveproject.activity.mine.auth.ReallyAuthActivity;

/**
 * The real-name tip that blocks the app until the user is verified: the prompt, the user's id,
 * a refresh button (wired by the caller) and a button to the real-name form.
 */
public class AuthTipDialog {
    /**
     * Set only inside createDialog, so it is null until then. The caller attaches the refresh
     * action after creating the dialog.
     */
    public View refreshButton;

    /**
     * @param isReal 1 under review, otherwise not yet verified
     */
    public Dialog createDialog(Activity activity, int isReal, String idText, String promptAuth) {
        CompleteInfoDialog dialog = new CompleteInfoDialog(activity);
        // Under review (isReal 1) shows a fixed line instead of promptAuth. The id text always
        // follows on a new line.
        dialog.binding.tvContent.setText((isReal == 1 ? "实名认证审核中" : promptAuth) + "\n" + idText);
        dialog.binding.tvCancel.setText("刷新");
        dialog.binding.tvConfirm.setText("去认证");
        // This listener opens the form without dismissing the tip.
        dialog.binding.tvConfirm.setOnClickListener(v -> activity.startActivity(new Intent(activity, ReallyAuthActivity.class)));
        refreshButton = dialog.binding.tvCancel;
        // The dialog is already shown when returned, so callers must not show it again.
        dialog.dialog.show();
        return dialog.dialog;
    }
}
