/*
 * Shows one user's posts as a paged list and lets the viewer like or unlike each one. initView
 * builds the view model, observes its three results and wires the adapter, so it must run before
 * requestArticles, which reads the lateinit view model. initData reads the "userId" argument into
 * otherId and asks for the current page. onArticlesLoaded replaces the list on page 1 and appends
 * on later pages. A tap records the row, and the like or unlike reply updates that row. Posts sent
 * over EventBus overwrite matching rows by id.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.ArticleAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.DynamicBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.FragmentArticleBinding
import com.torteren.secondmoveliveproject.event.ArticleRefreshEvent
import com.torteren.secondmoveliveproject.viewmodel.ArticleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleFragment : BaseFragment2() {

    /**
     * Only emptied here, by clearViewCache when the view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Page 1 makes the next result replace the list; any other page appends. Internal so code
     * elsewhere in the module can change it before calling requestArticles.
     */
    internal var page = 1
    private var otherId = ""
    private lateinit var articleList: ArrayList<DynamicBean>
    private lateinit var adapter: ArticleAdapter
    /**
     * Row tapped last, or -1 before any tap; read with selectedBean when the like reply arrives.
     */
    private var selectedIndex = -1
    private var selectedBean: DynamicBean? = null
    private lateinit var articleViewModel: ArticleViewModel
    private lateinit var binding: FragmentArticleBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each time the page becomes visible after initView, the list is reloaded from page 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // The view model is made in initView, once the view exists; before that nothing loads.
            if (this::articleViewModel.isInitialized) {
                page = 1
                requestArticles()
            }
        }
    }

    override fun initListener() {
        binding.ivRefresh.setOnClickListener { onRefreshClick(it) }
    }

    private fun onRefreshClick(view: View) {
        // The list is shown and the state layout hidden before refreshing, so the coming result
        // lands in a visible list.
        binding.refreshLayout.visibility = View.VISIBLE
        binding.stateBinding.stateLayout.visibility = View.GONE
        binding.refreshLayout.autoRefresh()
    }

    override fun initData() {
        // Paired with the unregister in onDestroy. Events therefore only arrive between initData
        // and onDestroy; a new view of the same fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val arguments = arguments
        if (arguments != null) {
            // Without this argument otherId keeps its default and is sent as it is.
            val userId = arguments.getString("userId")
            if (userId != null) {
                otherId = userId
            }
        }
        requestArticles()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Scoped to the fragment, while the observers below follow the view lifecycle, so they are
        // dropped with the view and added again on the next initView.
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        articleViewModel.articlesLiveData.observe(viewLifecycleOwner) {
            onArticlesLoaded(it)
        }
        articleViewModel.likeLiveData.observe(viewLifecycleOwner) {
            onLikeResponse(it)
        }
        articleViewModel.unlikeLiveData.observe(viewLifecycleOwner) {
            onUnlikeResponse(it)
        }

        // A new list and adapter each time the view is built; earlier rows are not kept.
        articleList = arrayListOf()
        adapter = ArticleAdapter(requireActivity(), articleList)
        adapter.list.clear()
        adapter.list.addAll(articleList)
        adapter.notifyDataSetChanged()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = adapter
        // The listener gets this fragment, so it can reach the internal page and requestArticles.
        binding.refreshLayout.setOnRefreshLoadMoreListener(ArticleRefreshListener(this))
        adapter.onItemActionListener = object : ArticleAdapter.OnItemActionListener {
            override fun onItemAction(position: Int, bean: DynamicBean) {
                // Loading stays up until the like or unlike reply arrives. An action of 0 sends a
                // like; any other value sends an unlike.
                showLoading()
                selectedBean = bean
                selectedIndex = position
                val id = bean.id
                if (bean.action == 0) {
                    articleViewModel.likeArticle(id)
                } else {
                    articleViewModel.unlikeArticle(id)
                }
            }
        }
    }

    // 点赞
    private fun onLikeResponse(wrapper: WrapperBean<*>) {
        hideLoading()
        // Code 0 means success; any other code shows the server message and leaves the row
        // unchanged.
        if (wrapper.code == 0) {
            updateLikeState(true)
        } else {
            ToastUtils.showToast(wrapper.msg)
        }
    }

    // 取消点赞
    private fun onUnlikeResponse(wrapper: WrapperBean<*>) {
        hideLoading()
        if (wrapper.code == 0) {
            updateLikeState(false)
        } else {
            ToastUtils.showToast(wrapper.msg)
        }
    }

    private fun onArticlesLoaded(wrapper: WrapperBean<out List<DynamicBean>>) {
        if (binding.refreshLayout == null) return
        // Both spinners are stopped whatever the result, so a failed load does not leave one
        // running.
        binding.stateBinding.stateLayout.showContent()
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (wrapper.code == 0) {
            val articles = wrapper.data
            // With 20 posts per page, page 1 gives 20 rows and page 2 appends to 40. An empty page
            // 1 shows the state layout; an empty later page keeps the rows already loaded.
            if (articles != null && articles.size > 0) {
                if (binding.refreshLayout != null) binding.refreshLayout.visibility = View.VISIBLE
                if (binding.stateBinding != null) binding.stateBinding.stateLayout.visibility = View.GONE
                if (page == 1) {
                    articleList.clear()
                    articleList.addAll(articles)
                } else {
                    articleList.addAll(articles)
                }
                adapter.notifyDataSetChanged()
            } else {
                if (page == 1) {
                    binding.refreshLayout.visibility = View.GONE
                    binding.stateBinding.stateLayout.visibility = View.VISIBLE
                }
            }
        } else {
            // A failed load shows the state layout on any page, hiding rows already loaded.
            binding.refreshLayout.visibility = View.GONE
            binding.stateBinding.stateLayout.visibility = View.VISIBLE
        }
    }

    internal fun requestArticles() {
        val params = hashMapOf<String, Any>(
            "userId" to UserInfoManager.getUserInfo(requireActivity()).data.id,
            "otherId" to otherId,
            "page" to page,
            "pageSize" to 20
        )
        articleViewModel.loadArticles(params)
    }

    private fun updateLikeState(like: Boolean) {
        // A refresh may have moved or dropped the tapped post since the tap: its row is found by id.
        val bean = adapter.list.getOrNull(selectedIndex)?.takeIf { it.id == selectedBean?.id }
            ?: adapter.list.find { it.id == selectedBean?.id } ?: return
        bean.action = if (like) 1 else 0
        // Example: laudCount 0 with an unlike gives -1, which the next line clamps back to 0.
        bean.laudCount = if (like) bean.laudCount + 1 else bean.laudCount - 1
        if (bean.laudCount < 0) bean.laudCount = 0
        adapter.notifyDataSetChanged()
    }


    // ===================== EventBus 更新 =====================
    private fun replaceItem(index: Int, bean: DynamicBean) {
        adapter.list[index] = bean
        adapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, where the adapter list is changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ArticleRefreshEvent) {
        // index != -1 定点更新
        if (event.index != -1) {
            // The index is trusted only when that row still has the event's id; otherwise the scan
            // below finds the row.
            if (adapter.list.getOrNull(event.index)?.id == event.bean.id) {
                replaceItem(event.index, event.bean)
                return
            }
        }

        // 全局同步
        for (i in adapter.list.indices) {
            if (adapter.list[i].id == event.bean.id) {
                replaceItem(i, event.bean)
            }
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object
}
