package com.torteren.secondmoveliveproject.fragment

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Pull to refresh reloads the fragment's first page (what it does when it becomes visible); its
 * page counter is its own, so load more finds nothing further.
 */
class ArticleRefreshListener(private val fragment: ArticleFragment) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.userVisibleHint = true
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
}
