/*
 * Starts the app's main screen, choosing MjMainActivity when CommonConfig.useMjMain is set and
 * MainActivity otherwise. The second method makes the same choice and adds the given task string
 * to the intent. The static fields are shared across the process.
 */
package com.torteren.secondmoveliveproject.e;

import android.content.Context;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.MainActivity;
import com.torteren.secondmoveliveproject.activity.MjMainActivity;
import com.spg.common.CommonConfig;

/**
 * @description 启动MainActivity的工具类，内部根据配置启动不同的MainActivity
 */
public final class MainActivityLauncher {

    public static String txCode;
    public static int onlineNotifyCount;
    //发送者id
    public static String sendUserId;

    public static void startMainActivity(final Context context) {

        Intent intent;
        if (CommonConfig.useMjMain) {
            intent = new Intent(context, MjMainActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }

        context.startActivity(intent);
    }

    public static void startMainActivityWithTask(final Context context, String task) {

        Intent intent;
        if (CommonConfig.useMjMain) {
            intent = new Intent(context, MjMainActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }

        // The task is stored under the key "task"; a null task is still put as an extra.
        intent.putExtra("task", task);

        context.startActivity(intent);
    }
}
