/*
 * Builds a new bottom-anchored Dialog on each show, with one TextView row per item of data,
 * labelled by its toString, plus a cancel row. A tap on a row dismisses the dialog first and then
 * passes the row's position in the list to onSelectListener; cancel only dismisses.
 */
package com.torteren.secondmoveliveproject.picker

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torteren.secondmoveliveproject.R

/**
 * A bottom list of options; tapping one closes the dialog and hands its index to onSelectListener.
 */
class OptionPickerDialog<T>(private val context: Context) {
    var onSelectListener: OnSelectListener? = null
    private var data: List<T> = ArrayList()

    interface OnSelectListener {
        fun onSelect(i: Int)
    }

    fun setData(list: List<T>) {
        // Keeps the list itself, not a copy, so changes made to it before show are listed.
        data = list
    }

    fun show() {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_option_picker, null)
        val options = view.findViewById<LinearLayout>(R.id.ll_options)
        view.findViewById<TextView>(R.id.tv_option_cancel).setOnClickListener { dialog.dismiss() }
        data.forEachIndexed { i, item ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_picker_text, options, false) as TextView
            row.text = item.toString()
            row.setOnClickListener {
                dialog.dismiss()
                onSelectListener?.onSelect(i)
            }
            options.addView(row)
        }
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Full width, and only as tall as its rows.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }
}
