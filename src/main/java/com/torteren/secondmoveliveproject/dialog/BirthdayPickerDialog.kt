/*
 * Builds a bottom-sheet date picker from three NumberPickers. The Builder collects the start
 * selection, the latest allowed date and the listener. create wires the wheels so that the month
 * and day limits follow the chosen year and month, using a shared limit lambda that re-derives
 * those bounds whenever a wheel moves.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import java.util.Calendar

/**
 * Year, month and day wheels that go no later than the max date. The selects are positions
 * counted from 0 (value - 1), the max parts are values. Confirm hands the date to the listener.
 */
object BirthdayPickerDialog {

    interface OnBirthdayListener {
        fun onSelect(year: Int, month: Int, day: Int)
    }

    class Builder(private val context: Context) {
        private var listener: OnBirthdayListener? = null
        private var selectYear = 0
        private var selectMonth = 0
        private var selectDay = 0
        private var maxYear = Calendar.getInstance().get(Calendar.YEAR)
        private var maxMonth = 12
        private var maxDay = 31

        fun setListener(l: OnBirthdayListener) = apply { listener = l }
        fun setSelectYear(i: Int) = apply { selectYear = i }
        fun setSelectMonth(i: Int) = apply { selectMonth = i }
        fun setSelectDay(i: Int) = apply { selectDay = i }
        fun setMaxYear(i: Int) = apply { maxYear = i }
        fun setMaxMonth(i: Int) = apply { maxMonth = i }
        fun setMaxDay(i: Int) = apply { maxDay = i }

        fun create(): Dialog {
            val dialog = Dialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_birthday_picker, null)
            val year = view.findViewById<NumberPicker>(R.id.np_year)
            val month = view.findViewById<NumberPicker>(R.id.np_month)
            val day = view.findViewById<NumberPicker>(R.id.np_day)
            year.minValue = 1900
            year.maxValue = maxYear
            month.minValue = 1
            day.minValue = 1
            // Recomputes month.maxValue and day.maxValue from the wheels' current values. The day
            // cap is the real length of the month, cut further to maxDay only in maxYear and
            // maxMonth. Example: year 2024, month 2 gives 29 days; with maxYear 2024, maxMonth 2
            // and maxDay 15, the cap becomes 15.
            val limit = {
                month.maxValue = if (year.value == maxYear) maxMonth else 12
                val c = Calendar.getInstance()
                c.set(year.value, month.value - 1, 1)
                val days = c.getActualMaximum(Calendar.DAY_OF_MONTH)
                day.maxValue = if (year.value == maxYear && month.value == maxMonth) minOf(maxDay, days) else days
            }
            year.value = selectYear + 1
            // Runs before month.value is set, so the month wheel already has the start year's
            // range when its value arrives.
            limit()
            month.value = selectMonth + 1
            // Runs again once the month is known, so the day range matches that month before
            // day.value is set.
            limit()
            day.value = selectDay + 1
            // Only the year and month wheels re-limit, because no bound depends on the day wheel.
            year.setOnValueChangedListener { _, _, _ -> limit() }
            month.setOnValueChangedListener { _, _, _ -> limit() }
            view.findViewById<TextView>(R.id.tv_birthday_cancel).setOnClickListener { dialog.dismiss() }
            view.findViewById<TextView>(R.id.tv_birthday_confirm).setOnClickListener {
                dialog.dismiss()
                // Dismisses first, then reports the wheels as they stand. The month is 1 to 12,
                // not the zero-based form the setters take.
                listener?.onSelect(year.value, month.value, day.value)
            }
            dialog.setContentView(view)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return dialog
        }
    }
}
