package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the view-binding fragments: the subclass makes its view in onCreateView; once it exists
 * initView(), initListener() and initData() run in that order. clearViewCache() drops views a
 * subclass keeps.
 */
open class BaseFragment2 : Fragment() {
    private var loadingDialog: LoadingDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set before initData(), so data arriving at once finds them in place.
        initView()
        initListener()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun clearViewCache() {}

    fun showLoading() {
        // requireContext() throws when the fragment is not attached.
        val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
        dialog.show(null)
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroyView() {
        hideLoading()
        // Dropped with the view; the next showLoading() makes a new dialog.
        loadingDialog = null
        super.onDestroyView()
    }
}
