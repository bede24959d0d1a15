package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.spg.common.CommonConfig;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKitImpl;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The main screen as the launcher opens it for the seeded user 13800000001, against the backend stand-in on loopback; MainActivityTest and the tab tests build on it. */
public abstract class MainScreenTestBase {
    protected Application app;
    /**
     * Kept newest first, so teardown destroys activities in the reverse order they were opened.
     */
    private final List<ActivityController<?>> built = new java.util.ArrayList<>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    /** Builds and shows an activity; every one is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Inserting at the front makes the teardown loop reach the most recently opened activity
        // first.
        built.add(0, c);
        return c;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + BackendServer.start(0)).commit();
        // This runs after the URL is stored.
        AppInitializer.initConfig();
        // Every media source reports a 1000 ms duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The youth-mode prompt is answered unless a test is about it.
        SharedPreferencesUtils.saveString(app, "youthModeShow", "true");
    }

    @After
    public void tearDown() {
        // Work still queued on the looper runs while the activities are alive, before they are
        // torn down.
        settle();
        TUICallKitImpl.endCall();
        // Activities a test already destroyed itself are skipped.
        for (ActivityController<?> c : built) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        BackendServer.stop();
        // A static flag left set would carry that mode into the next test in this process.
        CommonConfig.isCssjMode = false;
        // A gift left playing holds the app-wide flag, as in one process; each test starts a new one.
        com.torteren.secondmoveliveproject.base.BaseAppLication.canPlayGift = true;
    }

    /** Idles the main looper until the condition holds (requests run on worker threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so it returns at once if it already holds. It
        // gives up after 300 tries of 10 ms, about 3 s of real time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not reached", i < 300);
            Thread.sleep(10);
            settle();
        }
    }

    /** Runs what is due on the main looper; when a test holds frames to the clock, one frame passes too (layout and what waits behind it). */
    protected static void settle() {
        // ZERO runs only tasks already due. With frames paused, 16 ms moves the clock by one
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.isPaused() ? Duration.ofMillis(16) : Duration.ZERO);
    }

    protected JsonObject seededUser() {
        // The seeded user is the first entry in the store's users array.
        return BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The seeded user's login. */
    protected MainActivity login() throws Exception {
        return login("13800000001");
    }

    /** Logs in on the launcher with this phone as a user would and opens the main screen it starts. */
    protected MainActivity login(String phone) throws Exception {
        QuickLoginActivity login = open(QuickLoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_login).performClick();
        // getNextStartedActivity removes the intent it returns, so it is kept in the same call
        // that tests it.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The login screen must finish itself when it hands over to the main screen.
        assertTrue(login.isFinishing());
        controller = open(MainActivity.class, next[0]);
        main = controller.get();
        // The main screen is ready once it reports isFirst false.
        waitUntil(() -> !main.isFirst);
        return main;
    }

    /**
     * Consumes the intent, so the next call sees only later starts.
     */
    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected Dialog dialogWith(String text) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A later match in the shown list overwrites an earlier one.
                if (d.isShowing() && textOf(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth first in child order, each TextView (buttons and fields included) adding its text and
     * a newline. A title "A" above a button "OK" gives "A\nOK\n".
     */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        // 1080 px wide exactly, up to 4000 px tall. Rows are only bound once the list is measured
        // and laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Taps a tab of the main screen and gives back the fragment it shows. */
    protected Fragment tab(int id) {
        main.findViewById(id).performClick();
        settle();
        // Read after settle, so the fragment the click switched to is current.
        return main.currentFragment;
    }
}
