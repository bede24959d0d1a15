/*
 * Lists a circle's orders in a vertical RecyclerView. onCreate reads the circle from the "data"
 * extra and requests page 1 of 20 orders for the current user and that circle. The orderListResult
 * observer fills CircleOrderAdapter from that response. Within this class page is never changed,
 * so every response takes the replace branch.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleOrderAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleOrderBinding
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager

class CircleOrderActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleOrderBinding

    /**
     * Page numbers start at 1. The observer treats page 1 as a fresh list and any higher page as a
     * continuation.
     */
    private var page = 1
    private var pageSize = 20
    private lateinit var viewModel: CircleViewModel
    private lateinit var adapter: CircleOrderAdapter
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)

        // ViewModel
        viewModel = CircleViewModel()
        // The observer uses adapter, which is assigned below before getOrderList can produce a
        // result.
        viewModel.orderListResult.observe(this) { response ->
            if (response.code == 0) {
                if (page == 1) {
                    adapter.list = response.data
                } else {
                    // Later pages are appended to the existing list. For example, page 2 of 20
                    // adds rows 21 to 40.
                    adapter.list.addAll(response.data)
                }
                // Both branches end by rebinding every row, not just the changed range.
                adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showToast(response.msg)
            }
        }

        binding.ivBack.setOnClickListener {
            finish()
        }
        adapter = CircleOrderAdapter()
        binding.rv.adapter = adapter
        binding.rv.layoutManager = LinearLayoutManager(this)
        // The extra is optional here, so a missing one leaves circle null.
        val circle = intent.getSerializableExtra("data")
        if (circle != null) {
            this.circle = circle as CircleBean
        }
        viewModel.getOrderList(page, pageSize, UserInfoManager.getUserInfo(this).data.id.toString(), this.circle!!.id.toString())
    }
}
