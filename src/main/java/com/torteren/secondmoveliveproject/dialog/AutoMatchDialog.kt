/*
 * Shows an incoming auto-match call invitation with a ringtone and, if the user answers, checks
 * their balance and starts a video or audio call. The constructor builds the dialog and starts the
 * ringtone, and showMatch then fills in the caller and schedules an automatic dismissal after 20
 * seconds. Answering posts the stored chat ID to the server, and AutoMatchCallBack reads the reply
 * to either open the recharge dialog or place the call. Every way of dismissing the dialog goes
 * through the dismiss listener, which stops and releases the ringtone. showMatch must run before
 * the answer button can do anything.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.by.im.message.ImAutoMatchMessage
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.e.MainActivityLauncher
import com.torteren.secondmoveliveproject.databinding.PopAutoMatchBinding
import com.torteren.secondmoveliveproject.utils.ChargeDialog
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class AutoMatchDialog(var activity: FragmentActivity){
    lateinit var dialog: Dialog
    private val binding: PopAutoMatchBinding
    private val mHandler: Handler
    private var autoMatchMessage: ImAutoMatchMessage? = null

    init {
        var rootView: View = activity.layoutInflater.inflate(R.layout.pop_auto_match, null, false)
        binding = PopAutoMatchBinding.bind(rootView)

        dialog = DialogUtils.createDialog(binding.root, false)
        // Rings until the dialog is dismissed
       var mediaPlayer=MediaPlayer.create(activity,R.raw.phone_ringing)
        // The ringtone starts at construction, before showMatch has filled in any content, and is
        // only stopped by the dismiss listener below.
        mediaPlayer.start()
        binding.tvReject.setOnClickListener { v -> onRejectClick(v) }
        binding.ivClose.setOnClickListener { v -> onCloseClick(v) }
        binding.tvAnswer.setOnClickListener { v -> onAcceptClick(v) }
        // Reject, close, the timeout and the server reply all end in dismiss(), so this listener
        // is the one place the player is stopped and released.
        dialog.setOnDismissListener { dialog -> releasePlayer(mediaPlayer,dialog) }
        // Closes the invitation when the delayed message arrives
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        }

    }

    private fun onRejectClick(v: View?) {
        dialog.dismiss()
    }

    private fun onCloseClick(v: View?) {
        dialog.dismiss()
    }

    private fun releasePlayer(mediaPlayer: MediaPlayer?, dialogInterface: DialogInterface?) {
        if (mediaPlayer == null) return
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    fun showMatch(bean: ImAutoMatchMessage) {
        autoMatchMessage = bean
        val url = bean.icon
        ImageLoader.loadAvatar(url, binding.ivAvatar)
        // The name is taken from the message as given; the content line below uses the video
        // wording for type 1 and the voice wording for any other type.
        binding.tvName.setText(bean?.name.toString())
        binding.tvContent.setText(
            "邀请你" + (if (bean.type == 1) "视频" else "语音") + "连麦"
        )
        if (!activity.isFinishing) {
            // 20 * 1000L is 20000 ms; when the activity is already finishing no timeout is
            // scheduled.
            mHandler.sendEmptyMessageDelayed(0, 20 * 1000L)
        }
    }

    private fun onAcceptClick(view: View?) {
        // Until showMatch has stored a message this is null, so tapping answer does nothing.
        val message: ImAutoMatchMessage = autoMatchMessage?:return
        // The chat ID is written to a shared static field before the request, whatever the server
        // later replies.
        MainActivityLauncher.txCode = message.chatID
        // The server reply for this chat ID goes to AutoMatchCallBack, which decides between
        // recharging and calling.
        EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK)
            .params("tengxuncode", message.chatID)
            .execute(AutoMatchCallBack(message, this))
    }

    // Checks the balance for the requested call type, then starts the call
    class AutoMatchCallBack(
        private val message: ImAutoMatchMessage,
        private val autoMatchDialog: AutoMatchDialog) : SimpleCallBack<String>() {
        override fun onSuccess(t: String?) {
            try {
                val jsonObject = JSONObject(t)
                var code = jsonObject.optInt("code")
                // Any nonzero code skips the call and shows the server's msg as a toast, then
                // falls through to the dismiss below.
                if (code == 0) {
                    val data = jsonObject.optJSONObject("data")
                    // optInt gives 0 when a field is missing, so a reply without diamonds or
                    // freetime counts as 0.
                    val diamonds = data.optInt("diamonds")
                    val videoPrice = data.optString("videoPrice")
                    val voicePrice = data.optString("voicePrice")
                    val freetime = data.optInt("freetime")
                    MainActivityLauncher.sendUserId = data.optString("otherId")

                    if (message.type == 1) {
                        // Video needs both conditions: price "30", diamonds 20, freetime 0 opens
                        // recharge; the same with freetime 1 places the call.
                        if (videoPrice.toInt() > diamonds && freetime <= 0) {
                            AutoMatchDialog.showRechargeDialog()
                            autoMatchDialog.dialog.dismiss()
                            return
                        }
                    }

                    if (message.type == 2) {
                        // Voice ignores freetime: price "10" with diamonds 10 is not greater, so
                        // the call goes ahead.
                        if (voicePrice.toInt() > diamonds) {
                            AutoMatchDialog.showRechargeDialog()
                            autoMatchDialog.dialog.dismiss()
                            return
                        }
                    }

                    val callParams: TUICallDefine.CallParams = TUICallDefine.CallParams()
                    val map: MutableMap<String, String> = HashMap()
                    // The current user's own video URL is sent as JSON user data {"videoUrl":
                    // ...}, with an empty string when it is null.
                    val video: String = UserInfoManager.getUserInfo(autoMatchDialog.activity).data.video ?: ""
                    map["videoUrl"] = video
                    callParams.userData = Gson().toJson(map)
                    // Type 1 calls with video; every other type, including values that passed
                    // neither price check, calls with audio only.
                    if (message.type == 1) {
                        TUICallKit.createInstance(autoMatchDialog.activity).call(
                            message.chatID, TUICallDefine.MediaType.Video, callParams, null
                        )
                    } else {
                        TUICallKit.createInstance(autoMatchDialog.activity).call(
                            message.chatID, TUICallDefine.MediaType.Audio, callParams, null
                        )
                    }
                } else {
                    ToastUtil.toastShortMessage(jsonObject.optString("msg"))
                }
                // The recharge paths return before this, having already dismissed the dialog
                // themselves.
                autoMatchDialog.dialog.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: NumberFormatException) {
                // A price that is not a whole number places no call.
                e.printStackTrace()
            }
        }

        /**
         * A failed request leaves the dialog open until the user closes it or the timeout fires.
         */
        override fun onError(e: ApiException?) {
        }

    }

    companion object {
        fun showRechargeDialog() {
            // The recharge dialog is built on whichever activity is currently on top, not on the
            // activity this invitation was created with.
            val activity: Activity = BaseAppLication.getTopActivity()
            val chargeDialog = ChargeDialog(activity)
            chargeDialog.listener = RechargePopupListener()
            chargeDialog.dialog.show()
        }
    }
}
