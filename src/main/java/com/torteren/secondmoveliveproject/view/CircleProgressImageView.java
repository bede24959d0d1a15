package com.torteren.secondmoveliveproject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The play button of a voice signature; it is selected while the voice plays.
 */
public class CircleProgressImageView extends AppCompatImageView {
    /**
     * Only the XML constructor exists, so the view is inflated from a layout and cannot be built
     * in code with just a Context.
     */
    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
