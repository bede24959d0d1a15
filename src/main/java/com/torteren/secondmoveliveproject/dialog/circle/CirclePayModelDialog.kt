/*
 * Lets the user pick a billing period from three rows and reports the choice through
 * PeriodSelectListener. Each row handler passes its fixed code to the listener first and then
 * dismisses. Cancel only dismisses, so no code reaches the caller. The caller sets listener and
 * shows the dialog through the public dialog field.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.CirclePayModelBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CirclePayModelDialog {
    private lateinit var activity: Activity
    private lateinit var binding: CirclePayModelBinding
    lateinit var dialog: Dialog

    constructor(activity: Activity) {
        this.activity = activity
        val view = activity.layoutInflater.inflate(R.layout.dialog_circle_pay_model, null, false)
        binding = CirclePayModelBinding.bind(view)
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvCancel.setOnClickListener(View.OnClickListener { v: View -> onCancelClick(v) })
        binding.llForever.setOnClickListener(View.OnClickListener { v: View -> onForeverClick(v) })
        binding.llMonth.setOnClickListener(View.OnClickListener { v: View -> onMonthClick(v) })
        binding.llYear.setOnClickListener(View.OnClickListener { v: View -> onYearClick(v) })
    }

    private fun onCancelClick(view: View) {
        dialog.dismiss()
    }

    private fun onForeverClick(view: View) {
        listener?.onPeriodSelected(1)  //周期  1永久  2 1月  3 1年
        dialog.dismiss()
    }

    private fun onMonthClick(view: View) {
        listener?.onPeriodSelected(2)
        dialog.dismiss()
    }

    private fun onYearClick(view: View) {
        listener?.onPeriodSelected(3)
        dialog.dismiss()
    }

    interface PeriodSelectListener {
        fun onPeriodSelected(period: Int)
    }

    /**
     * The listener is optional and is read at click time, so it can be set any time before a tap.
     * When it is null, picking a row still closes the dialog but reports nothing.
     */
    var listener: PeriodSelectListener? = null // 点击事件监听器

    companion object


}
