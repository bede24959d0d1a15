package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.torteren.secondmoveliveproject.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. It keeps the live activities (top = the last one resumed), the activities
 * registered under a tag so they can be closed by that tag, and a few app-wide values.
 */
public class BaseAppLication extends Application {
    private static BaseAppLication instance;
    /** Live activities, oldest first; the last one is the top activity. */
    private static final List<Activity> activities = new ArrayList<>();
    private static final Map<String, Activity> taggedActivities = new HashMap<>();

    /** False while a gift animation plays, so only one plays at a time. */
    public static boolean canPlayGift = true;
    /** The profile's matchingoff switch, copied from each profile reply. */
    public static int matchingoff;
    /** The choices of the profile's "sm" type (EditDataActivity's type dialog). */
    public static List<String> smTypeList = new ArrayList<>();
    /** The greeting text from the profile reply. */
    public String sayHelloText;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities.clear();
        taggedActivities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and adding again moves the resumed activity to the end, where
                // getTopActivity looks.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // Removes one entry holding this activity. An activity under two tags keeps the
                // other entry.
                taggedActivities.values().remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // Runs after the callbacks are registered, so activities started from here on are tracked.
        ConfigUtils.AppInitializer.initConfig();
    }

    public static BaseAppLication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // instance is set in onCreate. Calling this before that throws a NullPointerException.
        return instance.getApplicationContext();
    }

    /** The activity last resumed that is still alive, or null when none is. */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Every live activity, oldest first (AppManager closes them). */
    static List<Activity> getActivities() {
        // A copy, so callers may finish activities while looping over it.
        return new ArrayList<>(activities);
    }

    /** Registers an activity under a tag (the room screens: "VoiceMasterRoom", "VideoAudienceRoom"...). */
    public static void addDestoryActivity(Activity activity, String tag) {
        // A second activity under the same tag replaces the first one in the map, without
        // finishing it.
        taggedActivities.put(tag, activity);
    }

    /** Finishes the activity registered under the tag, if it is still alive. */
    public static void destoryActivity(String tag) {
        // Removing frees the tag. An unknown tag does nothing.
        Activity activity = taggedActivities.remove(tag);
        if (activity != null) {
            activity.finish();
        }
    }
}
