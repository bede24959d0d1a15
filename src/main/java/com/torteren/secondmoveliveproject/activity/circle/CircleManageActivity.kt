/*
 * Shows the management screen for one circle passed in the "data" extra, lets the user flip four
 * on/off settings and opens sibling screens for notice, join mode, release permissions and guard
 * editing. Each switch tap flips the field on the held CircleBean first, records which switch in
 * pendingSwitch, and sends the whole bean through CircleViewModel.updateCircle. The reply comes
 * back on updateResult, and onSaveResult either broadcasts a CircleInfoChangeEvent or flips the
 * field back, then redraws all four icons. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and its subscriber keeps the held circle in step with the events it
 * receives.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleManageBinding
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleManageActivity :
    BaseActivityNew() {
    private lateinit var binding: CircleManageBinding
    private lateinit var viewModel: CircleViewModel

    /**
     * The one CircleBean this screen edits: the toggles change its fields in place and each child
     * screen is started with it as the "data" extra. If the intent carries no "data" extra it
     * stays null and onCreate returns before filling any view.
     */
    private var circle: CircleBean? = null

    //点击开关的类型
    private var pendingSwitch = -1 //1=isShare 2=isExplicit 3=isOnlineLook 4=isSignLook

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        EventBus.getDefault().register(this)

        viewModel = CircleViewModel()
        // LiveData delivers each updateCircle reply on the main thread, and onSaveResult closes
        // the loading dialog that the toggle opened.
        viewModel.updateResult.observe(this) {
            onSaveResult(it)
        }

        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }

        binding.llNotice.setOnClickListener {
            openNotice(it)
        }

        binding.ivShareDynamic.setOnClickListener {
            toggleShare(it)
        }

        binding.ivShow.setOnClickListener {
            toggleExplicit(it)
        }

        binding.ivOnline.setOnClickListener {
            toggleOnlineLook(it)
        }

        binding.ivSignIn.setOnClickListener {
            toggleSignLook(it)
        }

        binding.llJoinModel.setOnClickListener {
            openJoinModel(it)
        }

        binding.llPermission.setOnClickListener {
            openReleasePermissions(it)
        }

        binding.llGuard.setOnClickListener {
            openGuardModify(it)
        }

        (this.intent.getSerializableExtra("data") ?: return).let {
            circle = it as CircleBean
            // isMoney 2 gives the paid-join label; any other value, including 0, gives the
            // free-join label.
            binding.tvJoinModel.text = if (it.isMoney == 2) "付费加入" else "免费加入"
            // An icon shows open only for the exact value 1; 0, 2 or any other value shows closed.
            if (it.isShare == 1) {
                binding.ivShareDynamic.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivShareDynamic.setImageResource(R.drawable.mine_switch_close)
            }
            if (it.isExplicit == 1) {
                binding.ivShow.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivShow.setImageResource(R.drawable.mine_switch_close)
            }
            if (it.isOnlineLook == 1) {
                binding.ivOnline.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivOnline.setImageResource(R.drawable.mine_switch_close)
            }
            if (it.isSignLook == 1) {
                binding.ivSignIn.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivSignIn.setImageResource(R.drawable.mine_switch_close)
            }
            // Any role but 3 gets the join-mode and explicit rows, only role 2 also gets the
            // online and sign-in rows, and role 3 loses the notice and share rows. Rows not named
            // here keep the visibility the layout gives them.
            if (it.role != 3) {
                binding.llJoinModel.visibility = View.VISIBLE
                binding.vJoinModel.visibility = View.VISIBLE
                binding.llShow.visibility = View.VISIBLE
                binding.vShow.visibility = View.VISIBLE
            }
            if (it.role == 2) {
                binding.vOnline.visibility = View.VISIBLE
                binding.llOnline.visibility = View.VISIBLE
                binding.vSignIn.visibility = View.VISIBLE
                binding.llSignIn.visibility = View.VISIBLE
            }
            if (circle!!.role == 3) {
                binding.llNotice.visibility = View.GONE
                binding.vNotice.visibility = View.GONE
                binding.llShareDynamic.visibility = View.GONE
                binding.vShare.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register in onCreate, so the bus holds no reference to the activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun onSaveResult(bean: WrapperBean<*>) {
        hideLoading()
        // Code 0 counts as success, and the bean posted already holds the new value.
        if (bean.code == 0) {
            EventBus.getDefault().post(CircleInfoChangeEvent(circle))
            ToastUtils.showToast("修改成功")
        } else {
            // the request failed: undo the local toggle
            when (pendingSwitch) {
                1 -> circle!!.isShare = if (circle!!.isShare == 1) 2 else 1
                2 -> circle!!.isExplicit = if (circle!!.isExplicit == 1) 2 else 1
                3 -> circle!!.isOnlineLook = if (circle!!.isOnlineLook == 1) 0 else 1
                4 -> circle!!.isSignLook = if (circle!!.isSignLook == 1) 0 else 1
            }
            ToastUtils.showToast(bean.msg)
        }
        // Icons change only here, so while a request is pending the switch still shows its old
        // state. All four are redrawn, not just the one in pendingSwitch.
        if (circle!!.isShare == 1) {
            binding.ivShareDynamic.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivShareDynamic.setImageResource(R.drawable.mine_switch_close)
        }
        if (circle!!.isExplicit == 1) {
            binding.ivShow.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivShow.setImageResource(R.drawable.mine_switch_close)
        }
        if (circle!!.isOnlineLook == 1) {
            binding.ivOnline.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivOnline.setImageResource(R.drawable.mine_switch_close)
        }
        if (circle!!.isSignLook == 1) {
            binding.ivSignIn.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivSignIn.setImageResource(R.drawable.mine_switch_close)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun openNotice(view: View) {
        startActivity(
            Intent(this, CircleNoticeActivity::class.java).putExtra(
                "data",
                circle
            )
        )
    }

    /**
     * isShare and isExplicit alternate between 1 and 2, while isOnlineLook and isSignLook
     * alternate between 1 and 0. A value outside its pair, such as 0 for isShare, becomes 1 on the
     * first tap.
     */
    private fun toggleShare(view: View) {
        pendingSwitch = 1
        circle!!.isShare = if (circle!!.isShare == 1) 2 else 1
        showLoading()
        viewModel.updateCircle(circle!!)
    }

    private fun toggleExplicit(view: View) {
        pendingSwitch = 2
        circle!!.isExplicit = if (circle!!.isExplicit == 1) 2 else 1
        showLoading()
        viewModel.updateCircle(circle!!)
    }

    private fun toggleOnlineLook(view: View) {
        pendingSwitch = 3
        circle!!.isOnlineLook = if (circle!!.isOnlineLook == 1) 0 else 1
        showLoading()
        viewModel.updateCircle(circle!!)
    }

    private fun toggleSignLook(view: View) {
        pendingSwitch = 4
        circle!!.isSignLook = if (circle!!.isSignLook == 1) 0 else 1
        showLoading()
        viewModel.updateCircle(circle!!)
    }

    private fun openJoinModel(view: View) {
        startActivity(
            Intent(this, CircleJoinModelActivity::class.java).putExtra(
                "data",
                circle
            )
        )
    }

    private fun openReleasePermissions(view: View) {
        startActivity(
            Intent(
                this,
                CircleReleasePermissionsActivity::class.java
            ).putExtra(
                "data",
                circle
            )
        )
    }

    private fun openGuardModify(view: View) {
        startActivity(
            Intent(
                this,
                CircleGuardModifyActivity::class.java
            ).putExtra(
                "data",
                circle
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // The held circle is replaced by the event's bean, null included, and only the join-mode
        // label is refreshed, not the switch icons. Because this activity is registered, its own
        // post from onSaveResult also arrives here.
        val bean = event.bean
        circle = bean
        if (bean == null) return
        binding.tvJoinModel.text = if (bean.isMoney == 2) "付费加入" else "免费加入"
    }

    companion object {
    }
}
