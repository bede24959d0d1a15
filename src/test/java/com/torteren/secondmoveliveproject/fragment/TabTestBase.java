package com.torteren.secondmoveliveproject.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** A main-screen tab hosted the way MainActivity shows it (added to a container and shown), with the user 13800000001 signed in against the backend stand-in. */
public abstract class TabTestBase {
    protected AppCompatActivity host;
    protected String base;

    @Before
    public void signIn() throws Exception {
        EasyHttp.init(RuntimeEnvironment.getApplication());
        base = "http://127.0.0.1:" + BackendServer.start(0);
        EasyHttp.setBaseUrl(base);
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "token-13800000001");
        UserInfoManager.saveUserInfo(RuntimeEnvironment.getApplication(), "{\"data\":"
                + BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().get("profile") + "}");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    protected View show(Fragment tab) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).show(tab).commitNow();
        return tab.requireView();
    }

    /** Idles the main looper until the condition holds (requests answer on a worker thread). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
