package com.torteren.secondmoveliveproject.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The sign-in grid of 4 columns: the seventh day (position 6) takes two, so days 5 to 7 fill the
 * second row.
 */
final class MjMainSignSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MjMainActivity activity;

    MjMainSignSpanSizeLookup(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Days 1 to 4 fill row one; days 5, 6 and the double-width 7 fill row two: 1+1+2 = 4
        // spans.
        return position == 6 ? 2 : 1;
    }
}
