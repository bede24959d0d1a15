/*
 * Lets the user edit a circle's notice title and content and save them to the server. The circle
 * comes in as the serializable "data" intent extra and fills both edit boxes. Tapping save sends
 * the trimmed text through CircleViewModel.saveNotice. On code 0, the saveResult observer copies
 * the text into the local circle, posts a CircleInfoChangeEvent on the default EventBus and closes
 * the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleNoticeBinding
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import org.greenrobot.eventbus.EventBus

class CircleNoticeActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleNoticeBinding
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        viewModel = CircleViewModel()
        // Any response, success or failure, ends the loading shown by the save listener. The user
        // can then retry after an error message.
        viewModel.saveResult.observe(this) { response ->
            hideLoading()
            if (response.code == 0) {
                // The title and content are read again from the edit boxes when the response
                // arrives. They are not taken from the values captured at send time.
                circle!!.noticeTitle = binding.etTitle.text.toString().trim()
                circle!!.noticeContent = binding.etContent.text.toString().trim()
                // Subscribers to CircleInfoChangeEvent receive this same circle object, already
                // holding the new notice.
                EventBus.getDefault().post(CircleInfoChangeEvent(circle))
                ToastUtils.showToast("公告更新成功")
                finish()
            } else {
                ToastUtils.showToast(response.msg)
            }
        }

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvSave.setOnClickListener {
            val title = binding.etTitle.text.toString().trim()
            val content = binding.etContent.text.toString().trim()
            showLoading()
            // Arguments go as circle id, user id, title and content, with both ids turned into
            // strings.
            viewModel.saveNotice(circle!!.id.toString(), UserInfoManager.getUserInfo(this).data.id.toString(), title, content)
        }
        // With no extra the method returns here, after the observer and listeners above are
        // already attached.
        val circle = intent.getSerializableExtra("data") ?: return
        this.circle = circle as CircleBean
        // A null notice title or content shows as an empty box.
        binding.etTitle.setText(circle.noticeTitle ?: "")
        binding.etContent.setText(circle.noticeContent ?: "")
    }
}
