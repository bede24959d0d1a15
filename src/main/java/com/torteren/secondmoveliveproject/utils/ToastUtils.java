package com.torteren.secondmoveliveproject.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from anywhere, on the application context.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        // The application context lets this run without an activity. It still needs a thread with
        // a Looper, usually the main one.
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
