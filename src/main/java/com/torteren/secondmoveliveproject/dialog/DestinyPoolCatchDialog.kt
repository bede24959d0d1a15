/*
 * Shows a message caught from the destiny pool: the sender's avatar, name and image and an
 * editable message field with a length counter. The constructor attaches the text watcher before
 * filling the field, so the counter starts from the stored message. Tapping the avatar opens the
 * sender's profile for VIP users and the VIP page for everyone else, while tapping the image only
 * shows a toast. The caller shows the dialog through alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.databinding.DialogDestinyPoolCatchBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager

class DestinyPoolCatchDialog(private val activity: BaseActivity, private val bean: DestinyPoolBean) {
    lateinit var alertDialog: AlertDialog
    lateinit var binding: DialogDestinyPoolCatchBinding

    init {
        val rootView =
            activity.layoutInflater.inflate(R.layout.dialog_destiny_pool_catch, null, false)
        binding = DialogDestinyPoolCatchBinding.bind(rootView)
        alertDialog = DialogUtils.createAlertDialog(
            activity, binding.root, 60, false
        )

        binding.tvCancel.setOnClickListener { v: View -> onCancelClick(v) }
        binding.ivAvatar.setOnClickListener { v: View -> onAvatarClick(v) }
        binding.ivImage.setOnClickListener { v: View -> onImageClick(v) }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the trimmed length out of 200; blank text shows 0/200
                val strTrim = s.toString().trim { it <= ' ' }
                binding.tvTotal.text = "${strTrim.length}/200"
            }
        })
        ImageLoader.loadAvatar(bean.pic, binding.ivAvatar)
        ImageLoader.loadImage(bean.image, binding.ivImage)
        binding.tvName.text = bean.nick
        // Set after the watcher is attached, so the counter is initialised from the stored message.
        binding.etContent.setText(bean.message)
    }

    private fun onCancelClick(view: View) {
        alertDialog.dismiss()
    }

    // Only VIP users may open the profile; others are sent to the VIP page
    private fun onAvatarClick(view: View) {
        val isVip = UserInfoManager.getUserInfo(activity).data.vipMap.isVip
        // isVip is compared as a string; any value other than "1", including null, sends the user
        // to the VIP page instead of the profile.
        if (!TextUtils.equals(isVip, "1")) {
            activity.startActivity(Intent(activity, VipActivity::class.java))
            return
        }
        activity.startActivity(
            Intent(
                activity,
                PersonalDetailsActivity::class.java
            )
                .putExtra("userid", bean.userid.toString())
                .putExtra("isSelfOrOther", "other")
        )
    }

    private fun onImageClick(view: View) {
        // The image is not opened here; the toast tells the user a reply is needed before it can
        // be viewed.
        ToastUtils.showToast("需要回复才能查看")
    }
}
