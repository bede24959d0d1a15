// Stand-in for the Aliyun player (com.aliyun.player.AliPlayer), which is not served: it decodes
// nothing and draws nothing, but keeps the player's state the way the real one moves through it:
// prepare() with a source reports onPrepared on the main thread and, with auto play, plays;
// start/pause/release change whether it plays. `source` and `playing` show what it plays.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    public UrlSource source;
    public boolean playing;
    private boolean prepared;
    private boolean released;
    private boolean autoPlay;
    private PlayerConfig config = new PlayerConfig();
    private OnPreparedListener onPreparedListener;

    AliPlayer() {
    }

    /**
     * The listener is dropped, so onError is never called here, unlike the Aliyun player, which
     * calls it when playing fails.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setDataSource(UrlSource urlSource) {
        source = urlSource;
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    public void setLoop(boolean loop) {
    }

    public void setAutoPlay(boolean auto) {
        autoPlay = auto;
    }

    public void prepare() {
        if (source == null || released) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released) return;
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            if (autoPlay) start();
        });
    }

    public void start() {
        playing = prepared && !released;
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        released = true;
        playing = false;
    }
}
