/*
 * Collects text into one SpannableStringBuilder. Each piece waits as pending until the next append
 * or into(). It is then added with whatever proportion was set in the meantime, and the proportion
 * goes back to 1.
 */
package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Builds a text piece by piece; the proportion set after an append sizes that piece (1 = the
 * TextView's own size).
 */
public class SpanTextBuilder {

    public static Builder create(String text, Context context) {
        return new Builder(text);
    }

    public static class Builder {
        public float proportion = 1f;
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private String piece;

        Builder(String piece) {
            this.piece = piece;
        }

        public Builder append(String next) {
            apply();
            piece = next;
            return this;
        }

        public void into(TextView view) {
            apply();
            view.setText(text);
        }

        private void apply() {
            int start = text.length();
            text.append(piece);
            // Example: create("12"), then proportion = 1.5f, append("元"), into(v) shows "12" at
            // 1.5 times the size and "元" at normal size. A proportion of 1 adds no span.
            if (proportion != 1f) {
                text.setSpan(new RelativeSizeSpan(proportion), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            proportion = 1f;
            piece = "";
        }
    }
}
