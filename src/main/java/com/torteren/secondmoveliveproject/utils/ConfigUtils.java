package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;

import java.util.List;

/**
 * The app's stored settings and profile.
 */
public class ConfigUtils {

    /**
     * The logged-in user's profile (MinePersonalBean), kept as the server's JSON in the app's
     * settings (key "userInfo"), so the sign-out wipe of the settings clears it too.
     */
    public static class UserInfoManager {
        private static final String KEY = "userInfo";

        /** The stored profile; with nothing stored, a bean whose getData() is null. */
        public static MinePersonalBean getUserInfo(Context context) {
            // The empty default marks "nothing stored".
            String json = SharedPreferencesUtils.getString(context, KEY, "");
            // Parsed anew on each call. Changes to the returned bean are kept only through
            // saveUserInfo.
            return TextUtils.isEmpty(json) ? new MinePersonalBean() : new Gson().fromJson(json, MinePersonalBean.class);
        }

        /** Stores the profile reply ({code, msg, data}) as it came from the server. */
        public static void saveUserInfo(Context context, String json) {
            // Replaces the previous profile whole.
            SharedPreferencesUtils.saveString(context, KEY, json);
        }

        public static void saveUserInfo(Context context, MinePersonalBean bean) {
            // Written with Gson so getUserInfo reads it back the same way.
            saveUserInfo(context, new Gson().toJson(bean));
        }

        /**
         * The link a share sends: the app's share page on the server of the "server_url" setting,
         * carrying the user's invitation code.
         */
        public static String getShareUrl() {
            Context app = BaseAppLication.getAppContext();
            // me is null when no profile is stored; the link then carries an empty code.
            MinePersonalBean.DataBean me = getUserInfo(app).getData();
            // Same setting and default as initConfig, so shares point at the server the app talks
            // to.
            return app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server_url", app.getString(R.string.server_url))
                    + BaseNetWorkAllApi.HTML_SHARE + "?invitationcode=" + (me == null ? "" : me.getInvitationcode());
        }
    }

    /**
     * The app's start-up steps, run by the application and again by the main screens.
     */
    public static class AppInitializer {

        /**
         * Points the HTTP module at the server named by the "server_url" setting (preferences file
         * "settings", kept apart from the login data that sign-out wipes), by default R.string.server_url,
         * and loads the profile's type choices into BaseAppLication.smTypeList.
         */
        public static void initConfig() {
            Context app = BaseAppLication.getAppContext();
            // init must come before setBaseUrl and any request.
            EasyHttp.init(app);
            // Read on each call, so a changed "server_url" takes effect the next time initConfig
            // runs.
            EasyHttp.setBaseUrl(app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getString("server_url", app.getString(R.string.server_url)));
            EasyHttp.post(BaseNetWorkAllApi.APP_getSmType).execute(new SimpleCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The TypeToken keeps the List<String> element type, which a plain class
                    // literal would lose to erasure.
                    WrapperBean<List<String>> reply = new Gson().fromJson(result, new TypeToken<WrapperBean<List<String>>>() {}.getType());
                    // On a nonzero code or an error, smTypeList keeps its old value.
                    if (reply.code == 0) BaseAppLication.smTypeList = reply.data;
                }

                // Failures are dropped; the type choices stay unloaded until the next run.
                @Override
                public void onError(ApiException e) {
                }
            });
        }

        /**
         * The outside SDKs need no start here: the IM and call-kit stand-ins are ready as they are,
         * and the IM login runs with the main screen's live login.
         */
        public static void initServices() {
        }
    }
}
