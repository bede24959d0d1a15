/*
 * Edits the paid-content settings of a CircleDynamicRequest. The constructor copies the request's
 * values into the pay switch, the price and count fields and two mutually exclusive preview
 * options, and the click handlers then change only local state. Free preview and custom preview
 * each clear the other, and cbImage follows whichever one was last toggled. Confirm validates
 * before writing that state back into the same request object, while cancel writes it back without
 * checks. Both hand the request to listener and dismiss only when a listener is set.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.databinding.CircleDynamicPayBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils

class SettingsDialog {
    private lateinit var activity: Activity
    private lateinit var binding: CircleDynamicPayBinding
    lateinit var dialog: Dialog
    private var requestData: CircleDynamicRequest
    /**
     * This mirrors isMoney == 1 and drives the ivOpenPay switch image. Confirm refuses to save
     * while it is false.
     */
    private var isMoneyOpen = false
    /**
     * After any handler runs, at most one of this and isImageBack is true. Both false means no
     * preview mode is chosen.
     */
    private var isImageSave = false // 免费预览部分
    private var isImageBack= false //自定义付费预览

    constructor(activity: Activity,data: CircleDynamicRequest) {
        this.activity = activity
        this.requestData = data
        val view =
            activity.layoutInflater.inflate(R.layout.dialog_circle_dynamic_pay_model, null, false)
        binding = CircleDynamicPayBinding.bind(view)
        dialog = DialogUtils.createDialog(binding.root)
        binding.tvCancel.setOnClickListener(View.OnClickListener { v: View -> saveAndClose(v) })
        binding.tvConfirm.setOnClickListener(View.OnClickListener { v: View ->
            validateAndSave(
                v
            )
        })
        binding.ivOpenPay.setOnClickListener(View.OnClickListener { v: View ->
            toggleMoneySwitch(
                v
            )
        })
        binding.llImage.setOnClickListener(View.OnClickListener { v: View ->
            toggleFreePreview(
                v
            )
        })
        binding.tvTextImage.setOnClickListener(View.OnClickListener { v: View ->
            toggleCustomPreview(
                v
            )
        })
        // The watcher is registered before the stored values are restored below, so the
        // etTotal.setText near the end of the constructor also fires it.
        binding.etTotal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            //监听输入框文字的正在输入，完成，输入前
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A non-empty count selects custom preview and clears free preview; cbImage
                // follows it.
                if (!TextUtils.isEmpty(s)) {
                    // An emptied field skips this block, so deleting the count leaves custom
                    // preview selected.
                    binding.tvTextImage.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
                    isImageBack = true
                    isImageSave = false
                    binding.llImage.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
                    binding.cbImage.isChecked=isImageBack
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Any isMoney other than 1, including 0, starts the switch off.
        if(this.requestData.isMoney==1){
            isMoneyOpen=true
        }else{
            isMoneyOpen=false
        }
        binding.ivOpenPay.setImageResource(
            if (isMoneyOpen) R.drawable.mine_switch_open else R.drawable.mine_switch_close
        )
        binding.etPrice.setText(requestData.moneyNum)
        // Either flag at 1 checks cbImage; isMoneyvoice is not read here.
        if (requestData.isMoneyVideo==1||requestData.isMoneyimage==1){
            binding.cbImage.isChecked=true
        }
        // For example, "3" selects custom preview and puts 3 in etTotal, whose watcher then also
        // checks cbImage. "0" selects free preview and leaves etTotal untouched. Null or empty
        // selects neither option.
        if (!TextUtils.isEmpty(requestData.isMoneyimageNum)){
            //0是免费预览，大于0是自定义预览
            if (requestData.isMoneyimageNum=="0"){
                isImageSave=true
                binding.llImage.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            }else {
                isImageBack=true
                binding.tvTextImage.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
                binding.etTotal.setText(requestData.isMoneyimageNum ?: "")
            }
        }

    }

    //金额开关切换
    private fun toggleMoneySwitch(view: View) {
        // This flips only local state and the icon; requestData changes when cancel or confirm
        // runs.
        isMoneyOpen = !isMoneyOpen
        binding.ivOpenPay.setImageResource(
            if (isMoneyOpen) R.drawable.mine_switch_open else R.drawable.mine_switch_close
        )
    }

    //选择免费预览
    private fun toggleFreePreview(view: View) {
        // Turning free preview on clears custom preview. Turning it off unchecks cbImage, because
        // custom preview is already off whenever free preview was on.
        isImageSave = !isImageSave
        if (!isImageSave){
            binding.llImage.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }else {
            binding.llImage.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            isImageBack=false
            binding.tvTextImage.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }
        binding.cbImage.isChecked=isImageSave
    }

    //选择自定义预览
    private fun toggleCustomPreview(view: View) {
        // This is the same rule mirrored: turning custom preview on clears free preview, and
        // etTotal keeps whatever was typed.
        isImageBack = !isImageBack
        if (!isImageBack){
            binding.tvTextImage.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }else {
            binding.tvTextImage.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            isImageSave=false
            binding.llImage.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }
        binding.cbImage.isChecked=isImageBack
    }

    //保存返回
    private fun saveAndClose(view: View) {
        // Cancel writes back without any checks and leaves isMoneyvoice untouched, unlike confirm.
        // The request is changed before the listener check, so the caller's object is updated even
        // when the dialog stays open.
        requestData.isMoney = if (isMoneyOpen) 1 else 0
        requestData.moneyNum = binding.etPrice.text.toString().trim()
        requestData.isMoneyVideo = if (binding.cbImage.isChecked) 1 else 0
        requestData.isMoneyimage = if (binding.cbImage.isChecked) 1 else 0
        // Free preview is kept as "0", as confirm keeps it.
        requestData.isMoneyimageNum = if (isImageSave) "0" else binding.etTotal.text.toString().trim()
        // 没有监听器时不关闭弹窗
        val confirmListener = listener ?: return
        confirmListener.onConfirm(requestData)
        dialog.dismiss()
    }

    private fun validateAndSave(view: View) {
        // 校验逻辑
        if (!isMoneyOpen) {
            ToastUtils.showToast("未开启付费")
            return
        }
        var money = binding.etPrice.text.toString().trim()
        if (money.isBlank()) {
            ToastUtils.showToast("未设置付费金额")
            return
        }
        if (!binding.cbImage.isChecked) {
            ToastUtils.showToast("付费内容未填写完整，请选择付费内容")
            return
        }
        if (isImageBack) {
            val imageCount = binding.etTotal.text.toString().trim()
            // Only a blank value or the exact string "0" is rejected; the text is never parsed as
            // a number.
            if (imageCount.isBlank() || imageCount == "0") {
                ToastUtils.showToast("请设置大于0预览数量")
                return
            }
        }
        //处理图片预览数量字段
        if (isImageSave){
            requestData.isMoneyimageNum="0"
        }else{
            requestData.isMoneyimageNum = binding.etTotal.text.toString().trim()
        }
        requestData.isMoney = if (isMoneyOpen) 1 else 0
        requestData.moneyNum = binding.etPrice.text.toString().trim()
        requestData.isMoneyVideo = if (binding.cbImage.isChecked) 1 else 0
        requestData.isMoneyimage = if (binding.cbImage.isChecked) 1 else 0
        // All three content flags follow the single cbImage box.
        requestData.isMoneyvoice = if (binding.cbImage.isChecked) 1 else 0
        // 回调保存并关闭弹窗
        val confirmListener = listener ?: return
        confirmListener.onConfirm(requestData)
        dialog.dismiss()
    }


    interface PayConfirmListener {
        /**
         * Both call sites pass the constructor's request object after updating it, never null.
         */
        fun onConfirm(requestData: CircleDynamicRequest?)
    }

    /**
     * This must be set before the user taps cancel or confirm; otherwise neither button closes the
     * dialog.
     */
    var listener: PayConfirmListener? = null
}
