package com.torteren.secondmoveliveproject.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils;
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The backend stand-in on a free port, a logged-in user, and the circle screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAppLication.class)
public abstract class CircleTestBase {
    protected Application app;

    /** Logs in the seeded user with this phone: the token and the stored profile. */
    protected void login(String phone) throws Exception {
        app = RuntimeEnvironment.getApplication();
        EasyHttp.init(app);
        EasyHttp.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        JsonObject user = null;
        for (JsonElement u : BackendServer.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone").getAsString().equals(phone)) user = u.getAsJsonObject();
        }
        SharedPreferencesUtils.saveString(app, "token", user.get("token").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", user.getAsJsonObject("profile"));
        ConfigUtils.UserInfoManager.saveUserInfo(app, reply.toString());
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /** Idles the main looper until the condition holds (requests answer on a worker thread). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The user's circle with this id as the circle tab gets it (CircleViewModel.loadCircles). */
    protected CircleBean myCircle(int id) throws Exception {
        CircleViewModel vm = new CircleViewModel();
        vm.loadCircles();
        await(() -> vm.getCircleListResult().getValue() != null);
        for (CircleBean c : vm.getCircleListResult().getValue().data) if (c.getId() == id) return c;
        throw new AssertionError("not a circle of the user: " + id);
    }

    /** The circle detail opened from the circle tab with "data". */
    protected CircleDetailActivity openDetail(int circleId) throws Exception {
        Intent intent = new Intent(app, CircleDetailActivity.class).putExtra("data", myCircle(circleId));
        return Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
    }

    /** The shown dialog that holds a view with this id. */
    protected static android.app.Dialog dialogWith(int viewId) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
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
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    protected static JsonObject find(String list, int id) {
        for (JsonElement e : BackendServer.store().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    protected static JsonObject member(int circleId, int userId) {
        for (JsonElement m : find("circles", circleId).getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == userId) return m.getAsJsonObject();
        }
        return null;
    }
}
