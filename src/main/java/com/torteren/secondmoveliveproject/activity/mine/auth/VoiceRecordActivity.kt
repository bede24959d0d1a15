/*
 * The record button alternates between start() and stop(), with recorder being null whenever
 * nothing is recording. While it records, a main-thread Handler ticks seconds once a second.
 * submit() stops any running recording, uploads the file through OssUploader and then passes the
 * returned URL and seconds to send(), which posts them. The loading dialog stays up from the
 * upload until the reply or a failure.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.storage.oss.upload.client.OssUploader
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.oss.InitListener
import org.json.JSONObject
import java.io.File

/**
 * Records the voice signature: record, stop, then submit uploads it and sends it for review
 * (VOICE auth); once sent the screen closes with RESULT_OK.
 */
class VoiceRecordActivity : BaseActivity() {
    private var recorder: MediaRecorder? = null
    /**
     * The file has one fixed name in the cache directory, so each new recording overwrites the
     * previous one.
     */
    private val file by lazy { File(cacheDir, "voice_sign.m4a") }
    /**
     * Whole seconds, counted only by tick. The first tick comes one second after start, so
     * stopping after 2.5 s leaves 2, and a recording shorter than one second leaves 0.
     */
    private var seconds = 0
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var tvTime: TextView
    private lateinit var tvRecord: TextView
    /**
     * Reposts itself every 1000 ms until stop() removes it, which keeps the count and the label in
     * step.
     */
    private val tick = object : Runnable {
        override fun run() {
            seconds++
            tvTime.text = "${seconds}s"
            handler.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId() = R.layout.activity_voice_record

    override fun initData() {}

    override fun initView() {
        tvTime = findViewById<TextView>(R.id.tv_voice_time)
        tvRecord = findViewById<TextView>(R.id.tv_voice_record)
        findViewById<TextView>(R.id.tv_voice_back).setOnClickListener { finish() }
        // recorder doubles as the recording flag here, and stop() sets it back to null.
        tvRecord.setOnClickListener { if (recorder == null) start() else stop() }
        findViewById<TextView>(R.id.tv_voice_submit).setOnClickListener { submit() }
    }

    private fun start() {
        seconds = 0
        tvTime.text = "0s"
        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare() and start(). prepare() can throw, in which case recorder stays unassigned.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        tvRecord.text = "停止录制"
        // Starting seconds at 0 and posting the first tick only after a full second keeps the
        // label from counting an empty recording.
        handler.postDelayed(tick, 1000)
    }

    private fun stop() {
        // The tick is removed before the recorder stops, so seconds freezes at the last whole
        // second that was shown.
        handler.removeCallbacks(tick)
        recorder?.stop()
        recorder?.release()
        recorder = null
        tvRecord.text = "重新录制"
    }

    private fun submit() {
        // Stopping first closes the file so that a complete recording is uploaded, and it also
        // fixes seconds.
        if (recorder != null) stop()
        // When seconds is 0, either nothing was recorded or the take lasted under a second, and
        // both cases are refused the same way.
        if (seconds == 0) {
            ToastUtils.showToast("请先录制语音")
            return
        }
        showLoading()
        OssUploader.init(object : InitListener() {
            override fun initSucess() {
                // The upload callbacks switch to runOnUiThread before they touch the views or
                // start the request.
                OssUploader.getInstance().upload("image/", file.absolutePath, object : OssUploader.UploadListener {
                    override fun progress(i: Int) {}
                    override fun success(url: String) = runOnUiThread { send(url) }
                    override fun failure() = runOnUiThread {
                        hideLoading()
                        ToastUtils.showToast("上传失败")
                    }
                })
            }

            // A failed uploader init only closes the dialog, without showing a toast.
            override fun initFail() = hideLoading()
        })
    }

    private fun send(url: String) {
        // The URL from the upload and the frozen seconds count go to the server as strings.
        EasyHttp.post(BaseNetWorkAllApi.APP_voiceAuth).params("voiceUrl", url).params("seconds", seconds.toString())
            .accessToken(true).timeStamp(true).execute(object : SimpleCallBack<String>() {
                override fun onSuccess(s: String) {
                    hideLoading()
                    val json = JSONObject(s)
                    // The reply is read as JSON. Only code 0 closes the screen; any other code
                    // shows the server's msg and leaves the recording in place so the user can
                    // resubmit.
                    if (json.optInt("code") == 0) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.showToast(json.optString("msg"))
                    }
                }

                override fun onError(e: ApiException) = hideLoading()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving mid-recording releases the microphone and removes the pending tick.
        if (recorder != null) stop()
    }
}
