/*
 * Lets the user view and edit a group's settings (name, description, avatar, join mode and
 * per-gender join fees) and opens the join-review, management and member screens. The group passed
 * in the intent pre-fills the form. For role 2 it also starts a statistics request and an
 * apply-count load, whose results arrive through GroupViewModel LiveData observers registered in
 * onCreate. Picking an avatar runs gallery selection, optional compression, OSS init and upload,
 * and leaves the uploaded URL in avatarUrl. Saving posts the form as JSON and closes the screen
 * when the apply result reports code 0.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.adapter.circle.CircleStatsAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupStatisticsBean
import com.torteren.secondmoveliveproject.databinding.ActivityGroupJoinSettingBinding
import com.torteren.secondmoveliveproject.dialog.circle.TopicDialog
import com.torteren.secondmoveliveproject.viewmodel.GroupViewModel
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.MediaPermissionUtils
import com.torteren.secondmoveliveproject.utils.OssUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.storage.oss.upload.client.OssUploader
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class GroupSettingActivity : BaseActivityNew() {

    private lateinit var binding: ActivityGroupJoinSettingBinding
    private lateinit var viewModel: GroupViewModel
    private lateinit var adapter: CircleStatsAdapter

    /**
     * Group read from the "data" extra; null when absent, in which case the form stays empty and
     * the navigation buttons forward null.
     */
    private var groupInfo : GroupInfoBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGroupJoinSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.llRoot)

        viewModel = GroupViewModel()

        // A code of 0 means the save succeeded and the screen closes; otherwise the server message
        // is shown only if it has text.
        viewModel.applyResult.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                ToastUtils.showToast("")
                finish()
            } else {
                if (!wrapper.msg.isNullOrBlank()) {
                    ToastUtils.showToast(wrapper.msg)
                }
            }
        }

        viewModel.checkResult.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                // The check result carries a numeric count; any positive count reveals tvApply,
                // and zero or less hides it.
                val count = (wrapper.data as Number).toInt()
                if (count > 0) {
                    binding.tvApply.visibility = View.VISIBLE
                } else {
                    binding.tvApply.visibility = View.GONE
                }
            }
        }
        viewModel.statisticsResult.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                val bean: GroupStatisticsBean = wrapper.data
                // The list is rebuilt from scratch on each response so repeated loads do not
                // append duplicates; with three grid columns the six entries fill two rows.
                adapter.list.clear()
                // Missing fields fall back to a default so no cell receives null.
                adapter.list.add(CircleStatsAdapter.StatsItem("\u5168\u90e8\u4ed8\u8d39\u7528\u6237", bean.allPayUser ?: "0"))
                adapter.list.add(CircleStatsAdapter.StatsItem("", bean.userNum ?: "0"))
                adapter.list.add(CircleStatsAdapter.StatsItem("", bean.directSaleMoney ?: "0"))
                adapter.list.add(CircleStatsAdapter.StatsItem("", bean.disMoney ?: "0"))
                adapter.list.add(CircleStatsAdapter.StatsItem("", bean.yesterdayMoneyBySociety ?: "0"))
                adapter.list.add(CircleStatsAdapter.StatsItem("\u8fc7\u53bb\u4e03\u65e5\u6536\u76ca", bean.sevenDayMoneyBySociety ?: ""))
                adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showToast(wrapper.msg.toString())
            }
        }

        // Created after the observers are registered but before the statistics request near the
        // end of onCreate is sent, so the statistics observer finds it initialized.
        adapter = CircleStatsAdapter()
        binding.rvStatistics.adapter = adapter
        binding.rvStatistics.layoutManager = GridLayoutManager(this, 3)

        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.tvRelease.setOnClickListener {
            saveGroupInfo(it)
        }
        binding.llJoinModel.setOnClickListener {
            showJoinModelPicker(it)
        }
        binding.ivAvatar.setOnClickListener {
            pickAvatar(it)
        }
        binding.llCheckJoin.setOnClickListener {
            openCheckJoin(it)
        }
        binding.llManage.setOnClickListener {
            openManage(it)
        }
        binding.llMember.setOnClickListener{
            openMember(it)
        }

        // Without a group extra onCreate stops here: listeners are already wired, but nothing is
        // pre-filled and no statistics or counts are requested.
        groupInfo = intent?.getSerializableExtra("data") as GroupInfoBean? ?: return
        groupInfo?.let {
            binding.etTitle.setText(it.minGroupName)
            binding.etContent.setText(it.content)
            binding.etMaleTotal.setText(it.nanMoney)
            binding.etFemaleTotal.setText(it.nvMoney)
            // isMoney picks the join-mode label; value 2 also shows the male and female fee rows,
            // whose visibility saveGroupInfo later reads to decide the fee mode.
            binding.tvJoinModel.text = if(it.isMoney==1) "" else ""
            if(it.isMoney == 2){
                binding.llMalePay.visibility = View.VISIBLE
                binding.llFemalePay.visibility = View.VISIBLE
            }
            ImageLoader.loadImage(it.groupHeads, binding.ivAvatar)
            binding.tvGroupId.text = "${it.shortId}"

            // Only role 2 sees the statistics panel and triggers both the statistics request and
            // the apply-count load.
            if(it.role == 2){
                binding.llStatistics.visibility = View.VISIBLE
                val params = HashMap<String, Any>()
                params["userId"] = UserInfoManager.getUserInfo(this).data.id
                params["societyId"] = it.id
                EasyHttp.post(BaseNetWorkAllApi.GROUP_STATISTICS).upJson(Gson().toJson(params))
                    .execute(GroupViewModel.StatisticsCallback(viewModel))

                viewModel.loadApplyCount(it.id)
            }
        }
    }

    var lastText = ""

    private fun onBackClick(view: View) {
        finish()
    }

    private fun openCheckJoin(view: View) {
        startActivity(Intent(this, GroupCheckJoinActivity::class.java).putExtra("data",groupInfo))
    }
    private fun openManage(view: View) {
        startActivity(Intent(this, GroupManageActivity::class.java).putExtra("data", groupInfo))
    }

    private fun openMember(view: View){
        startActivity(Intent(this, GroupMemberActivity::class.java).putExtra("data",groupInfo))
    }

    private var isFirst = true
    override fun onResume() {
        super.onResume()
        // The first resume directly follows onCreate, which has already loaded the count for role
        // 2, so it is skipped. Later resumes, such as returning from the join-review screen,
        // refresh the count for any group passed in.
        if(isFirst){
            isFirst = false
            return
        }
        groupInfo?.let { viewModel.loadApplyCount(it.id) }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the save request from the form; the fee mode comes from whether the male fee row is
     * shown, not from the join-mode label text.
     */
    private fun saveGroupInfo(view: View) {
        val params = HashMap<String, Any>()
        params["minGroupName"] = binding.etTitle.text.toString().trim()
        params["userId"] = UserInfoManager.getUserInfo(this).data.id
        // isShown also requires every ancestor to be visible. A blank fee is sent as the number 0
        // and a filled one as its trimmed text, e.g. "" gives 0 and " 15 " gives "15".
        if (binding.llMalePay.isShown) {
            val male = binding.etMaleTotal.text.toString().trim()
            params["nanMoney"] = if (male.isBlank()) 0 else male
            val female = binding.etFemaleTotal.text.toString().trim()
            params["nvMoney"] = if (female.isBlank()) 0 else female
            params["isMoney"] = "2"
        } else {
            params["nanMoney"] = "0"
            params["nvMoney"] = "0"
            params["isMoney"] = "1"
        }
        // groupId and groupHeads are sent only when a group was passed in; groupHeads keeps the
        // existing avatar until an upload has set avatarUrl.
        groupInfo?.let {
            params["groupId"] = it.id
            params["groupHeads"] = if(avatarUrl.isBlank()) it.groupHeads else avatarUrl
        }
        params["content"] = binding.etContent.text.toString().trim()
        EasyHttp.post(BaseNetWorkAllApi.APPLY_GROUP_INFO_MODIFY).upJson(Gson().toJson(params))
            .execute(GroupViewModel.ApplyCallback(viewModel))
    }

    /**
     * 圈子类型
     */
    private fun showJoinModelPicker(view: View) {
        // Two options are offered; ModelPickerCallback decides from the chosen text whether the
        // fee rows show.
        val menus: ArrayList<String> = arrayListOf("", "")
        TopicDialog(this).apply {
            setData(menus)
            listener = ModelPickerCallback(this@GroupSettingActivity)
        }.dialog.show()
    }

    private fun pickAvatar(view: View) {
        // Single-image gallery pick whose result goes to PictureSelectCallback.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(MediaPermissionUtils.PictureSelectorConfig.imageEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setMaxSelectNum(1)
            .forResult(PictureSelectCallback(this))
    }

    class PictureSelectCallback(private val activity: GroupSettingActivity) : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
            // With single selection the first item is the picked image. Content-scheme paths go
            // through compression before upload, while other paths are uploaded directly. Both
            // branches show the loading indicator, which the upload chain hides on success or
            // failure.
            val path = result!![0].realPath
            if (path.startsWith("content:")) {
                activity.showLoading()
                activity.compressAndUpload(path) // 先压缩再上传
            } else {
                activity.showLoading()
                activity.uploadFile(path)
            }
        }

        override fun onCancel() {
        }
    }


    class ModelPickerCallback(private val activity: GroupSettingActivity) : TopicDialog.Listener {
        override fun onTopicSelected(bean: String) {
            activity.binding.tvJoinModel.text = bean
            // On a match both fee rows are hidden and their amounts cleared, which makes
            // saveGroupInfo send isMoney 1 with zero fees. Otherwise the rows are shown and a save
            // sends isMoney 2 with the entered amounts.
            if (TextUtils.equals("", bean)) {
                activity.binding.llMalePay.visibility = View.GONE
                activity.binding.llFemalePay.visibility = View.GONE
                activity.binding.etFemaleTotal.setText("")
                activity.binding.etMaleTotal.setText("")
            } else {
                activity.binding.llMalePay.visibility = View.VISIBLE
                activity.binding.llFemalePay.visibility = View.VISIBLE
            }
        }
    }
    private fun compressAndUpload(picture: String) {
        // Luban skips compressing files under 200 KB, since ignoreBy is in kilobytes, and hands
        // the resulting file to onSuccess, which continues to the upload.
        Luban.with(this)
            .load(File(picture)) // 要压缩的图片
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(index: Int, file: File?) {
                    println("---->success" + file)
                    uploadFile(file!!.absolutePath)
                }

                // A compression failure ends the chain here, so the loading indicator is hidden
                // and avatarUrl is left unchanged.
                override fun onError(index: Int, e: Throwable?) {
                    ToastUtils.showToast("")
                    hideLoading()
                }
            }).launch() // 启动压缩
    }

    private fun uploadFile(picture: String) {
        //初始化 OSS 服务
        val ossUploader = OssUploader.getInstance()
        ossUploader.init(object : OssUtils.InitCallback {
            override fun success() {
                println("------>success")
                uploadImage(picture)
            }

            override fun failure() {
                ToastUtils.showToast("")
                hideLoading()
            }
        })
    }

    /**
     * URL of the last successful avatar upload; it stays blank until then, which tells
     * saveGroupInfo to keep the group's current avatar.
     */
    var avatarUrl = ""
    private fun uploadImage(picture: String){
        val ossUploader = OssUploader.getInstance()
        // Uploads under the image/ prefix. A failure keeps any previous avatarUrl, so a save still
        // sends the last uploaded or existing avatar.
        ossUploader.upload("image/", picture, object : OssUploader.UploadListener {
            override fun success(url: String) {
                println("-----> "+ url + "    " + Thread.currentThread().name)
                hideLoading()
                // The listener may run off the main thread, so the URL is stored and the avatar
                // view updated on the UI thread.
                runOnUiThread {
                    avatarUrl = url
                    ImageLoader.loadImage(url, binding.ivAvatar)
                }
            }

            override fun failure() {
                ToastUtils.showToast("")
                hideLoading()
            }

            override fun progress(progress: Int) {
                println("-----> $progress")
            }
        })
    }


}
