package com.torteren.secondmoveliveproject.utils;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.dialog.CompleteInfoDialog;
import com.torteren.secondmoveliveproject.f.CompletionCallback;

/**
 * The low-balance tip shown when a call has been ended for want of diamonds; its button runs the
 * listener.
 */
public class TipDialog {
    public CompletionCallback listener;
    public Dialog dialog;

    public TipDialog(Activity activity) {
        CompleteInfoDialog tip = new CompleteInfoDialog(activity);
        // A single button, whose click is wired below.
        tip.setSingleButton();
        tip.binding.tvContent.setText("余额不足，通话已结束");
        tip.binding.tvConfirm.setText("知道了");
        // listener is read when the button is clicked, so it can be set after construction. A null
        // listener makes the click do nothing here.
        tip.binding.tvConfirm.setOnClickListener(v -> {
            if (listener != null) listener.onCompleted();
        });
        // The caller shows and dismisses this dialog.
        dialog = tip.dialog;
    }
}
