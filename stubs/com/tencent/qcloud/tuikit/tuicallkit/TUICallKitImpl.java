// Stand-in for the maker's fork of TUICallKit's TUICallKitImpl (com.tencent.qcloud.tuikit.tuicallkit),
// which is not served. No media; one call at a time. call() records the callee, sets
// CommonConfig.isVideoCall, opens the call screen (BaseCallActivity) and asks the waiting view's
// hook (TUICallingWaitFunctionView.onICheckBalance). The other side is played by a test or the
// start command: remoteAccept() connects the call, which then ticks once a second on the main
// looper through onTimeListener (seconds since it connected); endCall() (the other side hanging
// up, or TUICallEngine.hangup / TUICallingAction.hangup on this side) ends it and reports the
// connected seconds (0 if it never connected) through onHangupListener.
package com.tencent.qcloud.tuikit.tuicallkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.spg.common.CommonConfig;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;
import com.tencent.qcloud.tuikit.tuicallkit.view.function.TUICallingWaitFunctionView;

public class TUICallKitImpl extends TUICallKit {
    public interface OnTimeListener {
        void timeChange(int s, CallingUserModel model);
    }

    public interface OnHangupListener {
        void onHangup(int duration, CallingUserModel model);
    }

    /** Set by the app; told each second of a connected call. */
    public static OnTimeListener onTimeListener;
    /** Set by the app; told the connected seconds when a call ends. */
    public static OnHangupListener onHangupListener;

    private static CallingUserModel callee;
    private static int seconds;
    private static Handler ticker;
    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            seconds++;
            ticker.postDelayed(this, 1000);
            if (onTimeListener != null) {
                onTimeListener.timeChange(seconds, callee);
            }
        }
    };

    private final Context context;

    private TUICallKitImpl(Context context) {
        this.context = context;
    }

    static TUICallKitImpl instance(Context context) {
        return new TUICallKitImpl(context);
    }

    @Override
    public void call(String userId, TUICallDefine.MediaType mediaType, TUICallDefine.CallParams params,
                     TUICommonDefine.Callback callback) {
        if (callee != null) {
            if (callback != null) callback.onError(-1, "a call is going on");
            return;
        }
        callee = new CallingUserModel();
        callee.userId = userId;
        seconds = 0;
        CommonConfig.isVideoCall = mediaType == TUICallDefine.MediaType.Video;
        Intent intent = new Intent(context, BaseCallActivity.class).putExtra(BaseCallActivity.EXTRA_USER_ID, userId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (TUICallingWaitFunctionView.onICheckBalance != null) {
            TUICallingWaitFunctionView.onICheckBalance.checkBalance(callee, new TUICallingAction());
        }
        if (callback != null) callback.onSuccess();
    }

    /** The callee of the current call, or null when there is none. */
    public static CallingUserModel getCallee() {
        return callee;
    }

    /** The other side answers: the call connects and starts ticking. False when there is no call waiting. */
    public static boolean remoteAccept() {
        if (callee == null || ticker != null) return false;
        ticker = new Handler(Looper.getMainLooper());
        ticker.postDelayed(TICK, 1000);
        return true;
    }

    /** Ends the current call, closes the call screen and reports the duration. False when there is no call. */
    public static boolean endCall() {
        if (callee == null) return false;
        if (ticker != null) ticker.removeCallbacks(TICK);
        ticker = null;
        CallingUserModel model = callee;
        int duration = seconds;
        callee = null;
        seconds = 0;
        BaseCallActivity.finishOpen();
        if (onHangupListener != null) {
            onHangupListener.onHangup(duration, model);
        }
        return true;
    }
}
