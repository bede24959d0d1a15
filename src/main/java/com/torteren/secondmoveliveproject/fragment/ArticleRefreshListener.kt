package com.torteren.secondmoveliveproject.fragment

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Pull to refresh requests the fragment's first page, which replaces the list; load more requests
 * its next page, which is appended.
 */
class ArticleRefreshListener(private val fragment: ArticleFragment) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.page = 1
        fragment.requestArticles()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page changes before requestArticles is called: refresh resets it to 1, and load more
        // adds one.
        fragment.page++
        fragment.requestArticles()
    }
}
