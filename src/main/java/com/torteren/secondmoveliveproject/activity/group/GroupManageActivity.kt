/*
 * Hosts the group management screen for the GroupInfoBean passed in the "data" extra. Its only
 * action opens GroupNoticeActivity with that same bean. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so the CircleInfoChangeEvent subscriber stays live only
 * while the screen exists. That subscriber currently ignores the event.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.databinding.GroupManageBinding
import com.torteren.secondmoveliveproject.viewmodel.GroupViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupManageActivity : BaseActivityNew() {
    private lateinit var binding: GroupManageBinding
    private lateinit var viewModel: GroupViewModel
    private var groupInfo: GroupInfoBean? = null
    private var selectedIndex = -1
    /**
     * The swipe-back gesture is turned off, so only the back button closes the screen.
     */
    override fun isSwipeBackEnabled() = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        // This registration is paired with the unregister in onDestroy. It happens before the
        // early return below, so both calls always run.
        EventBus.getDefault().register(this)

        viewModel = GroupViewModel()

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.llNotice.setOnClickListener { onOpenNoticeClick(it) }


        (intent.getSerializableExtra("data") ?: return).let {
            groupInfo = it as GroupInfoBean
        }
    }


    private fun onOpenNoticeClick(view: View) {
        // Passes groupInfo on under the same "data" key. It is null if this screen was opened
        // without the extra.
        startActivity(Intent(this, GroupNoticeActivity::class.java).putExtra("data", groupInfo))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread, and the empty body means they are received but have
     * no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
    }

    companion object
}
