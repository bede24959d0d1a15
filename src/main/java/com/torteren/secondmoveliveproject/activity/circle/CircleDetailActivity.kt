/*
 * Shows one circle's detail screen. The header is bound first from an intent extra, then from a
 * server reload, while the circle's posts are paged into a list where members like, pin, mark,
 * delete or pay to unlock them. onCreate observes each ViewModel's LiveData; user actions call a
 * ViewModel, and the observers update adapters, open dialogs or reload pages. Payments share
 * payType, useH5Pay, wxPayPending, dynamicBean and dynamicPosition: Alipay results return through
 * mHandler, native WeChat results through WxPayEvent, and browser WeChat payments finish on the
 * next onResume. bindCircle must set circleBean before loadDynamics runs.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.adapter.circle.CircleSignInAdapter
import com.torteren.secondmoveliveproject.adapter.circle.OnlineUserAdapter
import com.torteren.secondmoveliveproject.adapter.circle.TabAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.bean.UserInfoBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleDetailBinding
import com.torteren.secondmoveliveproject.dialog.ChatMatchDialog
import com.torteren.secondmoveliveproject.dialog.CompleteInfoDialog
import com.torteren.secondmoveliveproject.dialog.MoreActionDialog
import com.torteren.secondmoveliveproject.dialog.NoticeDialog
import com.torteren.secondmoveliveproject.dialog.circle.CircleSignInDialog
import com.torteren.secondmoveliveproject.dialog.circle.WechatUnlockDialog
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleStatsViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.OtherUserViewModel
import com.torteren.secondmoveliveproject.utils.ChargeDialog
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.spg.common.CommonConfig
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleDetailActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleDetailBinding
    private lateinit var viewModel: CircleViewModel
    private lateinit var tabAdapter: TabAdapter
    private lateinit var onlineUserAdapter: OnlineUserAdapter
    private lateinit var circleStatsViewModel: CircleStatsViewModel
    private lateinit var otherUserViewModel: OtherUserViewModel
    private lateinit var chatViewModel: ChatViewModel
    /**
     * The circle on screen. It stays null until the intent extra or the first loadCircle reply
     * arrives, and loadCircle replies and CircleInfoChangeEvent replace it. Many handlers
     * dereference it with !!, so they expect a circle to be bound already.
     */
    private var circleBean: CircleBean? = null
    /**
     * Stays true until the first bindCircle call. That call clears it and starts the first post
     * load, and onResume returns early while it is still true.
     */
    private var isFirst: Boolean = true
    /**
     * Post list page, 1-based. Refresh, tab changes and successful top, essence or delete replies
     * reset it to 1, and load-more adds 1. The dynamics observer replaces the list on page 1 and
     * appends on any other page.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    /**
     * bindCircle sends this as the online-user page with a fixed page size of 100, and the
     * online-users observer replaces the list when it equals 1.
     */
    private var onlineUserPage: Int = 1
    private var onlineUserPageSize: Int = 10
    /**
     * Row index used by the laud and unlaud observers. The callback passed to laudDynamic or
     * unlaudDynamic sets it, and it stays -1 until that callback runs.
     */
    private var clickPosition: Int = -1
    /**
     * True after "支付宝" (Alipay, chooser index 0) is picked and false after "微信" (WeChat). Both pay
     * observers read it to choose the payment route.
     */
    private var useH5Pay: Boolean = true
    private var dynamicAdapter: CircleSignInAdapter? = null
    /**
     * The post chosen for unlocking and its row index. markDynamicBought marks that row only if it
     * still holds a post with the same id.
     */
    private var dynamicBean: CircleDynamicBean? = null
    private var dynamicPosition: Int = -1
    /**
     * Chooses what a successful payment refreshes: 1 reloads the circle, and any other value,
     * including the initial 0, runs markDynamicBought.
     */
    private var payType: Int = 0 // 1:圈子解锁微信 2:圈子帖子解锁
    /**
     * Set when WeChat pay opens a browser URL, because that route sends no result back. onResume
     * clears it once and then treats the payment as finished.
     */
    private var wxPayPending: Boolean = false
    /**
     * Profile loaded by otherUserViewModel. The copy button in its contact dialog reads wechatNum
     * from here, not from the local variable.
     */
    private var userInfo: UserInfoBean.DataBean? = null
    /**
     * Brings Alipay results from the worker thread back to the main thread. Both Alipay routes
     * post message 10001, with the map returned by payV2 as obj.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // Only result status "9000" counts as success. Any other status logs the
                    // parsed result and shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A circle WeChat unlock (payType 1) reloads the circle, so the next tap
                        // on llWx sees the new purchase state. A post unlock only marks the row
                        // locally.
                        if (1 == payType) {
                            // With no circle bound, nothing is reloaded.
                            val current = circleBean ?: return
                            viewModel.loadCircle(
                                UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                                current.id.toString()
                            )
                        } else {
                            markDynamicBought()
                        }
                    } else {
                        Log.e("===支付失败===","=="+payResult)
                        ToastUtil.toastLongMessage("支付失败")
                    }
                }
            }
        }
    }
    /**
     * Keeps the gift from the latest gift reply, so the send button sends the id of the gift the
     * dialog showed.
     */
    private var selectedGift: IMGifsListDataBean.DataBean.GiftListBean? = null
    /**
     * Once created, this stays non-null, so the sign-in dialog opens at most once per activity
     * instance, even though every bindCircle call requests sign-in data again.
     */
    private var signInDialog: CircleSignInDialog? = null
    private var wxPayHelper: WxPayHelper? = null


    /**
     * Sets up the view and event registration, creates the ViewModels, registers every observer,
     * wires click listeners and adapters, then reads the intent. Observers are registered before
     * any request is sent, so no reply is missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        // Registers the EventBus subscribers at the bottom of the class. onDestroy unregisters
        // them.
        EventBus.getDefault().register(this)

        wxPayHelper = WxPayHelper(this)
        chatViewModel = ChatViewModel()
        circleStatsViewModel = CircleStatsViewModel()
        viewModel = CircleViewModel()
        otherUserViewModel = OtherUserViewModel()

        // On code 0 this replaces circleBean and rebinds the header. If isUpNotice is 1, it also
        // shows the notice dialog. Any other code shows the server message.
        viewModel.circleLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                circleBean = wrapper.data
                bindCircle()

                if (wrapper.data.isUpNotice == 1) {
                    // The notice is skipped only when both title and content are blank. One
                    // non-blank field is enough to show it.
                    if (wrapper.data.noticeTitle.isNullOrBlank() && wrapper.data.noticeContent.isNullOrBlank()) {
                        return@observe
                    }
                    val noticeDialog = NoticeDialog(this)
                    noticeDialog.setNotice(circleBean!!.noticeTitle, circleBean!!.noticeContent)
                    noticeDialog.dialog.show()
                    // Confirming posts a notice-read request with the group id and user id as
                    // strings, then closes the dialog without waiting for the reply.
                    noticeDialog.binding.btnConfirm.setOnClickListener { v ->
                        val groupIdStr = circleBean!!.id.toString()
                        val userIdStr = UserInfoManager.getUserInfo(this).data.id.toString()
                        val readParams = HashMap<String, Any>()
                        readParams["groupId"] = groupIdStr
                        readParams["userId"] = userIdStr
                        EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_NOTICE_READ)
                            .upJson(Gson().toJson(readParams))
                            .execute(CircleViewModel.NoticeReadCallback(viewModel))
                        noticeDialog.dialog.dismiss()
                    }
                }
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // Both refresh and load-more indicators are stopped on every reply, success or error, so
        // neither spinner stays running.
        viewModel.dynamicsLiveData.observe(this) { wrapper ->
            hideLoading()
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (wrapper.code == 0) {
                // dynamicAdapter is assigned in onCreate before the first loadDynamics call, so
                // the !! holds for every reply.
                val adapter = dynamicAdapter!!
                if (page == 1) {
                    adapter.setData(wrapper.data)
                } else {
                    adapter.list.addAll(wrapper.data)
                }
                adapter.notifyDataSetChanged()
                // A full page means more may follow. With pageSize 10, a reply of 10 posts keeps
                // load-more on, and a reply of 7 turns it off. An error reply also turns it off.
                if (wrapper.data.size == pageSize) {
                    binding.refreshLayout.setEnableLoadMore(true)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            } else {
                binding.refreshLayout.setEnableLoadMore(false)
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // On a successful like, the row at clickPosition takes the server's data as its new action
        // value and gains one like, so a count of 5 becomes 6, and only that row is redrawn.
        viewModel.laudLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                val adapter = dynamicAdapter!!
                // wrapper.data is converted through its text form, so it has to read as an
                // integer.
                adapter.list[clickPosition].action = wrapper.data.toString().toInt()
                adapter.list[clickPosition].laudCount = adapter.list[clickPosition].laudCount + 1
                adapter.notifyItemChanged(clickPosition)
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // On a successful unlike, the row's action is reset to 0 and its count drops by one, so 6
        // becomes 5.
        viewModel.unlaudLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                val adapter = dynamicAdapter!!
                adapter.list[clickPosition].action = 0
                adapter.list[clickPosition].laudCount = adapter.list[clickPosition].laudCount - 1
                adapter.notifyItemChanged(clickPosition)
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // A pin change can move posts, so the list reloads from page 1 instead of patching one
        // row.
        viewModel.topLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                page = 1
                loadDynamics()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // A change to a post's essence flag reloads from page 1, like a pin change.
        viewModel.essenceLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                page = 1
                loadDynamics()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // A deleted post is removed by reloading page 1, so rows left on later pages show up again
        // as the list is scrolled.
        viewModel.deleteLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                page = 1
                loadDynamics()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // Handles the reply to the unlock-status request that llWx sends. If isBuyWechat is 1, the
        // circle's wechatNum is shown with a copy button. Otherwise the unlock dialog shows the
        // price from wechatNumMoney.
        viewModel.wechatStatusLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                if (wrapper.data.isBuyWechat == 1) {
                    val dialogTip = CompleteInfoDialog(this)
                    dialogTip.binding.tvContent.text = String.format("联系方式：%s", circleBean!!.wechatNum)
                    dialogTip.binding.tvConfirm.text = "复制"
                    dialogTip.binding.tvCancel.text = "确定"
                    dialogTip.dialog.show()
                    // Copies circleBean's wechatNum to the clipboard, confirms with a toast and
                    // closes the dialog.
                    dialogTip.binding.tvConfirm.setOnClickListener { v ->
                        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setText(circleBean!!.wechatNum)
                        com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                        dialogTip.dialog.dismiss()
                    }
                } else {
                    val dialogTip = WechatUnlockDialog(this)
                    dialogTip.binding.tvContent.text = "查看微信需要" + circleBean!!.wechatNumMoney + "元，立刻解锁"
                    dialogTip.dialog.show()
                    // payType is set to 1 before the chooser opens, so a later success, through
                    // either route, reloads the circle instead of marking a post.
                    dialogTip.binding.btnConfirm.setOnClickListener { v ->
                        payType = 1
                        val dialog = MoreActionDialog(this)
                        val items = arrayListOf("支付宝", "微信")
                        dialog.setData(items)
                        dialog.binding.tvTitle.text = "支付方式"
                        dialog.listener = object : MoreActionDialog.ClickListener {
                            override fun onItemClicked(view: View, index: Int) {
                                // The chooser label ("支付宝" or "微信") is sent as the payment method
                                // together with the circle id. The reply arrives on payLiveData.
                                if (index == 0) {
                                    useH5Pay = true
                                    viewModel.pay(items[0], circleBean!!.id)
                                } else {
                                    useH5Pay = false
                                    viewModel.pay(items[1], circleBean!!.id)
                                }
                            }
                        }
                        // Closes the unlock dialog once the payment chooser has been set up.
                        dialogTip.dialog.dismiss()
                    }
                }
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // Sends the order reply down one of three routes. WeChat with wxPayState 2 opens mwebUrl
        // in a browser and sets wxPayPending. Other WeChat payments go through WxPayHelper and
        // finish with a WxPayEvent. Alipay runs on a worker thread and returns through mHandler.
        viewModel.payLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                try {
                    if (!useH5Pay) {
                        if (UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2) {
                            wxPayPending = true
                            // wrapper.data is written back to JSON and parsed into the needed
                            // bean, so the same reply can become either H5WXPayBean or
                            // WXPayBean.DataBean.
                            val h5Bean: H5WXPayBean = Gson().fromJson(
                                Gson().toJson(wrapper.data),
                                object : TypeToken<H5WXPayBean>() {}.type
                            )
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(h5Bean.mwebUrl)))
                        } else {
                            val bean: WXPayBean.DataBean = Gson().fromJson(
                                Gson().toJson(wrapper.data),
                                WXPayBean.DataBean::class.java
                            )
                            // With no helper, the observer returns and no WeChat payment starts.
                            val helper = wxPayHelper ?: return@observe
                            // Each order field is turned into a String before it is passed to the
                            // helper.
                            helper.pay(bean.partnerid + "", bean.prepayid + "", bean.packageX + "", bean.noncestr + "", bean.timestamp + "", bean.sign + "")
                        }
                    } else {
                        // payV2 blocks until the user finishes in Alipay, so it runs on a new
                        // thread. The result goes back to the main thread as message 10001.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this)
                            val result = alipay.payV2(wrapper.data.toString(), true)
                            val msg = Message()
                            msg.what = 10001
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // Post-unlock version of the payLiveData routing, answering otherPay. It shares mHandler,
        // WxPayEvent and wxPayPending, so payType 2, set when the post was tapped, decides the
        // outcome.
        viewModel.otherPayLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                try {
                    if (!useH5Pay) {
                        if (UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2) {
                            wxPayPending = true
                            val h5Bean: H5WXPayBean = Gson().fromJson(
                                Gson().toJson(wrapper.data),
                                object : TypeToken<H5WXPayBean>() {}.type
                            )
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(h5Bean.mwebUrl)))
                        } else {
                            val bean: WXPayBean.DataBean = Gson().fromJson(
                                Gson().toJson(wrapper.data),
                                WXPayBean.DataBean::class.java
                            )
                            val helper = wxPayHelper ?: return@observe
                            helper.pay(bean.partnerid + "", bean.prepayid + "", bean.packageX + "", bean.noncestr + "", bean.timestamp + "", bean.sign + "")
                        }
                    } else {
                        val payRunnable = Runnable {
                            val alipay = PayTask(this)
                            val result = alipay.payV2(wrapper.data.toString(), true)
                            val msg = Message()
                            msg.what = 10001
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }

        // 获取详情
        otherUserViewModel.userInfoLiveData.observe(this) { response ->
            if (response.status == 0) {
                // On status 0 the profile is cached. When both nanid and nvid are empty, chat
                // status is requested for the circle creator. Otherwise the profile's wechatNum is
                // shown with a copy button.
                userInfo = response.data
                userInfo?.let { user ->
                    if (TextUtils.isEmpty(user.nanid) && TextUtils.isEmpty(user.nvid)) {
                        chatViewModel.getChatStatus(circleBean!!.userId.toString(), UserInfoManager.getUserInfo(this).data.id)
                    } else {
                        val dialogTip = CompleteInfoDialog(this)
                        dialogTip.binding.tvContent.text = String.format("联系方式：%s", user.wechatNum)
                        dialogTip.binding.tvConfirm.text = "复制"
                        dialogTip.binding.tvCancel.text = "确定"
                        dialogTip.dialog.show()
                        dialogTip.binding.tvConfirm.setOnClickListener { v ->
                            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager.setText(userInfo!!.wechatNum)
                            com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                            dialogTip.dialog.dismiss()
                        }
                    }
                }
            }
        }

        // Keeps the gift and shows it in a match dialog. Its button sends that gift to the circle
        // creator from the current user.
        chatViewModel.giftLiveData.observe(this) { response ->
            if (response.status == 0 && response.data != null) {
                selectedGift = response.data as IMGifsListDataBean.DataBean.GiftListBean
                val dialog = ChatMatchDialog(this, response.data as IMGifsListDataBean.DataBean.GiftListBean)
                dialog.alertDialog.show()
                dialog.binding.btnAction.setOnClickListener { v ->
                    chatViewModel.sendGift(circleBean!!.userId.toString(), UserInfoManager.getUserInfo(this).data.id, selectedGift!!.id)
                    dialog.alertDialog.dismiss()
                }
            }
        }

        // Status 0 loads the creator's profile. Status 1002 opens ChargeDialog with an empty
        // success callback. Any other status shows its message, if it has one.
        chatViewModel.chatStatusLiveData.observe(this) { response ->
            if (response.status == 0) {
                otherUserViewModel.loadUserInfo(circleBean!!.userId.toString())
            } else if (response.status == 1002) {
                val popupWindow = ChargeDialog(this)
                popupWindow.listener = object : ChargeDialog.PopupListener {
                    override fun onPaySuccess() {
                    }
                }
                popupWindow.dialog.show()
            } else if (!TextUtils.isEmpty(response.msg)) {
                ToastUtils.showToast(response.msg)
            }
        }

        // Opens the sign-in dialog only when the reply is code 0, isSign is 1 and no dialog was
        // created before.
        circleStatsViewModel.signInLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0 && wrapper.data.isSign == 1 && signInDialog == null) {
                signInDialog = CircleSignInDialog(this, wrapper.data, circleBean)
                signInDialog!!.dialog.show()
            }
        }

        // Online users are replaced when onlineUserPage is 1 and appended otherwise. Error replies
        // leave the list as it is.
        circleStatsViewModel.onlineUsersLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                if (onlineUserPage == 1) {
                    onlineUserAdapter.list = wrapper.data
                } else {
                    onlineUserAdapter.list.addAll(wrapper.data)
                }
                onlineUserAdapter.notifyDataSetChanged()
            }
        }

        binding.ivBack.setOnClickListener { v -> finish() }
        // Each of these screens gets the current circleBean as the "data" extra, which is null if
        // no circle is bound yet.
        binding.ivFootprint.setOnClickListener { v ->
            startActivity(Intent(this, LookAtMeActivity::class.java).putExtra("data", circleBean))
        }
        binding.ivSend.setOnClickListener { v ->
            startActivity(Intent(this, CircleReleaseDynamicActivity::class.java).putExtra("data", circleBean))
        }
        binding.ivSet.setOnClickListener { v ->
            startActivity(Intent(this, CircleDetailSettingActivity::class.java).putExtra("data", circleBean))
        }
        // Refresh resets to page 1 and load-more moves one page on. The dynamics observer uses
        // page to decide between replace and append.
        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            loadDynamics()
        }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            loadDynamics()
        }
        dynamicAdapter = CircleSignInAdapter(this)
        binding.rvCircle.adapter = dynamicAdapter
        binding.rvCircle.layoutManager = LinearLayoutManager(this)
        dynamicAdapter!!.itemCallback = object : CircleSignInAdapter.CircleItemCallback {
            // isLaud true means the row is liked now, so the tap unlikes it. The lambda passed to
            // the ViewModel records which row the reply belongs to.
            override fun onLaudClicked(position: Int, isLaud: Boolean) {
                // Each reply sets clickPosition to its own row as it arrives.
                val adapter = dynamicAdapter!!
                if (isLaud) {
                    viewModel.unlaudDynamic(adapter.list[position].id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString()) { clickPosition = position }
                } else {
                    viewModel.laudDynamic(adapter.list[position].id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString()) { clickPosition = position }
                }
            }

            // Role 2 gets pin and essence toggles, where a value of 2 counts as set, and everyone
            // gets delete. Example: role 2, isTop 2, isEssence 0 gives ["取消置顶", "精华", "删除"], and
            // index 1 marks it as essence. Any other role gets only ["删除"].
            override fun onMoreClicked(bean: CircleDynamicBean) {
                val dialog = MoreActionDialog(this@CircleDetailActivity)
                dialog.binding.tvTitle.text = "更多"
                val actions = ArrayList<String>()
                val current = circleBean
                if (current != null && current.role == 2) {
                    if (bean.isTop == 2) {
                        actions.add("取消置顶")
                    } else {
                        actions.add("置顶")
                    }
                    if (bean.isEssence == 2) {
                        actions.add("取消精华")
                    } else {
                        actions.add("精华")
                    }
                }
                actions.add("删除")
                dialog.setData(actions)
                dialog.listener = object : MoreActionDialog.ClickListener {
                    override fun onItemClicked(view: View, index: Int) {
                        val circle = circleBean ?: return
                        // The match is on the label text, not the index, so the action is right
                        // however many items the list holds.
                        when (actions[index]) {
                            "取消置顶" -> viewModel.cancelTop(circle.id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(), bean.id.toString())
                            "置顶" -> viewModel.top(circle.id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(), bean.id.toString())
                            "取消精华" -> viewModel.cancelEssence(circle.id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(), bean.id.toString())
                            "精华" -> viewModel.essence(circle.id.toString(), UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(), bean.id.toString())
                            "删除" -> viewModel.deleteDynamic(UserInfoManager.getUserInfo(this@CircleDetailActivity).data.id.toString(), bean.id.toString())
                        }
                    }
                }
            }

            // Any tap on a post opens the payment chooser for it. The post, its row and payType 2
            // are stored first, so markDynamicBought can find the row later.
            override fun onDynamicItemClicked(position: Int, bean: CircleDynamicBean) {
                dynamicBean = bean
                dynamicPosition = position
                payType = 2
                val dialog = MoreActionDialog(this@CircleDetailActivity)
                val items = arrayListOf("支付宝", "微信")
                dialog.setData(items)
                dialog.binding.tvTitle.text = "支付方式"
                dialog.listener = object : MoreActionDialog.ClickListener {
                    override fun onItemClicked(view: View, index: Int) {
                        if (index == 0) {
                            useH5Pay = true
                            // Sends the chooser label and the post id. The reply arrives on
                            // otherPayLiveData.
                            viewModel.otherPay(items[0], bean.id)
                        } else {
                            useH5Pay = false
                            viewModel.otherPay(items[1], bean.id)
                        }
                    }
                }
            }
        }
        // The circle owner sees the contact right away. Others send an unlock-status request whose
        // reply reaches wechatStatusLiveData through UnlockCallback.
        binding.llWx.setOnClickListener { view ->
            if (circleBean == null) return@setOnClickListener

            if (circleBean!!.userId == UserInfoManager.getUserInfo(this).data.id) {
                val dialogTip = CompleteInfoDialog(this)
                dialogTip.binding.tvContent.text = String.format("联系方式：%s", circleBean!!.wechatNum)
                dialogTip.binding.tvConfirm.text = "复制"
                dialogTip.binding.tvCancel.text = "确定"
                dialogTip.dialog.show()
                dialogTip.binding.tvConfirm.setOnClickListener { v ->
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setText(circleBean!!.wechatNum)
                    com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                    dialogTip.dialog.dismiss()
                }
            } else {
                val groupIdStr = circleBean!!.id.toString()
                val userIdStr = UserInfoManager.getUserInfo(this).data.id.toString()
                val params = HashMap<String, Any>()
                params["groupId"] = groupIdStr
                params["userId"] = userIdStr
                EasyHttp.post(BaseNetWorkAllApi.APP_UNLOCK_WCHAT_STATUS)
                    .upJson(Gson().toJson(params))
                    .execute(CircleViewModel.UnlockCallback(viewModel))
            }
        }
        binding.llGuard.setOnClickListener { v ->
            startActivity(Intent(this, CircleGuardListActivity::class.java).putExtra("data", circleBean))
        }
        // Online users scroll sideways in their own horizontal list.
        onlineUserAdapter = OnlineUserAdapter(this)
        binding.rlOnlineUser.adapter = onlineUserAdapter
        binding.rlOnlineUser.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        tabAdapter = TabAdapter()
        binding.rvTab.adapter = tabAdapter
        binding.rvTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Picking a tab reloads from page 1, and loadDynamics sends the selected label as the
        // filter.
        tabAdapter.setSelectListener { label ->
            page = 1
            loadDynamics()
        }
        binding.tvUpgradeCircle.setOnClickListener { v ->
            startActivity(Intent(this, CircleUpdateActivity::class.java).putExtra("data", circleBean))
        }

        // The extra is bound after both adapters exist, because bindCircle fills tabAdapter and
        // can start loadDynamics, which reads it.
        val bean = intent.getSerializableExtra("data")
        if (bean != null) {
            circleBean = bean as CircleBean
            bindCircle()
        }

        // Without a "circle_id" extra, onCreate stops here. The screen then shows only the extra's
        // data, with no server reload and no browse record.
        val circleId = intent.getStringExtra("circle_id") ?: return

        // The reply goes to the circleLiveData observer, which rebinds the header and may show the
        // notice.
        viewModel.loadCircle(UserInfoManager.getUserInfo(this).data.id.toString(), circleId)

        // Posts a browse record for this circle, sending the id as the groupId form parameter.
        EasyHttp.post(BaseNetWorkAllApi.APP_GET_CIRCLE_BROWSER)
            .params("groupId", circleId)
            .execute(CircleViewModel.CircleBrowseCallback(circleId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * After the first bind, each resume reloads the circle to pick up changes made on screens
     * opened from here.
     */
    override fun onResume() {
        super.onResume()
        if (isFirst) return

        circleBean?.let { circle ->
            viewModel.loadCircle(
                UserInfoManager.getUserInfo(this).data.id.toString(),
                circle.id.toString()
            )
        }
        // A browser WeChat payment returns no result, so returning to this screen counts as
        // finishing it. The flag is cleared first, so it is handled once. For payType 1, the
        // circle reload above already shows the new state.
        if (wxPayPending) {
            wxPayPending = false
            if (1 != payType) {
                markDynamicBought()
            }
        }
    }

    /**
     * Fills the header, tabs, button visibility, sign-in data and online users from circleBean. It
     * is a no-op without a circle. The first call also starts the first post load.
     */
    private fun bindCircle() {
        val circle = circleBean ?: return
        ImageLoader.loadImage(circle.groupHeads, binding.ivCover)
        if (!circle.groupCoverImage.isNullOrBlank()) {
            ImageLoader.loadBackground(circle.groupCoverImage, binding.ivCoverBg)
        }
        binding.tvTitle.text = circle.minGroupName
        binding.tvCircleId.text = "ID: " + circle.shortId
        binding.tvCircleDynamic.text = "${circle.trendsNum}条帖子"
        binding.tvCircleTime.text = "圈子创建" + circle.createDay + "天"
        // Labels are split on commas and the list is cleared first, so rebinding does not add
        // duplicates. Example: "a,b" with isSignLook 1 gives ["a", "b", "签到"]. A blank trendsLabel
        // leaves the old tabs as they are.
        if (!circle.trendsLabel.isNullOrBlank()) {
            val labels = circle.trendsLabel.split(",")
            tabAdapter.list.clear()
            tabAdapter.list.addAll(labels)
            if (circle.isSignLook == 1) {
                tabAdapter.list.add("签到")
            }
            tabAdapter.notifyDataSetChanged()
        }

        // The owner always gets the send button, and the upgrade button only while groupState is
        // 0.
        if (circle.userId == UserInfoManager.getUserInfo(this).data.id) {
            binding.ivSend.visibility = View.VISIBLE
            binding.tvUpgradeCircle.visibility =
                if (circle.groupState == 0) View.VISIBLE else View.GONE
        } else {
            binding.ivFootprint.visibility = View.GONE
            // For non-owners these branches only ever show ivSend, never hide it. Example: role 4
            // with trendsFreeLimits 2 and trendsPayLimits 3 shows it, because one limit differs
            // from 2.
            if (circle.trendsPayLimits == 1 || circle.trendsFreeLimits == 1) {
                binding.ivSend.visibility = View.VISIBLE
            } else if (circle.role == 3 && (circle.trendsFreeLimits == 4 || circle.trendsPayLimits == 4)) {
                binding.ivSend.visibility = View.VISIBLE
            } else if (circle.role == 4 && (circle.trendsFreeLimits != 2 || circle.trendsPayLimits != 2)) {
                binding.ivSend.visibility = View.VISIBLE
            }
        }

        binding.llWx.visibility = if (circle.isLookWechat == 1) View.VISIBLE else View.GONE
        // When CommonConfig.type is 5, the contact row is hidden whatever isLookWechat says.
        if (CommonConfig.type == 5) {
            binding.llWx.visibility = View.GONE
        }

        // Only the first bind starts a post load. Later rebinds from reloads or events keep the
        // current list.
        if (isFirst) {
            isFirst = false
            loadDynamics()
        }
        dynamicAdapter?.isShare = circle.isShare == 1
        binding.llGuard.visibility = if (circle.guardState == 1) View.VISIBLE else View.GONE
        // Sign-in data is requested on every bind. signInDialog makes sure the dialog opens only
        // once.
        if (circle.isSignLook == 1) {
            val params = HashMap<String, Any>()
            params["userId"] = UserInfoManager.getUserInfo(this).data.id
            params["groupId"] = circle.id
            circleStatsViewModel.loadSignIn(params)
        }
        // Online users are requested with a page size of 100 instead of onlineUserPageSize.
        if (circle.isOnlineLook == 1) {
            val params = HashMap<String, Any>()
            params["page"] = onlineUserPage
            params["pageSize"] = 100
            params["groupId"] = circle.id
            circleStatsViewModel.loadOnlineUsers(params)
            binding.rlOnlineUser.visibility = View.VISIBLE
        } else {
            binding.rlOnlineUser.visibility = View.GONE
        }
    }


    /**
     * Requests one page of posts for the bound circle. circleBean must be set, because its id is
     * read with !!.
     */
    private fun loadDynamics() {
        val params = HashMap<String, Any>()
        params["userId"] = UserInfoManager.getUserInfo(this).data.id
        params["groupId"] = circleBean!!.id
        val listSize = tabAdapter.list.size
        // If selectIndex points past the end of the tab list, an empty label is sent. Example: no
        // tabs and selectIndex 0 sends "".
        if (listSize > tabAdapter.selectIndex) {
            params["trendsLabel"] = tabAdapter.list[tabAdapter.selectIndex]
        } else {
            params["trendsLabel"] = ""
        }
        params["page"] = page
        params["pageSize"] = pageSize
        viewModel.fetchDynamics(params)
        binding.rvCircle.visibility = View.VISIBLE
    }

    /**
     * Marks the stored post as bought only if its row still holds the same id. If the list has
     * changed, no row is marked. Example: 5 rows and dynamicPosition 7 does nothing at all.
     */
    private fun markDynamicBought() {
        val adapter = dynamicAdapter ?: return
        val bean = dynamicBean ?: return
        if (adapter.list.size > dynamicPosition) {
            if (adapter.list[dynamicPosition].id == bean.id) {
                adapter.list[dynamicPosition].isBuy = 1
            }
            // The list is redrawn whenever the position is in range, even if no row was changed.
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // Another screen reported that the user left this circle, so this screen closes.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // Uses the circle sent by another screen without a server call. isFirst is already false,
        // so posts are not reloaded.
        circleBean = event.bean
        bindCircle()
    }

    /**
     * Replaces a post edited elsewhere. First it checks event.position, which must be a valid row.
     * Otherwise it searches for the first row with the same id. If none matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleDynamicChangeEvent) {
        val adapter = dynamicAdapter!!
        if (adapter.list[event.position].id == event.bean.id) {
            adapter.list[event.position] = event.bean
            adapter.notifyItemChanged(event.position)
        } else {
            for (i in 0 until adapter.list.size) {
                if (adapter.list[i].id == event.bean.id) {
                    adapter.list[i] = event.bean
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Result of a native WeChat payment. Only isResult true acts, with the same payType branching
     * as the Alipay handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        if (event.isResult) {
            if (1 == payType) {
                val circle = circleBean ?: return
                viewModel.loadCircle(
                    UserInfoManager.getUserInfo(this).data.id.toString(),
                    circle.id.toString()
                )
            } else {
                markDynamicBought()
            }
        }
    }
}
