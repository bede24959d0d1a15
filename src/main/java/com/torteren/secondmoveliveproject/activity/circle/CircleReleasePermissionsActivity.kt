/*
 * Edits who may make free and paid posts in a circle, plus its one-day switch, sending each change
 * to the server at once. The circle comes from the "data" extra and is also kept as a JSON
 * snapshot in saved. Each tap or dialog pick changes circle in place, shows loading and calls
 * updateCircle. The updateResult observer then either adopts the server's circle or rebuilds the
 * old one from the snapshot, and redraws all labels through updatePermissionLabels. After every
 * response the screen shows the server-accepted state rather than the tapped one.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleDynamicPermissionBinding
import com.torteren.secondmoveliveproject.dialog.MoreActionDialog
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils

class CircleReleasePermissionsActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleDynamicPermissionBinding
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null
    // The circle as last saved (JSON), which a refused update goes back to.
    private var saved = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleDynamicPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        viewModel = CircleViewModel()
        viewModel.updateResult.observe(this) { response ->
            hideLoading()
            if (response.code == 0) {
                // On success the returned data replaces the local circle; on failure the local
                // copy goes back to the last saved one. Labels are redrawn in both cases.
                circle = response.data
                saved = Gson().toJson(circle)
                ToastUtils.showToast("修改成功")
            } else {
                // Gson builds a new object, so the tapped change is dropped. For example, isOneDay
                // 1 tapped becomes 2 and is sent, and a refusal restores 1, so the switch shows
                // open again.
                circle = Gson().fromJson(saved, CircleBean::class.java)
                ToastUtils.showToast(response.msg)
            }
            updatePermissionLabels()
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivOneDay.setOnClickListener {
            // Toggles between 1 and 2. Any value other than 1, such as 0, becomes 1.
            circle!!.isOneDay = if (circle!!.isOneDay == 1) 2 else 1
            showLoading()
            viewModel.updateCircle(circle!!)
        }
        binding.llFreePer.setOnClickListener {
            val dialog: MoreActionDialog = MoreActionDialog(this)
            // The list order matches the codes below: position 0 to 3 maps to limit 1 to 4.
            // updatePermissionLabels maps the codes back to these same texts.
            dialog.setData(listOf("所有人", "仅圈主", "圈主，合伙人", "圈主，合伙人，管理"))
            dialog.binding.tvTitle.setText("发帖权限")
            dialog.listener = object : MoreActionDialog.ClickListener {
                override fun onItemClicked(view: android.view.View, position: Int) {
                    // Position 0 is stored as 1 and position 2 as 3. Any position past 2 stores 4.
                    when (position) {
                        0 -> circle!!.trendsFreeLimits = 1
                        1 -> circle!!.trendsFreeLimits = 2
                        2 -> circle!!.trendsFreeLimits = 3
                        else -> circle!!.trendsFreeLimits = 4
                    }
                    showLoading()
                    viewModel.updateCircle(circle!!)
                }
            }
            dialog.dialog.show()
        }

        // Works like the free-post picker, with the same list and title, but writes
        // trendsPayLimits instead.
        binding.llPayPer.setOnClickListener {
            val dialog: MoreActionDialog = MoreActionDialog(this)
            dialog.setData(listOf("所有人", "仅圈主", "圈主，合伙人", "圈主，合伙人，管理"))
            dialog.binding.tvTitle.setText("发帖权限")
            dialog.listener = object : MoreActionDialog.ClickListener {
                override fun onItemClicked(view: android.view.View, position: Int) {
                    when (position) {
                        0 -> circle!!.trendsPayLimits = 1
                        1 -> circle!!.trendsPayLimits = 2
                        2 -> circle!!.trendsPayLimits = 3
                        else -> circle!!.trendsPayLimits = 4
                    }
                    showLoading()
                    viewModel.updateCircle(circle!!)
                }
            }
            dialog.dialog.show()
        }
        // Without the extra the method returns here. circle stays null, saved stays empty and no
        // labels are drawn.
        circle = (intent.getSerializableExtra("data") ?: return) as CircleBean
        // The starting state is snapshotted so that a refused first change can be rolled back.
        saved = Gson().toJson(circle)
        updatePermissionLabels()
    }

    /**
     * 更新权限标签
     */
    private fun updatePermissionLabels() {
        // Guards the early-return case in onCreate, where no circle was passed.
        if (circle == null) {
            return
        }
        // Codes 1, 2 and 3 each have their own text. Any other code, 4 or an unexpected 0, shows
        // the widest text "圈主，合伙人，管理".
        when (circle!!.trendsFreeLimits) {
            1 -> binding.tvFreePer.setText("所有人")
            2 -> binding.tvFreePer.setText("仅圈主")
            3 -> binding.tvFreePer.setText("圈主，合伙人")
            else -> binding.tvFreePer.setText("圈主，合伙人，管理")
        }
        when (circle!!.trendsPayLimits) {
            1 -> binding.tvPayPer.setText("所有人")
            2 -> binding.tvPayPer.setText("仅圈主")
            3 -> binding.tvPayPer.setText("圈主，合伙人")
            else -> binding.tvPayPer.setText("圈主，合伙人，管理")
        }
        // Only 1 shows the open switch. 2 or any other value shows it closed.
        if (circle!!.isOneDay == 1) {
            binding.ivOneDay.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivOneDay.setImageResource(R.drawable.mine_switch_close)
        }
    }
}
