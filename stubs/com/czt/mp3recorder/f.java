// Stand-in for the czt MP3 recorder module, which is not served, under the shrunk name its caller
// uses: f.av(app) sets the recorder module up with the application; nothing more is needed here.
package com.czt.mp3recorder;

import android.app.Application;

public class f {
    static Application app;

    public static void av(Application application) {
        app = application;
    }
}
