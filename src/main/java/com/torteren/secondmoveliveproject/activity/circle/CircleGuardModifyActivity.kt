/*
 * Edits a circle's guard switch and its month, year and permanent prices, starting from a
 * CircleBean passed in the intent extra "data". onCreate fills the switch image and price fields
 * from that bean. The switch click flips the local guardState, and the save click copies the
 * trimmed inputs into the bean and sends them through CircleViewModel.modifyGuard. The activity
 * observes guardModifyLiveData for the result: on code 0 it posts the edited bean as a
 * CircleInfoChangeEvent and closes, otherwise it toasts the returned message.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View

import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleGuardModifyBinding
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager

import org.greenrobot.eventbus.EventBus

class CircleGuardModifyActivity:BaseActivityNew() {

    private lateinit var binding: ActivityCircleGuardModifyBinding
    private lateinit var viewModel: CircleViewModel
    private var circleBean: CircleBean? = null
    // 1 = guard switch on, 2 = guard switch off
    private var guardState = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleGuardModifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        viewModel = CircleViewModel()
        // The observer is bound to this activity's lifecycle, so each modifyGuard result is
        // delivered to handleModifyResult while the screen is active.
        viewModel.guardModifyLiveData.observe(this) {
            handleModifyResult(it)
        }
        binding.ivBack.setOnClickListener(View.OnClickListener { onBackClick(it) })
        binding.ivGuard.setOnClickListener(View.OnClickListener { onGuardSwitchClick(it) })
        binding.tvSave.setOnClickListener(View.OnClickListener { onSaveClick(it) })
        // Without the extra, onCreate returns here: guardState keeps its default of 1 and the
        // price fields keep whatever the layout defines.
        val data = intent.getSerializableExtra("data") ?: return
        circleBean = data as CircleBean
        guardState = circleBean!!.guardState
        if (guardState==1){
            binding.ivGuard.setImageResource(R.drawable.mine_switch_open)
        }else{
            binding.ivGuard.setImageResource(R.drawable.mine_switch_close)
        }
        binding.etPriceMonth.setText(circleBean!!.vipMonth)
        binding.etPriceYear.setText(circleBean!!.vipYear)
        binding.etPriceForever.setText(circleBean!!.vipEternity)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun handleModifyResult(bean: WrapperBean<*>) {
        hideLoading()
        // Code 0 counts as success. The posted bean already holds the values copied in
        // onSaveClick, so listeners receive the new switch state and prices.
        if (bean.code == 0) {
            EventBus.getDefault().post(CircleInfoChangeEvent(circleBean))
            ToastUtils.showToast("修改成功")
            finish()
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }


    private fun onBackClick(mView: View){
        finish()
    }

    private fun onGuardSwitchClick(mView: View){
        // The toggle is only local, e.g. state 2 becomes 1 and shows the open image; nothing is
        // sent until save.
        guardState = if (guardState==1) 2 else 1
        if (guardState==1){
            binding.ivGuard.setImageResource(R.drawable.mine_switch_open)
        }else{
            binding.ivGuard.setImageResource(R.drawable.mine_switch_close)
        }
    }

    private fun onSaveClick(mView: View){
        // Inputs are only trimmed, not validated, so " 30 " is sent as "30" and an empty field is
        // sent as an empty string.
        val monthPrice = binding.etPriceMonth.text.toString().trim()
        val yearPrice = binding.etPriceYear.text.toString().trim()
        val foreverPrice = binding.etPriceForever.text.toString().trim()
        if (circleBean!=null){
            circleBean!!.guardState = guardState
            circleBean!!.vipYear = yearPrice
            circleBean!!.vipMonth = monthPrice
            circleBean!!.vipEternity = foreverPrice
        }

        // The user id comes from the user info that UserInfoManager stores for this context.
        viewModel.modifyGuard(circleBean!!.id.toString(),UserInfoManager.getUserInfo(this).data.id.toString(),
            guardState,monthPrice,yearPrice,foreverPrice)

    }

}
