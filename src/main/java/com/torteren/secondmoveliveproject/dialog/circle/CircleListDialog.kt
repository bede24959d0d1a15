/*
 * Shows a list of circles in a dialog. The constructor inflates dialog_circle_list and wraps its
 * root in an AlertDialog from DialogUtils.createAlertDialog. It then gives the supplied list to a
 * CircleListAdapter inside a vertical LinearLayoutManager RecyclerView. Item taps reach whatever
 * listener setItemClickListener puts on the adapter, and the caller shows the dialog through the
 * public dialog field.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleListBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CircleListDialog {
    private lateinit var activity: AppCompatActivity
    private lateinit var binding: CircleListBinding
    private lateinit var adapter: CircleListAdapter
    lateinit var dialog: AlertDialog

    constructor(activity: AppCompatActivity, data: ArrayList<CircleBean>) {
        this.activity = activity
        val view = activity.layoutInflater.inflate(R.layout.dialog_circle_list, null, false)
        binding = CircleListBinding.bind(view)
        dialog = DialogUtils.createAlertDialog(activity, binding.root, 20, true)

        adapter = CircleListAdapter(activity, data)
        binding.rvCircle.layoutManager = LinearLayoutManager(activity)
        binding.rvCircle.adapter = adapter
    }

    fun setItemClickListener(listener: CircleListAdapter.OnItemClickListener){
        // This replaces any earlier listener. The adapter is created in the constructor, so this
        // can be called before or after the dialog is shown.
        adapter.onItemClickListener = listener
    }



}
