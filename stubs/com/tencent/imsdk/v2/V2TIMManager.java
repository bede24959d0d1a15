// Stand-in for Tencent IM's V2TIMManager (com.tencent.imsdk.v2), which is not served (it needs
// native libraries and Tencent's servers). It keeps this client's login user, its profile, the
// registered message listeners and the conversations. Whoever plays the IM server (a test, the
// start command) hands this client a one-to-one message with deliverC2CTextMessage or
// deliverC2CCustomMessage, which calls every registered listener on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();

    private final List<V2TIMSimpleMsgListener> listeners = new CopyOnWriteArrayList<>();
    private String loginUser;
    private V2TIMUserFullInfo selfInfo;
    private int messageCount;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    /** Logs this client in as userID; both the id and the signature must be given. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        // Any non-empty signature is accepted, and no initSDK is needed; the real SDK needs
        // initSDK first and has its server check the signature.
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
            return;
        }
        if (!userID.equals(loginUser)) {
            selfInfo = new V2TIMUserFullInfo();
        }
        loginUser = userID;
        // The callback runs on the calling thread before login returns; the real SDK reports
        // later.
        if (callback != null) callback.onSuccess();
    }

    /** The logged-in user's id, or null before login. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Stores the fields set on info in the logged-in user's profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            if (callback != null) callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        selfInfo.merge(info);
        if (callback != null) callback.onSuccess();
    }

    /** The logged-in user's profile as set so far, or null before login (for the IM server's side). */
    public V2TIMUserFullInfo getSelfInfo() {
        return selfInfo;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        listeners.remove(listener);
    }

    /** Delivers a one-to-one text message from sender to this client; returns its msgID. */
    public String deliverC2CTextMessage(V2TIMUserInfo sender, String text) {
        String msgID = nextMsgID();
        onMainThread(() -> {
            for (V2TIMSimpleMsgListener listener : listeners) {
                listener.onRecvC2CTextMessage(msgID, sender, text);
            }
        });
        return msgID;
    }

    /** Delivers a one-to-one custom message (its payload bytes) from sender to this client; returns its msgID. */
    public String deliverC2CCustomMessage(V2TIMUserInfo sender, byte[] customData) {
        String msgID = nextMsgID();
        onMainThread(() -> {
            for (V2TIMSimpleMsgListener listener : listeners) {
                listener.onRecvC2CCustomMessage(msgID, sender, customData);
            }
        });
        return msgID;
    }

    private synchronized String nextMsgID() {
        return "msg-" + (++messageCount);
    }

    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
