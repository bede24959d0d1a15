package com.torteren.secondmoveliveproject.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    public static class UserScreen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.activity_plain;
        }

        @Override
        public void initData() {
            calls.add("data:" + userDataBean.nick);
        }

        @Override
        public void initView() {
            calls.add("view");
        }
    }

    @Test
    public void screenLoadsSignedInUserAndSavingReplacesItsRow() {
        UserDataBeanDao dao = UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao;
        UserDataEntity old = new UserDataEntity();
        old.nick = "old";
        dao.insertOrReplace(old);
        UserDataEntity me = new UserDataEntity();
        me.nick = "小明";
        me.states = 1;
        me.userId = 7;
        dao.insertOrReplace(me);

        UserScreen screen = Robolectric.buildActivity(UserScreen.class).setup().get();
        assertEquals(Arrays.asList("data:小明", "view"), screen.calls);

        screen.userDataBean.isVip = "1";
        dao.insertOrReplace(screen.userDataBean);
        dao.detachAll();
        List<UserDataEntity> rows = dao.queryBuilder().orderAsc(UserDataBeanDao.Properties.Id).list();
        assertEquals(2, rows.size());
        assertNull(rows.get(0).isVip);
        assertEquals("1", rows.get(1).isVip);
        assertEquals(7, rows.get(1).userId);
    }

    @Test
    public void profileOfTheBackendRoundTripsAndSignOutWipesIt() throws Exception {
        assertNull(UserInfoManager.getUserInfo(app).getData());
        JsonObject profile = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json")))
                .getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", profile);
        UserInfoManager.saveUserInfo(app, reply.toString());

        MinePersonalBean bean = UserInfoManager.getUserInfo(app);
        assertEquals(profile.get("id").getAsInt(), bean.getData().getId());
        assertEquals(profile.get("diamonds").getAsString(), bean.getData().getDiamonds());
        bean.getData().societyShortId = "g1";
        UserInfoManager.saveUserInfo(app, bean);
        assertEquals("g1", UserInfoManager.getUserInfo(app).getData().societyShortId);

        SharedPreferencesUtils.SharedPreRemove(app);
        assertNull(UserInfoManager.getUserInfo(app).getData());
    }

    @Test
    public void topIsTheLastResumedAndTagsCloseTheirActivity() {
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        assertSame(b.get(), BaseAppLication.getTopActivity());
        a.pause().resume();
        assertSame(a.get(), BaseAppLication.getTopActivity());
        a.pause().stop().destroy();
        assertSame(b.get(), BaseAppLication.getTopActivity());

        BaseAppLication.addDestoryActivity(b.get(), "VoiceMasterRoom");
        BaseAppLication.destoryActivity("VideoMasterRoom");
        assertFalse(b.get().isFinishing());
        BaseAppLication.destoryActivity("VoiceMasterRoom");
        assertTrue(b.get().isFinishing());
    }
}
