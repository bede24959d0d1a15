package com.torteren.secondmoveliveproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The empty/error state shown in place of a list; showContent() shows what it holds (its hint).
 */
public class StateLayout extends FrameLayout {
    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        // Only makes every child visible. Hiding the children, or the layout itself, is left to
        // the caller.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(View.VISIBLE);
    }
}
