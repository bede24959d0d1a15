/*
 * Shows a circle's sign-in posts in a paged, pull-to-refresh list above a pager of sign-in summary
 * fragments. onCreate wires the LiveData of two view models to the handle* methods, then reads the
 * CircleBean extra, requests the stats and loads page 1. List replies replace or append rows
 * depending on page, like and unlike replies patch the row at selectedPosition, and a successful
 * sign-in or delete resets page to 1 and reloads. The stats reply builds a leader or member
 * fragment from the circle role and installs it in the pager. circleBean is dereferenced in
 * loadSignInList, so it must be set before the first load.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleSignInAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleSignInListBinding
import com.torteren.secondmoveliveproject.dialog.MoreActionDialog
import com.torteren.secondmoveliveproject.fragment.circle.LeaderSignInFragment
import com.torteren.secondmoveliveproject.fragment.circle.MemberSignInFragment
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.viewmodel.CircleStatsViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleSignInListActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleSignInListBinding
    private lateinit var vm: CircleViewModel
    private lateinit var circleStatsViewModel: CircleStatsViewModel
    private var adapter: CircleSignInAdapter? = null
    /**
     * Filled only from the "data" intent extra; supplies the groupId for both the stats and the
     * list queries and the role that picks the fragment.
     */
    private var circleBean: CircleBean? = null
    /**
     * Page number sent with each list request: it starts at 1, is reset to 1 by refresh, sign-in
     * and delete, and is raised by load-more.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Backing list for SignInPagerAdapter; the pager's page count is always this list's size.
     */
    private val fragments = ArrayList<Fragment>()
    private var memberFragment: MemberSignInFragment? = null
    private var leaderFragment: LeaderSignInFragment? = null
    /**
     * Row index that like and unlike replies patch; it stays -1 until a laud tap sets it.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSignInListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)

        vm = CircleViewModel()
        circleStatsViewModel = CircleStatsViewModel()

        vm.listLiveData.observe(this) { handleListResult(it) }
        vm.likeLiveData.observe(this) { handleLikeResult(it) }
        vm.unlikeLiveData.observe(this) { handleUnlikeResult(it) }
        vm.signInLiveData.observe(this) { handleSignInResult(it) }
        vm.deleteLiveData.observe(this) { handleDeleteResult(it) }
        circleStatsViewModel.signInInfoLiveData.observe(this) { handleSignInInfo(it) }

        binding.ivBack.setOnClickListener { finish() }
        // Resetting page before the load makes handleListResult replace the rows instead of
        // appending them.
        binding.refreshLayout.setOnRefreshListener { page = 1; loadSignInList() }
        // page is raised before the request, so the reply's page is above 1 and its rows are
        // appended.
        binding.refreshLayout.setOnLoadMoreListener { page++; loadSignInList() }
        // Swaps the two indicator dots as the pager moves.
        binding.vpSignIn.addOnPageChangeListener(PageSelectListener())

        adapter = CircleSignInAdapter(this)
        binding.rvCircleSignIn.adapter = adapter
        binding.rvCircleSignIn.layoutManager = LinearLayoutManager(this)
        adapter?.itemCallback = object : CircleSignInAdapter.CircleItemCallback {
            override fun onLaudClicked(position: Int, isLike: Boolean) {
                // Like and unlike replies are applied to the row stored here, which each reply sets to
                // its own row as it arrives, so a second tap before the first reply moves nothing.
                if (!isLike) {
                    // action false means the row is not yet liked, so the tap sends a like for
                    // that row's post id and the current user's id.
                    vm.like(adapter!!.list[position].id.toString(), UserInfoManager.getUserInfo(this@CircleSignInListActivity).data.id.toString()) { selectedPosition = position }
                } else {
                    vm.unlike(adapter!!.list[position].id.toString(), UserInfoManager.getUserInfo(this@CircleSignInListActivity).data.id.toString()) { selectedPosition = position }
                }
            }
            override fun onDynamicItemClicked(position: Int, bean: CircleDynamicBean) {}
            // onItemClicked ignores the index, so tapping any listed action sends a delete for
            // this post.
            override fun onMoreClicked(bean: CircleDynamicBean) {
                val dialog = MoreActionDialog(this@CircleSignInListActivity)
                dialog.binding.tvTitle.text = "更多"
                val actions = ArrayList<String>()
                actions.add("删除")
                dialog.setData(actions)
                dialog.listener = object : MoreActionDialog.ClickListener {
                    override fun onItemClicked(v: View, index: Int) {
                        val deleteMap = HashMap<String, Any>()
                        deleteMap["userId"] = UserInfoManager.getUserInfo(this@CircleSignInListActivity).data.id
                        deleteMap["dynamicId"] = bean.id
                        // The result reaches handleDeleteResult, which reloads the list.
                        vm.deleteDynamic(deleteMap)
                    }
                }
            }
        }

        // Stats load only when the extra exists, and the cast fails if the extra is not a
        // CircleBean.
        intent.getSerializableExtra("data")?.let { obj ->
            circleBean = obj as CircleBean
            val statsMap = HashMap<String, Any>()
            statsMap["userId"] = UserInfoManager.getUserInfo(this).data.id
            statsMap["groupId"] = circleBean!!.id
            circleStatsViewModel.loadStats(statsMap)
        }

        loadSignInList()
    }

    /**
     * Each call sends the current page, so callers set page before calling.
     */
    private fun loadSignInList() {
        val map = HashMap<String, Any>()
        map["userId"] = UserInfoManager.getUserInfo(this).data.id
        map["groupId"] = circleBean!!.id
        // The fixed trendsLabel value narrows the query to one kind of post within the group.
        map["trendsLabel"] = "签到"
        map["page"] = page
        map["pageSize"] = pageSize
        vm.fetchList(map)
    }

    private fun handleListResult(bean: WrapperBean<*>) {
        hideLoading()
        // stop the pull-to-refresh indicators
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // Example with pageSize 10: page 1 returning 10 rows replaces the list and keeps load-more
        // on. Load-more then asks for page 2, and 7 rows there are appended and switch it off.
        if (bean.code == 0) {
            if (page == 1) adapter!!.setData(bean.data as ArrayList<CircleDynamicBean>)
            else adapter!!.list.addAll(bean.data as ArrayList<CircleDynamicBean>)
            adapter!!.notifyDataSetChanged()
            // a full page means more may follow
            binding.refreshLayout.setEnableLoadMore((bean.data as ArrayList<CircleDynamicBean>).size == pageSize)
        } else {
            // A failed page also blocks further load-more until a refresh succeeds.
            binding.refreshLayout.setEnableLoadMore(false)
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun handleLikeResult(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            // The like reply's data is parsed as an Int and stored as the row's action, and the
            // count rises by one. Only that row is redrawn.
            adapter!!.list[selectedPosition].action = bean.data.toString().toInt()
            adapter!!.list[selectedPosition].laudCount++
            adapter!!.notifyItemChanged(selectedPosition)
        } else { ToastUtils.showToast(bean.msg) }
    }

    private fun handleUnlikeResult(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            // Unlike clears action to 0 and lowers the count by one.
            adapter!!.list[selectedPosition].action = 0
            adapter!!.list[selectedPosition].laudCount--
            adapter!!.notifyItemChanged(selectedPosition)
        } else { ToastUtils.showToast(bean.msg) }
    }

    private fun handleSignInResult(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            // A successful sign-in reloads from page 1 so the new post appears at the top of the
            // fresh list.
            page = 1
            loadSignInList()
        } else { ToastUtils.showToast(bean.msg) }
    }

    private fun handleDeleteResult(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            // The list reloads from the first page, without the deleted post.
            page = 1
            loadSignInList()
        } else { ToastUtils.showToast(bean.msg) }
    }

    /**
     * Failed stats replies are dropped without a toast.
     */
    private fun handleSignInInfo(bean: WrapperBean<*>) {
        if (bean.code == 0) {
            val data = bean.data as CircleSignInInfoBean
            if (memberFragment != null && leaderFragment != null) {
                memberFragment?.setSignInInfo(data)
                leaderFragment?.setSignInInfo(data)
            } else {
                val fragmentBundle = Bundle()
                fragmentBundle.putSerializable("data", data)
                // Role 2 gets the leader fragment; any other role, or a null circleBean, gets the
                // member fragment. The stats go in the arguments under "data".
                if (circleBean?.role == 2) {
                    leaderFragment = LeaderSignInFragment()
                    leaderFragment!!.arguments = fragmentBundle
                    fragments.add(leaderFragment!!)
                } else {
                    memberFragment = MemberSignInFragment()
                    memberFragment!!.arguments = fragmentBundle
                    fragments.add(memberFragment!!)
                }
                binding.vpSignIn.adapter = SignInPagerAdapter(supportFragmentManager)
                // Setting the limit to the list size keeps every page's fragment alive instead of
                // recreating it on swipe.
                binding.vpSignIn.offscreenPageLimit = fragments.size
            }
        }
    }

    inner class PageSelectListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * Page 0 highlights the left dot and every other position highlights the right one.
         */
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                binding.pointerLeft.setImageResource(R.drawable.circle_shape_indicator_select)
                binding.pointerRight.setImageResource(R.drawable.circle_shape_indicator)
            } else {
                binding.pointerLeft.setImageResource(R.drawable.circle_shape_indicator)
                binding.pointerRight.setImageResource(R.drawable.circle_shape_indicator_select)
            }
        }
    }

    /**
     * Reads the activity's fragments list at call time, so the adapter must be set after the
     * fragment is added.
     */
    inner class SignInPagerAdapter(fm: FragmentManager?) : androidx.fragment.app.FragmentStatePagerAdapter(fm!!) {
        override fun getCount(): Int { return fragments.size }
        override fun getItem(position: Int): Fragment { return fragments[position] }
    }
}
