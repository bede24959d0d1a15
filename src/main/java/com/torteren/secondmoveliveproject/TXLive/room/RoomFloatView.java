/*
 * Builds the floating widget in code. It has a 72dp square image and a 20dp close box, and each
 * one forwards its click to the RoomFloatListener. show() attaches the widget to the activity's
 * content frame, at the right edge and centred vertically. destory() detaches it again. Because
 * show() re-adds the widget whenever it has no parent, the same instance can be shown again after
 * destory().
 */
package com.torteren.secondmoveliveproject.TXLive.room;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.utils.ImageLoader;

/**
 * The minimised live room floating over a screen: the room's image enters the room, the small
 * "×" closes it.
 */
public class RoomFloatView extends FrameLayout {
    /**
     * Kept only so show() can find the activity's content root to attach to.
     */
    private final Activity activity;
    private final ImageView head;

    public interface RoomFloatListener {
        void enter();

        void close();
    }

    public RoomFloatView(Activity activity, RoomFloatListener listener) {
        super(activity);
        this.activity = activity;
        head = new ImageView(activity);
        head.setBackgroundColor(0xFFFF8C00);
        head.setOnClickListener(v -> listener.enter());
        addView(head, new LayoutParams(dp(72), dp(72)));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundColor(0xFF333333);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> listener.close());
        // Layout gravity END with no vertical part puts the close box at the top-right corner,
        // overlapping the image.
        addView(close, new LayoutParams(dp(20), dp(20), Gravity.END));
    }

    /**
     * Converts dp to pixels and truncates: at density 2.75, dp(72) = 198 and dp(20) = 55.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void sethead(String url) {
        ImageLoader.loadPicture(url, head);
    }

    public void sethead(int resId) {
        head.setImageResource(resId);
    }

    public void show() {
        // The parent check stops a second addView, which would throw because the view already has
        // a parent; repeat calls only reset visibility.
        if (getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
        }
        setVisibility(View.VISIBLE);
    }

    public void destory() {
        // Only detaches the view; a second call finds no parent and does nothing. The listener
        // stays referenced by the click handlers.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
