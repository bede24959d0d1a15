/*
 * Edits an existing circle's profile. The CircleBean passed in the intent fills in the name,
 * intro, tag and images, and the dialogs and pickers then change what is shown. Picking an image
 * shows a loader, initialises OSS, compresses the file with Luban and uploads it. When the upload
 * returns a link, submitProfile is called straight away. submitProfile builds the request map from
 * the on-screen name, intro and tag plus the bean's other fields, and the saveResult observer
 * hides the loader and closes the screen on code 0. The pick, upload and submit steps share
 * coverPath and imageType, so both must be set before initOss runs.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.storage.oss.upload.client.OssUploader
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleModifyProfileBinding
import com.torteren.secondmoveliveproject.dialog.MoreActionDialog
import com.torteren.secondmoveliveproject.dialog.NameDialog
import com.torteren.secondmoveliveproject.utils.GlideEngine
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.oss.OnOssInitCallback
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 修改圈子资料
 */
class CircleModifyProfileActivity : BaseActivityNew() {
    private lateinit var binding: CircleModifyProfileBinding

    private lateinit var viewModel: CircleViewModel

    /**
     * The circle being edited, read from the intent. When it is absent, submitProfile sends only
     * the name, the intro and userId.
     */
    private var circleBean: CircleBean? = null

    /**
     * Records which image coverPath belongs to: -1 before any pick, 1 after the ivCover pick (sent
     * as groupHeads), and 2 after the ivPhotoSelect pick (sent as groupCoverImage).
     */
    private var imageType = -1

    /**
     * Holds the local file path after picking and the OSS link after a successful upload. It is
     * cleared when an upload fails or a save succeeds.
     */
    private var coverPath = ""

    /**
     * Tag names for the tag dialog. The list is never cleared once filled, so later taps reuse it
     * without a request.
     */
    private val tabs = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleModifyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.llRoot)

        viewModel = CircleViewModel()

        viewModel.saveResult.observe(this) { bean ->
            hideLoading()
            // coverPath is cleared only on success: after a refused save it still holds the
            // uploaded link, so the next save sends it.
            if (bean.code == 0) {
                coverPath = ""
                finish()
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }
        viewModel.tabsResult.observe(this) { bean ->
            if (bean.code == 0) {
                // The click handler fetches while the list is empty, so taps before the first reply
                // each fetch; only a reply that finds the list empty fills it and opens the dialog.
                if (tabs.isEmpty()) {
                    tabs.addAll(bean.data as Collection<String>)

                    showTabDialog()
                }
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.tvSave.setOnClickListener {
            // This loader is hidden only by the saveResult observer.
            showLoading("上传中。。。")
            submitProfile()
        }

        binding.ivPhotoSelect.setOnClickListener {
            PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.Holder.instance).setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {}
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // Single selection mode is used, so only the first item is read. imageType
                        // is set before initOss so that submitProfile later puts the uploaded link
                        // under groupCoverImage.
                        imageType = 2
                        coverPath = result[0].realPath
                        ImageLoader.displayCover(coverPath, binding.ivBg)
                        ImageLoader.displayCover(coverPath, binding.ivBgBig)

                        showLoading("上传中。。。")
                        initOss()

                    }
                })
        }

        binding.ivCover.setOnClickListener {
            PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.Holder.instance).setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {}
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // This follows the same flow as the background pick, but imageType 1 sends
                        // the link as groupHeads, and only the small cover view is updated.
                        imageType = 1
                        coverPath = result[0].realPath
                        ImageLoader.displayCover(coverPath, binding.ivCover)
                        showLoading("上传中。。。")
                        initOss()

                    }
                })
        }

        binding.ivModifyInfo.setOnClickListener {
            val dialog = NameDialog(this)
            dialog.binding.tvContent.text = "圈子名称"
            dialog.binding.etInput.hint = "请输入圈子名称"
            // Blank or all-space input is refused and the dialog stays open. Accepted text changes
            // only tvCircleName, which submitProfile reads when saving.
            dialog.binding.btnConfirm.setOnClickListener {
                val text = dialog.binding.etInput.text.toString().trim()

                if (text.isBlank()) {
                    ToastUtils.showToast("请输入圈子名称")
                    return@setOnClickListener
                }
                binding.tvCircleName.text = text
                dialog.alert.dismiss()
            }
        }


        binding.llTab.setOnClickListener {
            // An empty list means no successful reply has arrived yet, so the tags are requested
            // through CircleViewModel.CircleCallback. Otherwise the cached list is shown without a
            // request.
            if (tabs.isEmpty()) {
                EasyHttp.post(BaseNetWorkAllApi.APP_GET_CIRCLE_TAB)
                    .execute(CircleViewModel.CircleCallback(viewModel))
            } else {
                showTabDialog()
            }
        }

        // A missing extra leaves circleBean null, and the views keep their layout defaults.
        val extra = intent.getSerializableExtra("data")

        if (extra != null) {
            circleBean = extra as CircleBean
        }
        circleBean?.let {
            ImageLoader.displayHead(it.groupHeads, binding.ivCover)
            // The cover is drawn only when the circle has one.
            if (!it.groupCoverImage.isNullOrBlank()) {
                ImageLoader.displayCover(it.groupCoverImage, binding.ivBgBig)
                ImageLoader.displayCover(it.groupCoverImage, binding.ivBg)
            }

            binding.tvCircleName.text = it.minGroupName
            binding.etContent.setText(it.content ?: "")
            // groupClass is shown through toString, and submitProfile sends the tag shown, so a
            // tab picked here is what is saved.
            binding.tvCircleTab.text = it.groupClass.toString()
        }


    }

    /**
     * A new dialog is built on each call. The tapped index points into tabs, the same list given
     * to setData, and it only sets the on-screen tag, which submitProfile sends.
     */
    private fun showTabDialog() {
        val dialog = MoreActionDialog(this)
        dialog.binding.tvTitle.text = "圈子标签"
        dialog.setData(tabs)
        dialog.listener = object : MoreActionDialog.ClickListener {
            override fun onItemClicked(view: android.view.View, index: Int) {
                binding.tvCircleTab.text = tabs[index]
            }
        }

        dialog.dialog.show()
    }

    // Compresses the picked image before it is uploaded
    private fun uploadImage(path: String) {
        // ignoreBy(200) leaves files under Luban's size threshold uncompressed. On a compression
        // error the original path is uploaded, so a failed compression never stops the upload.
        Luban.with(this).load(File(path)).ignoreBy(200).setCompressListener(object : OnNewCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(source: String?, compressFile: File) {
                uploadToOss(compressFile.absolutePath)
            }

            override fun onError(source: String?, e: Throwable?) {
                uploadToOss(path)
            }
        }).launch()
    }

    // Initializes OSS, then compresses and uploads the picked image
    private fun initOss() {
        // coverPath is read only when init succeeds, so the field must already hold the picked
        // local path. On failure the path is cleared, so a later save keeps the existing images.
        OssUploader.getInstance().init(object : OnOssInitCallback {
            override fun success() {
                uploadImage(coverPath)
            }

            override fun error(error: String?) {
                hideLoading()
                coverPath = ""
                ToastUtils.showToast("上传失败，请重试")
            }

        })
    }

    private fun uploadToOss(file: String) {
        OssUploader.getInstance().upload("image/", file, object : OssUploader.OnUploadListener {
            override fun onProgress(progress: Float) {

            }

            override fun onSuccess(url: String) {
                // The local path is replaced with the link and the profile is saved at once, so a
                // successful upload also submits the whole profile. The loader stays up until
                // saveResult arrives.
                coverPath = url
                submitProfile()
            }

            override fun onError(error: String?) {
                // Clearing coverPath makes the next save resend the bean's existing images instead
                // of the local path that failed to upload.
                hideLoading()
                coverPath = ""
                ToastUtils.showToast("上传失败，请重试")
            }
        })
    }

    private fun submitProfile() {
        val map = hashMapOf<String, Any>()
        circleBean?.let {
            map["groupId"] = it.id
            map["groupClass"] = binding.tvCircleTab.text.toString()
            map["isMoney"] = it.isMoney
            map["moneyNum"] = it.moneyNum
            map["trendsLabel"] = it.trendsLabel
            map["trendsLimits"] = it.trendsLimits
            map["isOneDay"] = it.isOneDay

            // A blank coverPath means no new image: both existing images are resent, as empty
            // strings when the bean has none. Otherwise only one key is set. For example, after a
            // background pick imageType is 2, so the map gets groupCoverImage=link and groupHeads
            // is left out.
            if (coverPath.isBlank()) {
                map["groupCoverImage"] = it.groupCoverImage ?: ""
                map["groupHeads"] = it.groupHeads ?: ""
            } else {
                if (imageType == 2) {
                    map["groupCoverImage"] = coverPath
                } else {
                    map["groupHeads"] = coverPath
                }
            }
            map["isLookWechat"] = it.isLookWechat

        }
        // These three keys are sent even when circleBean is null. The name and intro are trimmed,
        // and userId comes from the stored user info rather than the bean.
        map["minGroupName"] = binding.tvCircleName.text.toString().trim()
        map["userId"] = UserInfoManager.getUserInfo(this).data.id
        map["content"] = binding.etContent.text.toString().trim() //圈子简介

        viewModel.saveProfile(map)
    }

    companion object
}
