package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;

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
            String json = SharedPreferencesUtils.getString(context, KEY, "");
            return TextUtils.isEmpty(json) ? new MinePersonalBean() : new Gson().fromJson(json, MinePersonalBean.class);
        }

        /** Stores the profile reply ({code, msg, data}) as it came from the server. */
        public static void saveUserInfo(Context context, String json) {
            SharedPreferencesUtils.saveString(context, KEY, json);
        }

        public static void saveUserInfo(Context context, MinePersonalBean bean) {
            saveUserInfo(context, new Gson().toJson(bean));
        }
    }
}
