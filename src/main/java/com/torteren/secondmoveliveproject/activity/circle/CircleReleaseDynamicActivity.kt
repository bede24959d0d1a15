/*
 * Builds a new post for a circle from text, up to nine photos or one video, and an optional
 * recorded voice clip, then submits it. onCreate registers the view-model observers and click
 * handlers and reads the target circle from the intent. Release runs a callback chain: photos are
 * compressed with Luban, each compressed file goes through OssUploader, and once the URL count
 * matches the compressed count uploadVoice runs. A video takes a single upload instead.
 * uploadVoice uploads a local voice file if there is one, and then submitDynamic fills the shared
 * request and hands it to the view model, whose success reply closes the screen. The fields
 * photoPaths, compressedPaths, imageList, videoPath and voicePath carry state between these steps.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.czt.mp3recorder.f
import com.storage.oss.upload.client.OssUploader
import com.tbruyelle.rxpermissions2.RxPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter
import com.torteren.secondmoveliveproject.adapter.circle.PhotoAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicTabBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleReleaseDynamicBinding
import com.torteren.secondmoveliveproject.dialog.CompleteInfoDialog
import com.torteren.secondmoveliveproject.dialog.circle.CircleListDialog
import com.torteren.secondmoveliveproject.dialog.circle.SettingsDialog
import com.torteren.secondmoveliveproject.dialog.circle.TopicDialog
import com.torteren.secondmoveliveproject.fragment.RecordDialogFragment
import com.torteren.secondmoveliveproject.utils.GlideEngine
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.VoicePlayer
import com.torteren.secondmoveliveproject.utils.oss.InitListener
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.ArrayList
import kotlin.math.ceil

class CircleReleaseDynamicActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleReleaseDynamicBinding

    /**
     * videoPath receives the remote path returned by the upload, while localVideoPath holds the
     * picked file. The delete button blanks both, and a blank localVideoPath means no video is
     * attached.
     */
    private var videoPath: String = ""
    private var localVideoPath: String = ""
    /**
     * Holds the chosen local image paths followed by one blank entry that the adapter shows as the
     * add button. It starts as a lone blank, so filtering on isNotBlank yields the real photos.
     */
    private val photoPaths = ArrayList<String>()

    //压缩后的图片路径
    private val compressedPaths = ArrayList<String>()
    /**
     * Remote URLs collected from image uploads; submitDynamic joins them into request.image.
     */
    private val imageList = ArrayList<String>()

    private lateinit var photoAdapter: PhotoAdapter

    /**
     * Topic labels cached from the first successful tab fetch, so later taps open the dialog
     * without fetching again.
     */
    private var topicTabs = ArrayList<String>()
    private lateinit var vm: CircleViewModel
    private var voicePlayer: VoicePlayer? = null



    /**
     * Video length in whole seconds, rounded up from the picker's millisecond duration.
     */
    private var videoTime = 0

    /**
     * Target circle read from the intent extra "data"; its id becomes request.groupId, and release
     * does nothing while it is null.
     */
    private var circleBean: CircleBean? = null

    /**
     * Circle picked in the list dialog; submitDynamic copies only its id, into request.lon.
     */
    private var selectedCircle: CircleBean? = null
    /**
     * Local recording path until uploadVoiceAndSubmit replaces it with the uploaded path.
     * uploadVoice treats a value starting with "http" as already uploaded.
     */
    var voicePath: String = ""
    /**
     * Shared between the pay settings dialog, which edits it or swaps in another instance, and
     * submitDynamic, which fills in the remaining fields just before sending.
     */
    var request = CircleDynamicRequest()
    private val circleList = ArrayList<CircleBean>()

    private val PLAY = 4
    private val STOP = 0
    private var voiceTime = 0
    /**
     * Set to PLAY when playback starts and back to STOP by the player's completion listener.
     */
    private var playState: Int = STOP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleReleaseDynamicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.llRoot)
        vm = CircleViewModel()
        vm.tabsResult.observe(this) { resp ->
            if (resp.code == 0) {
                val tabs = resp.data as List<CircleDynamicTabBean>
                // The list is only non-empty after a first fetch; taps before its reply each fetch,
                // and only a reply that finds the list empty fills it and opens the dialog.
                if (topicTabs.isEmpty()) {
                    tabs.forEach { topicTabs.add(it.content) }
                    showTopicDialog()
                }
            } else {
                ToastUtils.showToast(resp.msg)
            }
        }
        // Hides the loading indicator shown by the release handler, then closes the screen on
        // success or shows the server message on failure.
        vm.submitResult.observe(this) { resp ->
            hideLoading()
            if (resp.code == 0) {
                finish()
            } else {
                ToastUtils.showToast(resp.msg)
            }

        }
        // The circle selector row stays hidden unless the server returns at least one circle;
        // returned circles are appended to circleList, which the list dialog shows.
        vm.circleListResult.observe(this) { data ->
            if (data.code == 0) {
                if (data.data != null) {
                    val circles = data.data
                    if (circles.isNotEmpty()) {
                        circleList.addAll(circles)
                        binding.llCircleLayout.visibility = View.VISIBLE
                    }

                }
            } else {
                ToastUtils.showToast(data.msg ?: "")
            }
        }
        // The blank entry is the add-photo slot; openPhotoPicker inserts real paths in front of
        // it.
        photoPaths.add("")
        photoAdapter = PhotoAdapter(photoPaths)
        binding.rvImg.adapter = photoAdapter
        binding.rvImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        photoAdapter.listener = object : PhotoAdapter.Listener {
            override fun onPhotoRemoved(pos: Int) {
                // After removal a blank slot is added back if none remains. For example, nine
                // photos with no slot: removing one leaves eight, so a slot is appended and the
                // list size is 9 again.
                photoPaths.removeAt(pos)
                // 没有空位时补回添加按钮
                var add = true
                photoPaths.forEach {
                    if (it.isBlank()) add = false
                }
                if (add) photoPaths.add("")
                // A size of 1 means only the add slot is left, so the video option is offered
                // again.
                if (photoPaths.size == 1) {
                    binding.rlUploadVideo.visibility = View.VISIBLE
                    binding.llUploadVideo.visibility = View.VISIBLE
                }
            }

            override fun onAddPhotoClick() {
                openPhotoPicker()
            }

        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivVideo.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.Holder.instance)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        localVideoPath = result[0].realPath
                        // Duration is in milliseconds and rounded up, so 12300 ms becomes 12.3 and
                        // then 13.
                        videoTime = ceil(result[0].duration.toFloat() / 1000).toInt()
                        println("-----> " + result[0].duration + "   -> " + videoTime)

                        ImageLoader.load(localVideoPath, binding.ivVideo)
                        binding.ivDel.visibility = View.VISIBLE
                        // Picking a video hides the photo controls, which keeps photos and video
                        // mutually exclusive.
                        binding.llUploadImg.visibility = View.GONE
                        binding.rvImg.visibility = View.GONE
                    }

                    override fun onCancel() {
                    }
                })
        }
        binding.ivDel.setOnClickListener {
            // Blanking both paths makes release skip the video branch and lets submitDynamic
            // compute a non-video type.
            localVideoPath = ""
            videoPath = ""
            videoTime = 0
            binding.ivVideo.setImageDrawable(null)
            it.visibility = View.GONE
            binding.llUploadImg.visibility = View.VISIBLE
            binding.rvImg.visibility = View.VISIBLE
        }
        binding.llTab.setOnClickListener {
            if (topicTabs.isNotEmpty()) {
                showTopicDialog()
            } else {
                // With no circle loaded there is no id to fetch tabs for, so the tap is ignored.
                circleBean?.let { bean ->
                    vm.fetchCircleTabs(bean.id.toString())
                } ?: return@setOnClickListener
            }

        }
        binding.llPaySet.setOnClickListener {
            val dialog = SettingsDialog(this, request)
            dialog.listener = object : SettingsDialog.PayConfirmListener {
                override fun onConfirm(bean: CircleDynamicRequest?) {
                    // The dialog's result replaces the shared request; a null result would throw
                    // here.
                    this@CircleReleaseDynamicActivity.request = bean!!
                }

            }
            dialog.dialog.show()
        }
        binding.llAddVoice.setOnClickListener {
            RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe { granted ->
                if (granted) {
                    //录音
                    val dialog = RecordDialogFragment.newInstance()
                    dialog.recordType = 3
                    dialog.maxTime = 30
                    dialog.show(
                        supportFragmentManager,
                        RecordDialogFragment::class.java.simpleName
                    )
                    dialog.cancelListener = RecordDialogFragment.OnCancelListener {
                        dialog.dismiss()
                    }
                    // Shows the duration with an "s" suffix and stores the path and time for
                    // uploadVoice and submitDynamic.
                    dialog.recordListener = RecordDialogFragment.OnRecordListener { time, path ->
                        println("-----> $path  $time")
                        binding.rlVoice.visibility = View.VISIBLE
                        binding.llAddVoice.visibility = View.GONE
                        binding.tvVoiceTime.text = time.toString() + "s"
                        this@CircleReleaseDynamicActivity.voicePath = path
                        voiceTime = time
                    }
                }
            }
        }
        binding.ivPlay.setOnClickListener {
            // A fresh player is made on every tap; the one before it is stopped first, so only the
            // latest plays and onDestroy stops it.
            voicePlayer?.stop()
            voicePlayer = null
            voicePlayer = VoicePlayer()
            voicePlayer?.play(voicePath)
            playState = PLAY
            voicePlayer?.setOnCompleteListener {
                playState = STOP
            }
        }
        binding.rlVoice.setOnClickListener {
            val dialog = CompleteInfoDialog(this)
            dialog.binding.tvContent.text = "请确认是否移除当前语音？"
            dialog.dialog.show()
            // Confirming clears only the path; uploadVoice then sees a blank path and submits
            // without a voice.
            dialog.binding.tvConfirm.setOnClickListener {
                binding.rlVoice.visibility = View.GONE
                binding.llAddVoice.visibility = View.VISIBLE
                this@CircleReleaseDynamicActivity.voicePath = ""
                dialog.dialog.dismiss()
            }
        }
        binding.tvTopic.setOnClickListener {
            // Clearing tvTab as well makes submitDynamic send an empty trendsLabel.
            binding.tvTab.text = ""
            binding.tvTopic.text = ""
            binding.tvTopic.visibility = View.GONE
        }
        binding.tvRelease.setOnClickListener {
            if (circleBean == null) return@setOnClickListener
            val photos = photoPaths.filter {
                it.isNotBlank()
            }
            // Text is required only when no photo, video or voice is attached; any media allows an
            // empty body.
            if (photos.isEmpty() && localVideoPath.isBlank() && voicePath.isBlank()) {
                //未选择图片
                val content = binding.etContent.text.toString().trim()
                if (content.isBlank()) {
                    ToastUtils.showToast("请输入提交内容")
                    return@setOnClickListener
                }
            }
            //1.多图上传
            val paths = photoPaths.filter { it.isBlank().not() }
            if (paths.isNotEmpty()) {
                showLoading()
                // Runs once every path has been compressed, then starts one upload per compressed
                // file.
                val callback = object : CompleteCallback {
                    override fun complete() {
                        //上传
                        imageList.clear()
                        compressedPaths.forEach {
                            uploadImage(it, object : UrlCallback {
                                override fun onUrlReady(url: String) {
                                    imageList.add(url)
                                    // Submission waits until every compressed image has reported a
                                    // URL, then uploads the voice, if any. URLs are appended in
                                    // completion order, not selection order.
                                    if (imageList.size == compressedPaths.size) {
                                        uploadVoice(voicePath)
                                    }
                                }
                            })
                        }
                        println("-------->222222")
                    }
                }
                //压缩后上传
                compressedPaths.clear()
                // Compresses all selected photos, with ignoreBy(200) as the size threshold, before
                // uploading.
                Luban.with(this).load(paths)
                    .ignoreBy(200) 	// 压缩临界值
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                        }

                        override fun onSuccess(index: Int, file: File) {
                            compressedPaths.add(file.absolutePath)
                            // Completion is detected by count. With 3 selected photos, the third
                            // onSuccess makes the sizes equal and starts the uploads.
                            if (compressedPaths.size == paths.size) {
                                callback.complete()
                            }
                        }

                        override fun onError(index: Int, e: Throwable?) {
                            // A compression error hides the loading indicator and ends the flow;
                            // nothing is retried.
                            hideLoading()
                            ToastUtils.showToast("上传失败:${e?.message ?: ""}")
                        }
                    })
                    .launch()
                return@setOnClickListener
            }
            //2.单视频上传
            if (localVideoPath.isNotBlank()) {
                showLoading()
                uploadImage(localVideoPath, object : UrlCallback {
                    override fun onUrlReady(url: String) {
                        videoPath = url
                        //视频上传完毕再上传语音
                        uploadVoice(voicePath)
                    }

                })
                return@setOnClickListener
            }
            // No photos or video: uploadVoice either uploads the recording first or submits
            // directly.
            showLoading()
            uploadVoice(voicePath)
        }
        binding.ivLoc.setOnClickListener {
            val city = binding.tvCity.text.toString()
            // Acts as a toggle. An empty city is filled from the stored user address, with the
            // switch icon set to open, and a filled city is cleared with the icon set to closed.
            if (city.isBlank()) {
                val loc = UserInfoManager.getUserInfo(this).data.address
                // Without a stored address the switch stays off and a toast reports the failure.
                if (loc.isNullOrBlank()) {
                    ToastUtils.showToast("获取城市信息失败")
                    return@setOnClickListener
                } else {
                    binding.tvCity.text = UserInfoManager.getUserInfo(this).data.address.toString()
                    binding.ivLoc.setImageResource(R.drawable.mine_switch_open)
                }
            } else {
                binding.ivLoc.setImageResource(R.drawable.mine_switch_close)
                binding.tvCity.text = ""
            }
        }

        binding.llCircle.setOnClickListener {
            val dialog = CircleListDialog(this, circleList)
            dialog.dialog.show()
            dialog.setItemClickListener(object : CircleListAdapter.OnItemClickListener {
                override fun onCircleSelected(circle: CircleBean) {
                    selectedCircle = circle
                    binding.ivCircleCover.setVisibility(View.VISIBLE)
                    binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.load(circle.groupHeads, binding.ivCircleCover)
                    dialog.dialog.dismiss()
                }

            })
        }
        f.av(BaseAppLication.getInstance())
        // Without a circle extra the method returns here, so the pay settings row stays as laid
        // out and vm.loadCircles is never called.
        intent.getSerializableExtra("data")?.let {
            circleBean = it as CircleBean
        } ?: return
        //如果不是自己的
        if (circleBean!!.userId != UserInfoManager.getUserInfo(this).data.id) {
            if (circleBean!!.trendsPayLimits==1){
                binding.llPayLayout.visibility=View.VISIBLE
            }else if(circleBean!!.role==3 && circleBean!!.trendsPayLimits==4){
                binding.llPayLayout.visibility=View.VISIBLE
            }else if(circleBean!!.role==4 && circleBean!!.trendsPayLimits!=2){
                binding.llPayLayout.visibility=View.VISIBLE
            }
        }else{
            //自己
            binding.llPayLayout.visibility=View.VISIBLE
        }

        vm.loadCircles()
    }

    /**
     * Opens a multi-select image picker. The limit is nine minus the photos already chosen, so
     * with 4 photos at most 5 more can be picked.
     */
    private fun openPhotoPicker() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.Holder.instance)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(9 - photoPaths.filter { it.isNotBlank() }.size)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Each result is inserted at size - 1, just before the trailing blank add
                    // slot.
                    result.forEach { photoPaths.add(photoPaths.size - 1, it.realPath) }
                    // With nine photos the list holds ten entries, so the last one, the blank
                    // slot, is dropped and the add button disappears.
                    if (photoPaths.size > 9) photoPaths.removeLast()
                    photoAdapter.notifyDataSetChanged()
                    // Once photos are chosen the video option is hidden, keeping photos and video
                    // mutually exclusive.
                    binding.rlUploadVideo.visibility = View.GONE
                    binding.llUploadVideo.visibility = View.GONE
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Expects OssUploader.init to have succeeded first; uploadVoice only calls this from its
     * initSucess callback. On success the uploaded path replaces voicePath before submitting.
     */
    private fun uploadVoiceAndSubmit(uri: String) {
        // 必须先调用 init
        OssUploader.getInstance().
        upload("image/", uri, object : OssUploader.OssUploadListener() {
            override fun onSuccess(filePath: String) {
                super.onSuccess(filePath)
                voicePath = filePath
                submitDynamic()
            }

            override fun onFailure(msg: String) {
                hideLoading()
                ToastUtils.showToast("上传失败:$msg")
            }
        })

    }
    /**
     * Initializes OssUploader on every call and uploads only once init succeeds. A failed init
     * hides the loading indicator without a message.
     */
    private fun uploadImage(uri: String,callback: UrlCallback) {
        OssUploader.getInstance()
        OssUploader.init(object : InitListener() {
            override fun initSucess() {
                super.initSucess()
                uploadImageAndNotify(uri,callback)
            }
            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })

    }
    /**
     * Passes the uploaded path to the caller's UrlCallback, which either collects photo URLs or
     * stores the video path.
     */
    private fun uploadImageAndNotify(uri: String,callback: UrlCallback) {
        // 必须先调用 init
        OssUploader.getInstance().
        upload("image/", uri, object : OssUploader.OssUploadListener() {
            override fun onSuccess(filePath: String) {
                super.onSuccess(filePath)
                callback.onUrlReady(filePath)
            }

            override fun onFailure(msg: String) {
                hideLoading()
                ToastUtils.showToast("上传失败:$msg")
                // Dropping collected URLs means the size check against compressedPaths cannot reach
                // equality from this round's partial results.
                imageList.clear()
            }
        })

    }

    /**
     * Signals that every photo has finished compressing.
     */
    interface CompleteCallback {
        fun complete()
    }
    /**
     * Receives the remote path of one finished upload.
     */
    interface UrlCallback {
        fun onUrlReady(url:String)
    }

    /**
     * Runs only after all uploads finish. Fills the shared request from the form and the uploaded
     * paths, then sends it through the view model, whose reply reaches the submitResult observer.
     */
    private fun submitDynamic() {
        request.userId = UserInfoManager.getUserInfo(this).data.id.toString()
        // The release handler returns while circleBean is null, so this code is reached only with
        // a circle set.
        request.groupId = circleBean!!.id.toString()
        request.title = binding.etTitle.text.toString().trim()
        request.content = binding.etContent.text.toString().trim()
        var img = ""
        // Every URL gets a trailing comma, so [u1, u2] becomes "u1,u2,".
        imageList.forEach {
            img += "$it,"
        }
        request.image = img
        request.video = videoPath
        request.voice = voicePath
        // Drops the # marks added by showTopicDialog, so "#abc#" becomes "abc".
        request.trendsLabel = binding.tvTab.text.toString().trim().replace("#", "")
        // 2 for a video, 1 for images, else 0; a post with only a voice clip also gets 0.
        request.multimediaType = if (videoPath.isNotBlank()) 2 else if (imageList.isEmpty()) 0 else 1
        request.videoTime = videoTime
        request.voiceTime = voiceTime
        request.position = binding.tvCity.text.toString().trim()
        selectedCircle?.let {
            request.lon = it.id.toString()
        }
        vm.releaseDynamic(request)
    }

    /**
     * Shows the cached topics; picking one writes it as "#topic#" into both the hidden tab field
     * and the visible removable chip.
     */
    private fun showTopicDialog() {
        val dialog = TopicDialog(this)
        dialog.setData(topicTabs)
        dialog.listener = object : TopicDialog.Listener {
            override fun onTopicSelected(bean: String) {
                binding.tvTab.text = "#$bean#"
                binding.tvTopic.text = "#$bean#"
                binding.tvTopic.visibility = View.VISIBLE
            }

        }
        dialog.dialog.show()
    }


    /**
     * The check reads the voicePath field rather than uri; every caller passes voicePath, so both
     * hold the same value.
     */
    private fun uploadVoice(uri: String) {
        // 语音为空或已是网络地址时直接提交
        if (voicePath.isBlank() || voicePath.startsWith("http")) {
            submitDynamic()
            return
        }
        OssUploader.getInstance()
        OssUploader.init(object : InitListener() {
            override fun initSucess() {
                super.initSucess()
                // uploadVoiceAndSubmit uploads the local voice file and replaces voicePath with the
                // remote path before submitting.
                uploadVoiceAndSubmit(uri)
            }

            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })

    }

    /**
     * Stops the latest player so playback does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        voicePlayer?.stop()
    }

}
