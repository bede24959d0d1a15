package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.util.Log;

/**
 * Writes results of outside SDKs to the log, under the name of the screen they came to
 * (dialog.DialogUtils is the one that builds dialogs).
 */
public class DialogUtils {

    public static void e(Context context, String msg) {
        // The tag is the caller's class simple name, so each line names the screen it came to.
        Log.e(context.getClass().getSimpleName(), msg);
    }

    /** level "e", "w", "i" or "d"; anything else logs as debug. */
    public static void log(Context context, String msg, String level) {
        String tag = context.getClass().getSimpleName();
        // Case-sensitive, so "E" logs as debug. A null level throws NullPointerException in the
        // switch.
        switch (level) {
            case "e": Log.e(tag, msg); break;
            case "w": Log.w(tag, msg); break;
            case "i": Log.i(tag, msg); break;
            default: Log.d(tag, msg);
        }
    }
}
