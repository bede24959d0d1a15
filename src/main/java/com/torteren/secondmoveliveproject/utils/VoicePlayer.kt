package com.torteren.secondmoveliveproject.utils

import android.media.MediaPlayer

/** Plays one voice file or URL at a time; the complete listener runs when it has played out. */
class VoicePlayer {
    private var player: MediaPlayer? = null
    private var completeListener: (() -> Unit)? = null

    fun play(path: String) {
        // The previous player is released first, so only one voice plays at a time.
        stop()
        player = MediaPlayer().apply {
            setDataSource(path)
            setOnCompletionListener {
                // The player is released before the listener runs, so the listener may call play
                // again.
                stop()
                completeListener?.invoke()
            }
            // prepare is synchronous: a URL blocks the calling thread until it is ready. A failing
            // source throws out of play.
            prepare()
            start()
        }
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        completeListener = listener
    }

    fun stop() {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        player = null
    }
}
