/*
 * Shows a group's member list for review and sends audit decisions for its members. The
 * GroupInfoBean from the "data" extra gives the group id, and GroupViewModel does the network
 * work, reporting back through three LiveData observers. The page field is shared by refresh,
 * load-more and the result handler: it tells handleListResult whether to replace or append, and a
 * failed load-more rolls it back. Any successful audit or join result resets to page 1 and reloads
 * the list.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.group.GroupMemberAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.databinding.GroupCheckJoinBinding
import com.torteren.secondmoveliveproject.viewmodel.GroupViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout

class GroupCheckJoinActivity : BaseActivityNew() {
    private lateinit var binding: GroupCheckJoinBinding
    private lateinit var viewModel: GroupViewModel
    private var groupInfo: GroupInfoBean? = null
    private lateinit var adapter: GroupMemberAdapter
    /**
     * The page most recently requested. At 1 the next list result replaces the adapter's list;
     * above 1 it is appended.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupCheckJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        viewModel = GroupViewModel()

        // The observers are attached before the first load is started, so the first result is not
        // missed.
        viewModel.listResult.observe(this) { handleListResult(it) }
        viewModel.joinResult.observe(this) { onJoinResult(it) }
        viewModel.auditResult.observe(this) { onAuditResult(it) }

        adapter = GroupMemberAdapter(this).apply {
            // Each action sends an audit with the group id, the member's userId and role, and a
            // status string. onReject passes on the type chosen by the adapter. If groupInfo is
            // not yet set or the member has no userId, the action is silently dropped.
            itemActionListener = object : GroupMemberAdapter.ItemActionListener {
                override fun onDefault(bean: MapBean) {
                    groupInfo?.id?.let { id ->
                        bean.userId?.let { userId ->
                            viewModel.audit(id, userId, bean.role, "3")
                        }
                    }
                }

                override fun onAllow(bean: MapBean) {
                    groupInfo?.id?.let { id ->
                        bean.userId?.let { userId ->
                            viewModel.audit(id, userId, bean.role, "1")
                        }
                    }
                }

                override fun onReject(bean: MapBean, type: String) {
                    groupInfo?.id?.let { id ->
                        bean.userId?.let { userId ->
                            viewModel.audit(id, userId, bean.role, type)
                        }
                    }
                }

                override fun onCancel(bean: MapBean) {
                    groupInfo?.id?.let { id ->
                        bean.userId?.let { userId ->
                            viewModel.audit(id, userId, bean.role, "5")
                        }
                    }
                }

            }
        }
        binding.rvUser.adapter = adapter
        binding.rvUser.layoutManager = LinearLayoutManager(this)
        // Both gestures share the page field and load through loadGroupMembers; handleListResult
        // closes whichever indicator is open.
        binding.srView.setOnLoadMoreListener { onLoadMore(it) }
        binding.srView.setOnRefreshListener { onRefresh(it) }

        (intent.getSerializableExtra("data") ?: return).let {
            // The extra must be a GroupInfoBean. Without it, onCreate returns before this point,
            // so groupInfo stays null, nothing loads, and refresh and item actions do nothing.
            groupInfo = it as GroupInfoBean
            viewModel.loadGroupMembers(it.id, page)
        }
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request so that handleListResult treats the reply as an
        // append. For example, page 1 becomes 2, and the rows are added below the existing ones.
        page++
        groupInfo ?: return
        groupInfo?.id ?: return
        groupInfo?.id?.let {
            viewModel.loadGroupMembers(it, page)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next result replace the whole list.
        page = 1
        groupInfo ?: return
        groupInfo?.id ?: return
        groupInfo?.id?.let {
            viewModel.loadGroupMembers(it, page)
        }
    }

    private fun onAuditResult(bean: WrapperBean<Unit?>) {
        // On success, the list is reloaded from the first page to show the changed member state.
        // On failure, the server message is shown.
        if (bean.code == 0) {
            page = 1
            viewModel.loadGroupMembers(groupInfo!!.id, page)
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun onJoinResult(bean: WrapperBean<Unit?>) {
        // Handled the same way as audit results: success reloads from page 1, and failure shows
        // the server message.
        if (bean.code == 0) {
            page = 1
            viewModel.loadGroupMembers(groupInfo!!.id, page)
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun handleListResult(bean: WrapperBean<ArrayList<MapBean>>) {
        // Both are closed on every result, since either a refresh or a load-more may be the one
        // pending.
        binding.srView.finishRefresh()
        binding.srView.finishLoadMore()
        if (bean.code == 0) {
            if (page == 1) {
                // On page 1 the adapter takes the returned list itself, and later pages are added
                // to that same list.
                adapter.list = bean.data!!
            } else {
                adapter.list.addAll(bean.data!!)
            }
            adapter.notifyDataSetChanged()
        } else if (page > 1) {
            // A failed load-more gives its page back, so the next one asks for it again.
            page--
        }
    }


}
