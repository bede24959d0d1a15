package com.torteren.secondmoveliveproject.svga;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

/**
 * Plain stand-in for the SVGA gift animation renderer (not rebuilt here): it stands in its parent
 * for the length of one animation, then leaves and lets the next gift play.
 */
public class SvgaView extends View {
    static final long DURATION_MS = 3000;

    public SvgaView(Context context) {
        super(context);
    }

    /**
     * @param localPath the downloaded animation file
     */
    public void play(String url, String localPath) {
        postDelayed(() -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            BaseAppLication.canPlayGift = true;
        }, DURATION_MS);
    }
}
