/*
 * A dialog built entirely in code, with a spinner above one line of text. One instance is kept and
 * reused: show(text) refreshes the line, then opens the dialog only if it is not already up.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting spinner of the base screens, with an optional line of text under it.
 */
final class LoadingDialog extends Dialog {
    private final TextView message;

    LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels with the screen density; at density 3 each side gets 72 px of
        // padding.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        box.addView(message);
        setContentView(box);
        // A tap outside the box does not close it, so the spinner stays until code dismisses it.
        setCanceledOnTouchOutside(false);
    }

    void show(String text) {
        message.setText(text);
        // Null or empty text hides the line with GONE, so no blank space sits under the spinner.
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A second call while the dialog is open only changes the text.
        if (!isShowing()) {
            show();
        }
    }
}
