/*
 * Shows a circle's settings page, driven by the CircleBean passed in the "data" extra. The bean
 * fills the header, decides which rows are visible by role, and sets the creation or join text. It
 * is also forwarded to each sub-screen the rows open. For role 2 a statistics request is posted,
 * and its callback feeds CircleStatsViewModel, whose observed result fills a three-column grid.
 * Leaving goes through an option dialog, where the owner's branch first asks for a verification
 * code; a successful quit from CircleViewModel posts a CircleQuitEvent and closes the screen,
 * while a CircleInfoChangeEvent from EventBus replaces the bean and rebinds the views.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.adapter.circle.CircleStatsAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleStatisticsBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleSettingBinding
import com.torteren.secondmoveliveproject.dialog.InviteDialog
import com.torteren.secondmoveliveproject.dialog.circle.CircleOptionDialog
import com.torteren.secondmoveliveproject.dialog.circle.VerifyCodeDialog
import com.torteren.secondmoveliveproject.viewmodel.CircleStatsViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleDetailSettingActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleSettingBinding
    private lateinit var statsAdapter: CircleStatsAdapter
    /**
     * Null until onCreate reads the "data" extra; messageEvent later replaces it with the bean
     * carried by a CircleInfoChangeEvent.
     */
    private var circleBean: CircleBean? = null
    private lateinit var circleViewModel: CircleViewModel
    private lateinit var circleStatsViewModel: CircleStatsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.root)
        // Registered here and unregistered in onDestroy, so messageEvent only receives events
        // during this window.
        EventBus.getDefault().register(this)
        circleStatsViewModel = CircleStatsViewModel()
        circleViewModel = CircleViewModel()
        circleViewModel.quitResult.observe(this, ::onQuitResult)
        circleStatsViewModel.statisticsResult.observe(this, ::showStatistics)
        binding.ivBack.setOnClickListener(::onBackClicked)
        binding.ivModifyInfo.setOnClickListener(::openModifyProfile)
        binding.llOrder.setOnClickListener(::openOrder)
        binding.llQuestion.setOnClickListener(::showQuitDialog)
        binding.llMember.setOnClickListener(::openMember)
        binding.llWx.setOnClickListener(::openWChatSet)
        binding.llManager.setOnClickListener(::openManage)
        binding.llReceive.setOnClickListener(::showInviteDialog)
        binding.llSignIn.setOnClickListener(::openSignInSetting)
        statsAdapter = CircleStatsAdapter()
        binding.rvStatistics.adapter = statsAdapter
        // Three columns, so the ten statistics items fill four rows and the last row holds one
        // item.
        binding.rvStatistics.layoutManager = GridLayoutManager(this, 3)
        val bean = intent.getSerializableExtra("data")
        if (bean != null) {
            // The cast throws ClassCastException if the extra is anything other than a CircleBean.
            circleBean = bean as CircleBean
            // Income statistics are only loaded for role 2
            if (bean.role == 2) {
                val params = HashMap<String, Any>()
                // The JSON body pairs the logged-in user's id under "userId" with the circle's id
                // under "groupId".
                params["userId"] = UserInfoManager.getUserInfo(this).data.id
                params["groupId"] = bean.id
                val json = Gson().toJson(params)
                val request = EasyHttp.post(BaseNetWorkAllApi.CIRCLE_STATISTICS)
                    .upJson(json)
                // StatsCallback hands the response to circleStatsViewModel, whose statisticsResult
                // is observed by showStatistics.
                request.execute(CircleStatsViewModel.StatsCallback(circleStatsViewModel))
            }
        }
        // Called whether or not the extra was present; it returns at once when circleBean is null.
        bindCircleInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Code 0 means success: the quit event carries the circle id and true for other subscribers,
     * then the screen closes. Any other code only shows the server message.
     */
    private fun onQuitResult(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            EventBus.getDefault().post(CircleQuitEvent(circleBean!!.id, true))
            finish()
        } else {
            ToastUtils.showToast(bean.msg.toString())
        }
    }

    private fun showStatistics(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            // The list is cleared in place, so a repeated result replaces the ten rows instead of
            // appending. Each missing field shows "0", and the order of the adds is the order of
            // the grid cells.
            val stats = bean.data as CircleStatisticsBean
            val data = statsAdapter.list
            data.clear()
            data.add(CircleStatsAdapter.StatsItem("全部付费用户", stats.allPayUser ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计总收入", stats.allMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计守护收入", stats.allGuardMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计付费相册收入", stats.allTrendsMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计解锁微信收入", stats.allWechatMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计会员提成", stats.allVipMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计钻石提成", stats.allDiaMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("累计进他人圈提成", stats.allJoinOtherMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("昨日收入", stats.yesterdayMoney ?: "0"))
            data.add(CircleStatsAdapter.StatsItem("过去七日收入", stats.sevenDayMoney ?: "0"))
            // The whole list is rebuilt, so the full data set is refreshed rather than individual
            // items.
            statsAdapter.notifyDataSetChanged()
        } else {
            ToastUtils.showToast(bean.msg.toString())
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun openModifyProfile(v: View) {
        val intent = Intent(this, CircleModifyProfileActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun openOrder(v: View) {
        val intent = Intent(this, CircleOrderActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun showQuitDialog(v: View) {
        val dialog = CircleOptionDialog(this)
        // The owner, whose id matches the circle's userId, gets the label that confirmQuitAction
        // routes to code verification; every other user gets the plain quit label.
        if (circleBean!!.userId == UserInfoManager.getUserInfo(this).data.id) {
            dialog.binding.tvAction.text = "解散该圈子"
        } else {
            dialog.binding.tvAction.text = "退出该圈子"
        }
        dialog.binding.tvAction.setOnClickListener { confirmQuitAction(dialog, it) }
        dialog.dialog.show()
    }

    private fun confirmQuitAction(dialog: CircleOptionDialog, v: View) {
        // The label text itself selects the branch, so these strings must match those set in
        // showQuitDialog exactly.
        val option = dialog.binding.tvAction.text.toString().trim()
        // The option is taken, so its dialog closes before the next step opens.
        dialog.dialog.dismiss()
        if (option == "解散该圈子" || option == "退出该圈子") {
            if (option == "解散该圈子") {
                // Owner branch: nothing is sent until a code is confirmed in VerifyCodeDialog
                // through onVerifyConfirm.
                val verifyDialog = VerifyCodeDialog(this)
                verifyDialog.binding.tvConfirm.setOnClickListener { onVerifyConfirm(verifyDialog, it) }
                verifyDialog.dialog.show()
            }
            if (option == "退出该圈子") {
                // Member branch: the quit request goes out immediately with a null code, and its
                // result arrives through quitResult.
                circleViewModel.quitCircle(
                    circleBean?.id.toString(),
                    UserInfoManager.getUserInfo(this).data.id.toString(), null,
                )
            }
        }
    }

    private fun openMember(v: View) {
        val intent = Intent(this, CircleMemberActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun openWChatSet(v: View) {
        val intent = Intent(this, CircleWChatSetActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun openManage(v: View) {
        val intent = Intent(this, CircleManageActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun showInviteDialog(v: View) {
        val dialog = InviteDialog(this)
        dialog.circleBean = circleBean
        dialog.binding.llCircleInfo.visibility = View.VISIBLE
        // The title is the owner's nick followed by fixed invitation text. The content falls back
        // to a fixed sentence when the circle's content is null or blank.
        dialog.setTitle(circleBean!!.userNick.plus("邀请你加入圈子"))
        if (circleBean?.content.isNullOrBlank()) {
            dialog.setContent("圈主太心急，忘了介绍圈子~")
        } else {
            dialog.setContent(circleBean!!.content.toString())
        }
        dialog.dialog.show()
    }

    private fun openSignInSetting(v: View) {
        val intent = Intent(this, CircleSignInSettingActivity::class.java)
        intent.putExtra("data", circleBean)
        startActivity(intent)
    }

    private fun bindCircleInfo() {
        // Without a bean no views are touched, leaving the layout's defaults.
        val bean = circleBean ?: return
        ImageLoader.loadImage(bean.groupHeads, binding.ivCover)
        binding.tvTitle.text = bean.minGroupName
        // For example, shortId 1234 is shown as "ID: 1234".
        binding.tvCircleId.text = "ID: ".plus(bean.shortId)
        updateRoleVisibility()
        if (bean.userId == UserInfoManager.getUserInfo(this).data.id) {
            // Only the text before the first space is kept, so a date-time value shows just its
            // date part.
            val split = bean.createTime.split(" ")
            binding.tvAddTime.text = split[0] + "创建此圈子"
        } else {
            // An isMoney value of 1 counts as free; every other value is treated as paid and also
            // fills the expiry line.
            when (bean.isMoney) {
                1 -> {
                    binding.tvAddTime.text = "免费加入圈子"
                }
                else -> {
                    binding.tvAddTime.text = "付费加入圈子"
                    // A cycleNum of 1 maps to the one-month label and 2 to the one-year label. Any
                    // other value, including 0, gets the permanent label.
                    val cycle = when (bean.cycleNum) {
                        1 -> "一个月"
                        2 -> "一年"
                        else -> "永久"
                    }
                    val split = bean.joinTime.split(" ")
                    // For example, a joinTime of "D T" with cycleNum 2 shows "D-" followed by the
                    // one-year label.
                    binding.tvExpiration.text = split[0].plus("-").plus(cycle)
                }
            }
        }
        // The avatar and nick come from the logged-in user, not from the circle.
        ImageLoader.loadImage(UserInfoManager.getUserInfo(this).data.pic, binding.ivAvatar)
        binding.tvNick.text = UserInfoManager.getUserInfo(this).data.nick
        binding.tvMemberCount.text = bean.userNum.toString()
        // Only an isLookWechat value of 1 shows the "display" label; all other values show the
        // "hide" label.
        binding.tvWxSet.text = when (bean.isLookWechat) {
            1 -> "显示"
            else -> "不显示"
        }
        // The invite row is shown only when isShare is 1; a click on it opens showInviteDialog.
        binding.llReceive.visibility = when (circleBean!!.isShare) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
    }

    // Shows or hides the setting rows depending on the user's role in the circle
    private fun updateRoleVisibility() {
        // Role 1 hides most management rows, and role 2 reveals the order, sign-in and statistics
        // rows. Roles 3 and 4 hide the manager divider and WeChat row, and role 4 also reveals the
        // order rows. Any other role keeps the layout's defaults.
        when (circleBean!!.role) {
            1 -> {
                binding.llMember.visibility = View.GONE
                binding.llRoot.visibility = View.GONE
                binding.llManager.visibility = View.GONE
                binding.llShowNew.visibility = View.GONE
                binding.vManager.visibility = View.GONE
                binding.llWx.visibility = View.GONE
                binding.ivReceive.visibility = View.GONE
                binding.llReceiveTheme.visibility = View.GONE
                binding.ivModifyInfo.visibility = View.GONE
            }

            2 -> {
                binding.llOrder.visibility = View.VISIBLE
                binding.vOrder.visibility = View.VISIBLE
                binding.llSignIn.visibility = View.VISIBLE
                binding.llStatistics.visibility = View.VISIBLE
            }

            3 -> {
                binding.vManager.visibility = View.GONE
                binding.llWx.visibility = View.GONE
            }

            4 -> {
                binding.vManager.visibility = View.GONE
                binding.llWx.visibility = View.GONE
                binding.llOrder.visibility = View.VISIBLE
                binding.vOrder.visibility = View.VISIBLE
            }
        }
        // This runs after the role branch, so for any user whose sex is not 2 the manager divider
        // and WeChat row end hidden, whatever the role.
        if (UserInfoManager.getUserInfo(this).data.sex != 2) {
            binding.vManager.visibility = View.GONE
            binding.llWx.visibility = View.GONE
        }
    }

    private fun onVerifyConfirm(dialog: VerifyCodeDialog, v: View) {
        var code = dialog.binding.etCode.text.toString().trim()
        // A blank code shows a toast and leaves the dialog open for another try. Otherwise the
        // quit request carries the code, and the dialog closes without waiting for the result.
        if (code.isBlank()) {
            ToastUtils.showToast("请输入验证码")
            return
        }
        circleViewModel.quitCircle(circleBean?.id.toString(),
            UserInfoManager.getUserInfo(this).data.id.toString(), code)
        dialog.dialog.dismiss()
    }

    /**
     * MAIN thread mode makes the rebinding run on the main thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // The bean is replaced wholesale and all views are rebound. updateRoleVisibility only sets
        // some rows per role, so a row hidden under an earlier role stays hidden.
        circleBean = event.bean
        bindCircleInfo()
    }
}
