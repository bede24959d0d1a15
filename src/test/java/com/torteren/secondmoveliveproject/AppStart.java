/*
 * Drives the app headlessly under Robolectric. start() points the app's server_url preference at
 * BackendServer on loopback and initializes config. It then opens the login screen, submits a
 * number and polls the main looper until login starts another activity, which it builds and lets
 * settle. show() prints each screen's visible texts, gathered by the recursive collect(), and
 * draws the decor view into a 1080x1920 PNG.
 */
package com.torteren.secondmoveliveproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.spg.common.CommonConfig;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/**
 * The start command (README): runs the launcher with the backend stand-in on loopback, logs in as
 * the seeded user, prints the texts of each screen reached and saves a PNG of it in target/screens.
 * -DuseMjMain=true picks the second main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value BackendServer.start(0) returns becomes the port in the URL; commit writes it
        // synchronously, before AppInitializer.initConfig runs.
        app.getSharedPreferences("settings", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + BackendServer.start(0)).commit();
        AppInitializer.initConfig();
        // Boolean.getBoolean reads a system property, so useMjMain stays false unless the property
        // is set to true.
        CommonConfig.useMjMain = Boolean.getBoolean("useMjMain");
        // The device's media player: every sound "plays" for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A device with animations off, so endless animations end at once and the looper settles.
        android.animation.ValueAnimator.setDurationScale(0f);

        Activity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        show(login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        // Polls up to 500 times, 10 ms apart, about five seconds, draining the main looper each
        // round so the login reply's callbacks run. If nothing starts, next stays null and the
        // class lookup below throws NullPointerException.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // The recorded intent is rebuilt into a real activity of the named class, with that intent
        // as its launch intent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // A fixed hundred rounds of 10 ms with idling give the main screen's startup requests time
        // to land before it is captured.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(main);
        BackendServer.stop();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // The decor view is measured and laid out at the bitmap's exact size so that draw has
        // bounds to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity class, so a later run overwrites the previous PNG
        // of the same screen.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // hidden containers never print.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; each other text is appended in brackets with a trailing space,
        // so two labels A and B give "[A] [B] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
