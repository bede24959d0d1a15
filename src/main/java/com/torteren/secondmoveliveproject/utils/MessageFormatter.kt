/*
 * Appends the parts in order and colours each odd-indexed one, then returns the builder for the
 * caller to display.
 */
package com.torteren.secondmoveliveproject.utils

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Builds a line of alternating plain words and highlighted names, e.g. "恭喜", A, "和", B.
 */
object MessageFormatter {

    fun buildSpannable(activity: Activity, vararg parts: String?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        parts.forEachIndexed { i, part ->
            val start = builder.length
            builder.append(part ?: "")
            // Only the part's position decides the colour: for ("恭喜", A, "和", B), A and B are
            // coloured and the two words stay plain. A null part adds no text but still uses up
            // its index.
            if (i % 2 == 1) {
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF28AC")), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }
}
