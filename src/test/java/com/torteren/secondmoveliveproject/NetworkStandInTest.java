package com.torteren.secondmoveliveproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/** EasyHttp against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStandInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EasyHttp.init(app);
        EasyHttp.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        SharedPreferencesUtils.saveString(app, "token", "token-13800000001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Sends the request and idles the paused main looper until its callback has run there. */
    private Object call(PostRequest request) throws Exception {
        Object[] result = new Object[1];
        Looper[] looper = new Looper[1];
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                looper[0] = Looper.myLooper();
                result[0] = s;
            }

            @Override
            public void onError(ApiException e) {
                looper[0] = Looper.myLooper();
                result[0] = e;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result[0]);
        assertSame(Looper.getMainLooper(), looper[0]);
        return result[0];
    }

    private JSONObject post(String path) throws Exception {
        return new JSONObject((String) call(EasyHttp.post(path).accessToken(true).timeStamp(true)));
    }

    @Test
    public void loginByPhoneThenProfileReachesOnSuccessOnMainThread() throws Exception {
        SharedPreferencesUtils.SharedPreRemove(app);
        JSONObject login = new JSONObject((String) call(EasyHttp.post(BaseNetWorkAllApi.APP_LOGIN).params("phone", "13800000001")));
        assertEquals(0, login.getInt("code"));
        SharedPreferencesUtils.saveString(app, "token", login.getJSONObject("data").getString("token"));

        JSONObject profile = post(BaseNetWorkAllApi.APP_getMessage);
        assertEquals(0, profile.getInt("code"));
        assertEquals("10001", profile.getJSONObject("data").getString("tengxuncode"));
    }

    @Test
    public void signingInTodayShowsInTheSignRecord() throws Exception {
        JSONObject before = post(BaseNetWorkAllApi.APP_SIGN_RECORD).getJSONObject("data");
        assertEquals("0", before.getString("todaySigned"));
        assertEquals(7, before.getJSONArray("list").length());

        JSONObject signIn = post(BaseNetWorkAllApi.APP_qiandao);
        assertEquals(0, signIn.getInt("code"));

        JSONObject after = post(BaseNetWorkAllApi.APP_SIGN_RECORD).getJSONObject("data");
        assertEquals("1", after.getString("todaySigned"));
        assertEquals("1", after.getString("onDay"));
        assertEquals(1, post(BaseNetWorkAllApi.APP_qiandao).getInt("code"));
    }

    @Test
    public void unknownTokenIsAnsweredWith1001() throws Exception {
        SharedPreferencesUtils.saveString(app, "token", "no-such-token");
        assertEquals(1001, post(BaseNetWorkAllApi.APP_getMessage).getInt("code"));
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        BackendServer.stop();
        Object result = call(EasyHttp.post(BaseNetWorkAllApi.APP_getMessage));
        assertEquals(ApiException.class, result.getClass());
    }
}
