/*
 * Both builders only create and configure a dialog; the caller shows it. Each clears the window
 * background so the inflated view supplies its own. The alert builder sizes its window when the
 * dialog is shown, reading the screen metrics at that moment.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Builds the app's dialogs around an inflated view: createDialog gives a full-width sheet at the
 * bottom of the screen, createAlertDialog a centred dialog with a side margin in dp.
 */
object DialogUtils {

    @JvmStatic
    @JvmOverloads
    fun createDialog(view: View, cancelable: Boolean = true): Dialog {
        val dialog = Dialog(view.context)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    @JvmStatic
    fun createAlertDialog(activity: Activity, view: View, cancelable: Boolean): AlertDialog =
        createAlertDialog(activity, view, 40, cancelable)

    @JvmStatic
    fun createAlertDialog(activity: Activity, view: View, marginDp: Int, cancelable: Boolean): AlertDialog {
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is the display width minus marginDp on each side, taken when the dialog shows.
        // Example: 1080 px wide at density 3 with a 40 dp margin gives 1080 - 240 = 840 px.
        dialog.setOnShowListener {
            val metrics = activity.resources.displayMetrics
            val width = metrics.widthPixels - (2 * marginDp * metrics.density).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }
}
