package com.torteren.secondmoveliveproject.base;

import android.app.Activity;

/**
 * Closes the app's screens.
 */
public class AppManager {

    /** Finishes every live activity. */
    public static void finishAllActivity() {
        // Loops over a copy, so activities leaving the live list meanwhile do not disturb it.
        for (Activity activity : BaseAppLication.getActivities()) {
            activity.finish();
        }
    }
}
