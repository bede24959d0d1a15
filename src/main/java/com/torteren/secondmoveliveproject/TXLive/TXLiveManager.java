/*
 * Runs two asynchronous steps in a row. First it POSTs to the user-signature endpoint with the
 * access token and timestamp. Only from that request's success handler does it start the IM SDK
 * login, using the returned signature. Every outcome of either step ends in the caller's
 * LoginCallback. No per-user state is kept between calls.
 */
package com.torteren.secondmoveliveproject.TXLive;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;

/**
 * Signs the user in to the IM service that live rooms and calls run on: it fetches the user's
 * signature from the server and logs in with it.
 */
public class TXLiveManager {
    /**
     * Eagerly created singleton; it holds no fields, so repeated logins share nothing.
     */
    private static final TXLiveManager INSTANCE = new TXLiveManager();

    public interface LoginCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public static TXLiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * userId goes only to the IM login; the signature request built here doesn't carry it.
     */
    public void login(String userId, LoginCallback callback) {
        EasyHttp.post(BaseNetWorkAllApi.APP_getUserSig).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String sig = "";
                try {
                    // optString gives an empty string when "data" is absent. If the reply isn't
                    // JSON at all, the exception is swallowed and the login below still runs with
                    // the initial empty value.
                    sig = new JSONObject(result).optString("data");
                } catch (Exception ignored) {
                }
                V2TIMManager.getInstance().login(userId, sig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                // HTTP failures are reported with code -1 and the exception's message, while IM
                // login failures pass on the SDK's own code and description.
                callback.onError(-1, e.getMessage());
            }
        });
    }
}
