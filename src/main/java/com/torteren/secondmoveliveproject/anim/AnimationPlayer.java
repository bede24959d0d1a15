/*
 * A shared instance animates the ll_info view of whichever activity BaseAppLication reports on
 * top. When there is no top activity, or it has no such view, the call does nothing.
 */
package com.torteren.secondmoveliveproject.anim;

import android.app.Activity;
import android.view.View;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseAppLication;

/**
 * Plays the message-arrival hint: the top screen's ll_info bar slides in and leaves after 3 s.
 */
public class AnimationPlayer {
    private static final AnimationPlayer INSTANCE = new AnimationPlayer();

    public static AnimationPlayer getInstance() {
        return INSTANCE;
    }

    public void start() {
        Activity activity = BaseAppLication.getTopActivity();
        // Not every screen has ll_info, so the view may be null even when there is an activity.
        View hint = activity == null ? null : activity.findViewById(R.id.ll_info);
        if (hint == null) {
            return;
        }
        hint.setVisibility(View.VISIBLE);
        // Starts the bar one full height above its place so it slides down to 0. A bar that has
        // never been laid out has height 0 and appears without sliding.
        hint.setTranslationY(-hint.getHeight());
        hint.animate().translationY(0).setDuration(300).start();
        // The hide is timed from the call, not from the end of the slide, so the bar stays about
        // 2.7 s after it arrives.
        hint.postDelayed(() -> hint.setVisibility(View.GONE), 3000);
    }
}
