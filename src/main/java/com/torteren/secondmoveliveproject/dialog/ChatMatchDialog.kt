/*
 * Builds an alert dialog that offers to send the given gift, showing its picture, its price in
 * diamonds and the gift name. Nothing is shown here; the caller shows it through alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.databinding.DialogChatMatchBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class ChatMatchDialog(act: Activity, giftBean: IMGifsListDataBean.DataBean.GiftListBean) {
    var alertDialog: AlertDialog
    var binding: DialogChatMatchBinding
    init {
        val rootView = act.layoutInflater.inflate(R.layout.dialog_chat_match, null, false)
        binding = DialogChatMatchBinding.bind(rootView)
        alertDialog  =   DialogUtils.createAlertDialog(act,
                binding.root,
                true)


        // The price is shown as the raw goldmoney value followed by the diamond unit.
        binding.tvPrice.text="${giftBean.goldmoney}钻石"
        binding.tvContent.text="送"+giftBean.giftname +"，成为TA的陪伴对象"
        ImageLoader.loadPicture(
            giftBean?.picture,
                binding.ivLogo
        )


    }
}
