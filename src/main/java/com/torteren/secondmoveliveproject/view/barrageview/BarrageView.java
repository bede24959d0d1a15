package com.torteren.secondmoveliveproject.view.barrageview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One row of barrage: its lines run across from right to left one after another, each taking up
 * to maxSpeed ms, with a random gap of up to BARRAGE_GAP_MAX_DURATION ms between them; the row
 * starts over when it has run through its lines.
 */
public class BarrageView extends FrameLayout {
    private final Random random = new Random();
    private final List<SpannableStringBuilder> lines = new ArrayList<>();
    private int maxSpeed = 8000;
    private long BARRAGE_GAP_MAX_DURATION = 4000L;
    private int next;
    /**
     * Always the same Runnable, so the removeCallbacks call in setData cancels the pending launch.
     */
    private final Runnable launch = this::launchNext;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setBARRAGE_GAP_MAX_DURATION(long gap) {
        BARRAGE_GAP_MAX_DURATION = gap;
    }

    public void setData(List<SpannableStringBuilder> data) {
        lines.clear();
        lines.addAll(data);
        removeAllViews();
        removeCallbacks(launch);
        next = 0;
        // Launching through post puts the launch on the view's queue, where removeCallbacks can
        // cancel it.
        if (!lines.isEmpty()) post(launch);
    }

    private void launchNext() {
        TextView line = new TextView(getContext());
        line.setText(lines.get(next));
        line.setTextColor(0xFFFFFFFF);
        line.setSingleLine();
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The line starts at the right edge and moves one view width past the left.
        line.setTranslationX(getWidth());
        // Runs between maxSpeed/2 and maxSpeed ms: with 8000, from 4000 to 8000.
        long duration = maxSpeed / 2 + random.nextInt(maxSpeed / 2 + 1);
        // Each line removes itself when its run ends, so finished views do not pile up.
        line.animate().translationX(-getWidth()).setDuration(duration).withEndAction(() -> removeView(line)).start();
        next = (next + 1) % lines.size();
        // The next line starts 1000 ms plus up to BARRAGE_GAP_MAX_DURATION later (1 to 5 s with
        // 4000), whether or not this one has finished, so lines can overlap.
        postDelayed(launch, 1000 + (long) (random.nextDouble() * BARRAGE_GAP_MAX_DURATION));
    }
}
