/*
 * Shows a group's join page, collects the join fee by the chosen payment method, and opens the
 * group chat once the server reports membership. onCreate wires five LiveData observers on a
 * GroupViewModel, and the flow starts from one loadGroupInfo call made with the intent's group id.
 * The group-info observer either opens the chat or fills the header and requests the preview data
 * (members, jackpot, sign-ins). Join, pay and quit taps go back through the view model. After a
 * successful payment the group info is loaded again, so the same observer can open the chat.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.by.im.event.QuitGroupEvent
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.adapter.group.SignAdapter
import com.torteren.secondmoveliveproject.adapter.group.UserAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.GroupJoinBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.GroupViewModel
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupJoinActivity : BaseActivityNew() {
    private lateinit var binding: GroupJoinBinding
    /**
     * Created in onCreate; used only when the payment response is handled with the Alipay icon
     * unselected.
     */
    private var wxPayHelper: WxPayHelper? = null
    private lateinit var userAdapter: UserAdapter
    private lateinit var signAdapter: SignAdapter
    private lateinit var groupVM: GroupViewModel
    /**
     * Latest group info from the server; null until the first successful response, so click
     * handlers and payment callbacks do nothing until then.
     */
    private var groupInfo: GroupInfoBean? = null
    private lateinit var circleViewModel: CircleViewModel
    /**
     * Set when group info is shown; decides whether the save button sends a free join or a paid
     * join.
     */
    private var isFreeJoin = false
    /**
     * Only the value 2 has an effect, and only when fromCircle is true: the quit and pay rows are
     * hidden and the cover opens the group settings.
     */
    private var role = 0
    private var fromCircle = false
    /**
     * Only assigned here, so it stays 1 in this class and each preview response replaces both
     * lists instead of appending.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.clEnter)
        // Needed so WxPayEvent can receive WeChat payment results; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Alipay is preselected, so a paid join has a payment method even if the user never taps
        // one.
        binding.ivZfb.isSelected = true
        wxPayHelper = WxPayHelper(this)
        circleViewModel = CircleViewModel()
        groupVM =
            GroupViewModel().apply {
                // Fires after loadGroupPreview, which the group-info observer calls once it knows
                // the group id.
                groupPreviewLiveData.observe(this@GroupJoinActivity) { bean ->
                    if (bean.code == 0) {
                        (bean.data as GroupPreviewBean).run {
                            if (page == 1) userAdapter.list.clear()
                            // Only members whose onlinestatus is 1 are shown in the member grid.
                            userAdapter.list.addAll(allGroupUser.filter { it.onlinestatus == 1 })
                            userAdapter.notifyDataSetChanged()

                            // Jackpot fields are shown only when the preview includes one;
                            // otherwise the previous texts stay. A taskType of 1 or 3 picks a
                            // specific label, and any other value falls to the video-post label.
                            rongMinGroupJackpot?.let { jp ->
                                binding.tvModel.text =
                                    when (jp.taskType) {
                                        1 -> "发布图文帖子"
                                        3 -> "发布语音帖子"
                                        else -> "发布视频帖子"
                                    }
                                binding.tvBrowserNum.text = jp.visitNum.toString()
                                binding.tvSignInNum.text = jp.signinNum.toString()
                                binding.tvOnlienNum.text = jp.onlineNum.toString()
                                binding.tvDiamond.text = jp.surplusDia.toString()

                                // 根据用户性别显示不同的金额

                                if (UserInfoManager.getUserInfo(this@GroupJoinActivity).data.sex == 2) {
                                    // A user whose sex is 2 sees woManDia; any other value,
                                    // including unset, sees manDia.
                                    binding.tvPrizePool.text = jp.woManDia.toString()
                                } else {
                                    binding.tvPrizePool.text = jp.manDia.toString()
                                }

                                // The bar shows what is left out of everything ever put in:
                                // surplusDia 30 and receiveDia 70 give max 100 and progress 30.
                                val totalDiamond = jp.surplusDia + jp.receiveDia

                                binding.pbDiamond.max = totalDiamond
                                binding.pbDiamond.progress = jp.surplusDia
                            }

                            if (page == 1) signAdapter.list.clear()
                            signAdapter.list.addAll(signInList)
                            signAdapter.notifyDataSetChanged()
                        }
                    } else ToastUtils.showToast(bean.msg)
                }

                // Also fires again after a payment or join request reloads the info, which is how
                // a completed join leads into the chat.
                groupInfoLiveData.observe(this@GroupJoinActivity) { bean ->
                    if (bean.code == 0) {
                        groupInfo = bean.data
                        groupInfo?.run {
                            // When the page was opened from the circle, no branch here returns, so
                            // the preview load and header fill below still run.
                            if (fromCircle) {
                                if (role == 2) {
                                    binding.llQuit.visibility = View.GONE
                                    binding.llPay.visibility = View.GONE
                                    binding.ivCover.setOnClickListener { startActivity(Intent(this@GroupJoinActivity, GroupSettingActivity::class.java).putExtra("data", this)) }
                                } else if (isJoin == 2) {
                                    binding.llQuit.visibility = View.VISIBLE
                                    binding.llPay.visibility = View.GONE
                                }
                            } else if (isJoin == 2) {
                                // Opening the page from elsewhere for a group the user already
                                // belongs to (isJoin 2) skips the page and goes straight into the
                                // chat.
                                val info = UserInfoManager.getUserInfo(this@GroupJoinActivity)
                                // The saved user info gets this group's shortId only if it has
                                // none yet; an existing value is kept.
                                if (info.data.societyShortId.isNullOrBlank()) {
                                    UserInfoManager.getUserInfo(this@GroupJoinActivity).run {
                                        data.societyShortId = shortId
                                        UserInfoManager.saveUserInfo(this@GroupJoinActivity, this)
                                    }
                                }

                                // finish() only schedules closing the page, so the bundle below is
                                // still built and the chat is started after it.
                                setResult(Activity.RESULT_OK)
                                finish()
                                Bundle().run {
                                    putInt("chatType", 2)
                                    putString(
                                        "chatId",
                                        id.toString()
                                    )
                                    putString(
                                        "chatName",
                                        minGroupName
                                    )
                                    putString(
                                        "faceUrl",
                                        groupHeads
                                    )
                                    // The chat screen is opened by name through TUICore with chat
                                    // type 2 and the group's id, name and avatar.
                                    TUICore.startActivity("GroupChatActivity", this)
                                }
                                // Skips the preview load and header fill, since the page is
                                // closing.
                                return@observe
                            }

                            // Uses the saved user's id and this group's id to request the members,
                            // jackpot and sign-ins shown by the preview observer.
                            groupVM.loadGroupPreview(
                                UserInfoManager.getUserInfo(this@GroupJoinActivity)
                                    .data.id.toString(),
                                id.toString(),
                                page
                            )

                            run {
                                ImageLoader.loadImage(groupHeads, binding.ivCover)
                                binding.tvIntro.text = content
                                binding.tvTitle.text = minGroupName
                                binding.tvCircleId.text = "ID: $shortId"

                                // isMoney 1 always means free. Otherwise the price field for the
                                // user's sex decides: for sex 1, a nanMoney of "0.0" makes the
                                // join free and "9.9" makes it paid. A sex other than 1 or 2 is
                                // always free.
                                isFreeJoin = if (isMoney == 1) {
                                    true
                                } else {
                                    when(UserInfoManager.getUserInfo(this@GroupJoinActivity).data.sex) {
                                        1 -> nanMoney.run { isNullOrBlank() || this == "0" || this == "0.0" }
                                        2 -> nvMoney.run { isNullOrBlank() || this == "0" || this == "0.0" }
                                        else -> true
                                    }
                                }

                                if (isFreeJoin) {
                                    binding.tvPrice.visibility = View.GONE
                                    binding.llEarnings.visibility = View.GONE
                                } else {
                                    binding.tvPrice.visibility = View.VISIBLE
                                    binding.llEarnings.visibility = View.VISIBLE
                                    // A paid join shows nanMoney for sex 1 and nvMoney for any
                                    // other sex, so a user with sex 2 and a blank nvMoney is free
                                    // and never reaches this line.
                                    when(UserInfoManager.getUserInfo(this@GroupJoinActivity).data.sex) {
                                        1 -> binding.tvPrice.text = nanMoney
                                        else -> binding.tvPrice.text = nvMoney//默认nv
                                    }
                                }
                            }
                        }
                    } else ToastUtils.showToast(bean.msg)
                }

                // On success the response data holds the payment order for the chosen method. Any
                // exception while handling it is only printed, with no message to the user.
                payResultLiveData.observe(this@GroupJoinActivity) { bean ->
                    if (bean.code == 0) {
                        try {
                            var gson = Gson()
                            // The branch follows the icons as selected when the response arrives.
                            when (binding.ivZfb.isSelected) {
                                true -> {
                                    if (binding.ivZfb.isSelected) {
                                        //支付宝
                                        val runnable = Runnable {
                                            val alipay = PayTask(this@GroupJoinActivity)
                                            // payV2 blocks until the Alipay flow ends, which is
                                            // why it runs on a new thread and its result is sent
                                            // back to the main thread.
                                            val result = alipay.payV2(bean.data.toString(), true)

                                            //必须异步调用
                                            val msg = Message().also {
                                                it.what = 10001
                                                it.obj = result
                                            }
                                            // The what value 10001 is the tag mHandler checks
                                            // before reading the result map.
                                            mHandler.sendMessage(msg)
                                        }
                                        val thread = Thread(runnable)
                                        thread.start()
                                    }
                                }

                                false -> {
                                    // The response data is turned back into JSON and parsed as
                                    // WXPayBean.DataBean so its fields can be read by name. Each
                                    // field is passed as a string, so a null field becomes the
                                    // text "null".
                                    var bean = gson.fromJson(
                                        Gson().toJson(bean.data),
                                        WXPayBean.DataBean::class.java
                                    )
                                    wxPayHelper?.pay(
                                        "${bean.partnerid}",
                                        "${bean.prepayid}",
                                        "${bean.packageX}",
                                        "${bean.noncestr}",
                                        "${bean.timestamp}",
                                        "${bean.sign}"
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.showToast(bean.msg)
                    }
                }

                // A free join reloads the group info and closes the page right away with a toast.
                joinAppliedLiveData.observe(this@GroupJoinActivity) { bean ->
                    if (bean.code == 0) {
                        groupInfo?.let {
                            groupVM.loadGroupInfo(it.shortId) //申请进群后刷新圈子信息
                        }
                        ToastUtils.showToast("已申请加入店铺")
                        finish()
                    } else ToastUtils.showToast(bean.msg)
                }

                // The server message is shown whether or not the quit succeeded. Only on success
                // does the page close and post a QuitGroupEvent for other screens.
                quitResultLiveData.observe(this@GroupJoinActivity) { bean ->
                    ToastUtils.showToast(bean.msg)
                    if (bean.code == 0) {
                        finish()
                        EventBus.getDefault().post(QuitGroupEvent())
                    }
                }
            }
        binding.run {
            ivBack.setOnClickListener { finish() }
            tvSave.setOnClickListener {
                // Taps before the first group-info response are ignored.
                groupInfo.let { info ->
                    if (info == null) return@let
                    if (isFreeJoin) {
                        groupVM.applyFreeJoin(info.shortId.toString())
                    } else {
                        // The method is sent as 1 for Alipay and 2 for WeChat. Which method is
                        // used for the result depends on the icons again when payResultLiveData
                        // fires.
                        if (binding.ivWchat.isSelected || binding.ivZfb.isSelected) {
                            groupVM.applyPayJoin(
                                info.shortId.toString(),
                                if (binding.ivZfb.isSelected) 1 else 2
                            )
                        } else ToastUtils.showToast("请选择支付方式")
                    }
                }
            }

            // The two rows form a radio pair: selecting one always clears the other.
            llWchat.setOnClickListener {
                binding.ivWchat.isSelected = true
                binding.ivZfb.isSelected = false
            }

            llZfb.setOnClickListener {
                binding.ivWchat.isSelected = false
                binding.ivZfb.isSelected = true
            }

            llQuit.setOnClickListener {
                //退出圈子
                groupInfo?.let { info ->
                    groupVM.quitGroup(info.id.toString())
                }
            }

            // The adapters must exist before the loadGroupInfo call below, because the preview
            // observer uses these lateinit fields.
            rvUser.run {
                userAdapter = UserAdapter()
                adapter = userAdapter
                layoutManager = GridLayoutManager(this@GroupJoinActivity, 5)
            }

            rvSign.run {
                signAdapter = SignAdapter(this@GroupJoinActivity)
                adapter = signAdapter
                layoutManager = LinearLayoutManager(this@GroupJoinActivity)
            }
        }

        intent.run {
            fromCircle = getBooleanExtra("circle_from", false)
            role = getIntExtra("circle_role", 0)
            // Without a "circle_id" extra, onCreate returns here and nothing is loaded, leaving an
            // empty page.
            groupVM.loadGroupInfo(getStringExtra("circle_id") ?: return)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the subscription from onCreate, which also covers an onCreate that returned
        // early.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the WeChat payment outcome on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        // On success, reloading the group info lets the info observer see the new membership, and
        // the circle list is told to refresh for this group. A false result does nothing.
        when (event.isResult) {
            true -> {
                groupInfo?.run {
                    groupVM.loadGroupInfo(shortId)
                    EventBus.getDefault().post(CircleRefreshListEvent(id.toString()))
                } //圈子列表刷新
            }

            false -> {
            }
        }
    }

    /**
     * Created as a field while the activity is being built, so it is bound to the main looper, and
     * handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 10001) {
                //因为结构确定，强转类型就写这里了
                val resultMap =
                    msg.obj as Map<String?, String?>
                // PayResult wraps the map returned by payV2 so its resultStatus can be compared.
                val aliPayInfo = PayResult(resultMap)
                val resultStatus = aliPayInfo.resultStatus
                // Only "9000" leads to the refresh. Any other status, including a cancel, is
                // logged and shown as a failed-payment toast.
                if (resultStatus == "9000") {
                    groupInfo.run {
                        if (this == null) return
                        // Same refresh as the WeChat path: reloading the group info lets the
                        // observer open the chat once membership is recorded.
                        groupVM.loadGroupInfo(shortId)
                        EventBus.getDefault().post(CircleRefreshListEvent(id.toString()))
                    }
                } else {
                    Log.e("===支付失败===", "==$aliPayInfo")
                    ToastUtil.toastLongMessage("支付失败")
                }
            }
        }
    }

    companion object
}
