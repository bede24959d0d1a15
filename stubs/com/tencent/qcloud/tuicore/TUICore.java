// Stand-in for TUICore (com.tencent.qcloud.tuicore), which is not served: startActivity opens the
// activity of the app's manifest whose class has the given simple name, with the bundle as extras;
// a name no activity has opens nothing.
package com.tencent.qcloud.tuicore;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class TUICore {
    public static void startActivity(String activityName, Bundle param) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                if (info.name.endsWith("." + activityName)) {
                    Intent intent = new Intent().setClassName(app, info.name)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (param != null) intent.putExtras(param);
                    app.startActivity(intent);
                    return;
                }
            }
            Log.w("TUICore", "no activity " + activityName);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            Log.w("TUICore", e);
        }
    }
}
