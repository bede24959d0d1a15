package com.torteren.secondmoveliveproject.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.MainScreenTestBase;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The circle screens as the app opens them: the launcher, the main screen's circle tab, a circle's row. */
@RunWith(RobolectricTestRunner.class)
public abstract class CircleTestBase extends MainScreenTestBase {
    /**
     * Controllers of the screens opened through next, keyed by their activity. back can only
     * resume a screen that was opened this way.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Idles the main looper until the condition holds (requests answer on a worker thread). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each a 10 ms sleep and 10 ms of looper time, so about 5 s pass
        // before the final check fails. The sleep gives the worker thread time to answer, and the
        // idle runs what it posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The circle's detail as the circle tab (tab one of the main screen) opens it from its row. */
    protected CircleDetailActivity openDetail(int circleId) throws Exception {
        RecyclerView rows = tab(R.id.ll_tab1).requireView().findViewById(R.id.rv_circle);
        String name = find("circles", circleId).get("minGroupName").getAsString();
        await(() -> laidOut(rows).getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows already laid out are compared. Every row whose name matches is clicked.
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) rows.getChildAt(i).performClick();
        }
        // Assumes the click started exactly one activity from the main screen.
        return next(main);
    }

    /** Back from the screen on top to the one below: the top one closes, the one below resumes. */
    protected void back(Activity top, Activity below) {
        top.finish();
        // Pausing and then resuming puts the screen below through the calls it gets on coming back
        // to the top.
        screens.get(below).pause().resume();
    }

    /** The shown dialog that holds a view with this id. */
    protected static android.app.Dialog dialogWith(int viewId) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Newest first, so the latest dialog holding the view wins over older ones still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog showing that view");
    }

    /** Taps row [index] of the list in the shown dialog that has one with this id. */
    protected static void pick(int listId, int index) {
        laidOut((RecyclerView) dialogWith(listId).findViewById(listId)).getChildAt(index).performClick();
    }

    /** The screen the activity started, built from the intent it started it with. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component name. The cast to T is unchecked, so a wrong
        // T fails only where the result is used.
        ActivityController<T> screen = open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * The first entry with this id in the backend store's named array, or null when there is none.
     */
    protected static JsonObject find(String list, int id) {
        for (JsonElement e : BackendServer.store().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Null when the circle has no member with this user id. The circle itself must exist.
     */
    protected static JsonObject member(int circleId, int userId) {
        for (JsonElement m : find("circles", circleId).getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == userId) return m.getAsJsonObject();
        }
        return null;
    }

    /** A tap the picker takes (it ignores taps within 600 ms of its last, a time an earlier test may have left). */
    protected static void tap(View v) throws Exception {
        // Zeroing the picker's static last-click time and moving the clock a second on puts more
        // than 600 ms since it, even while the clock is still near its start.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
    }
}
