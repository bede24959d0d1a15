/*
 * Records an MP3 into the app cache: a tap on tvRecord starts an MP3Recorder and a one-second tick
 * on the main thread, and a second tap, or the tick reaching maxTime, stops it. Stopping reports
 * the whole seconds and the file path to recordListener and closes the dialog; tvCancel stops
 * without reporting. maxTime is first drawn when the view is created, so set it before then.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.czt.mp3recorder.MP3Recorder
import com.torteren.secondmoveliveproject.databinding.DialogRecordBinding
import java.io.File

/**
 * Records a voice note as MP3: tvRecord starts and stops, recording stops by itself at maxTime
 * seconds; the seconds and the file go to recordListener, tvCancel to cancelListener.
 */
class RecordDialogFragment : DialogFragment() {
    var recordType: Int = 0
    var maxTime: Int = 60
    var cancelListener: OnCancelListener? = null
    var recordListener: OnRecordListener? = null
    private lateinit var binding: DialogRecordBinding
    private var recorder: MP3Recorder? = null
    private var file: File? = null
    private var seconds = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs once a second while recording: with maxTime 60, the sixtieth run shows "60s/60s" and
     * stops instead of posting itself again.
     */
    private val tick = object : Runnable {
        override fun run() {
            seconds++
            binding.tvTime.text = seconds.toString() + "s/" + maxTime + "s"
            if (seconds >= maxTime) stopRecording() else handler.postDelayed(this, 1000)
        }
    }

    fun interface OnCancelListener {
        fun onCancel()
    }

    fun interface OnRecordListener {
        fun onRecord(time: Int, path: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogRecordBinding.inflate(inflater, container, false)
        binding.tvTime.text = "0s/" + maxTime + "s"
        // Whether a recorder exists is the recording state, so the same button both starts and
        // stops.
        binding.tvRecord.setOnClickListener { if (recorder == null) startRecording() else stopRecording() }
        binding.tvCancel.setOnClickListener {
            handler.removeCallbacks(tick)
            recorder?.stop()
            recorder = null
            cancelListener?.onCancel()
        }
        return binding.root
    }

    private fun startRecording() {
        file = File(requireContext().cacheDir, "record_" + recordType + "_" + System.currentTimeMillis() + ".mp3")
        recorder = MP3Recorder(file).also { it.start() }
        seconds = 0
        binding.tvRecord.text = "停止"
        handler.postDelayed(tick, 1000)
    }

    private fun stopRecording() {
        handler.removeCallbacks(tick)
        recorder?.stop()
        recorder = null
        // A stop before the first tick leaves seconds at 0, so takes under one second are not
        // reported.
        if (seconds > 0) recordListener?.onRecord(seconds, file!!.absolutePath)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending tick so it does not write to the binding after the view is gone.
        handler.removeCallbacks(tick)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecordDialogFragment()
    }
}
