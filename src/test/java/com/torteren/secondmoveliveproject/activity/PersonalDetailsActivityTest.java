/*
 * Opens PersonalDetailsActivity from hand-built Intents and checks own and other users' pages
 * against the BackendServer store. Instead of going through the login screen, setUp stores a
 * token, saves the first user's profile through UserInfoManager and inserts a local
 * UserDataEntity. Tests then edit store entries or that entity to change what the next request or
 * tap sees. Every page goes into a list so tearDown can destroy each one before the server stops.
 * waitFor moves the main-looper clock while it polls, so delayed posts and timers on the page run
 * as well.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torteren.secondmoveliveproject.GiftBottomDialog;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.FriendsSetingActivity;
import com.torteren.secondmoveliveproject.activity.group.GroupJoinActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The personal page as the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The local user row; a test changes its sex and inserts it again to change what the page
     * reads on the next tap.
     */
    private UserDataEntity me;
    private String base;
    /**
     * Every page built, in order; tearDown destroys all of them, and a test that removes one
     * destroys it itself.
     */
    private final List<ActivityController<PersonalDetailsActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + BackendServer.start(0);
        EasyHttp.setBaseUrl(base);
        // Token for the first seeded phone, so requests are accepted; refusedLoginLogsOut
        // overwrites it with one the server refuses.
        SharedPreferencesUtils.saveString(app, "token", "token-13800000001");
        JsonObject reply = new JsonObject();
        // The first user's profile is wrapped under "data" like a server reply before it is saved.
        reply.add("data", user(1).getAsJsonObject("profile"));
        UserInfoManager.saveUserInfo(app, reply.toString());
        me = new UserDataEntity();
        // The local user is id 1 with sex "1" and no VIP; the chat test depends on sex and flips
        // it to "2".
        me.states = 1;
        me.userId = 1;
        me.sex = "1";
        me.isVip = "0";
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.insertOrReplace(me);
    }

    @After
    public void tearDown() {
        for (ActivityController<PersonalDetailsActivity> page : pages) page.pause().stop().destroy();
        BackendServer.stop();
    }

    private static JsonObject user(int id) {
        // Ids count from 1, so user(2) reads index 1 of the users array.
        return BackendServer.store().getAsJsonArray("users").get(id - 1).getAsJsonObject();
    }

    /** Idles the main looper (its clock too) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each a 10 ms real sleep plus 100 ms of looper time: about 3 s real and
        // 30 s of looper time before "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private PersonalDetailsActivity open(Intent intent) throws InterruptedException {
        // The page joins pages before the wait, so tearDown destroys it even when the wait fails.
        pages.add(Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup());
        PersonalDetailsActivity page = pages.get(pages.size() - 1).get();
        // data is set once the profile reply has been applied.
        waitFor(() -> page.data != null);
        return page;
    }

    private PersonalDetailsActivity openOther(String userid) throws InterruptedException {
        return open(new Intent(app, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "other").putExtra("userid", userid));
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownPageShowsOwnControlsAndOpensTheEditor() throws Exception {
        // "self" shows rl_myself and hides the other-user controls; tapping rl_myself opens the
        // editor.
        PersonalDetailsActivity page = open(new Intent(app, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
        assertEquals("小明", text(page, R.id.heard_text));
        assertEquals(View.VISIBLE, page.rl_myself.getVisibility());
        for (View v : new View[]{page.rl_other, page.botton_linyout, page.tv_guanzhuBtn, page.rlShare}) assertEquals(View.GONE, v.getVisibility());
        click(page, R.id.rl_myself);
        assertEquals(EditDataActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherUsersPageShowsTheProfilePostsAndVideo() throws Exception {
        JsonArray dynamics = BackendServer.store().getAsJsonArray("dynamics");
        // Eleven copies of the first dynamic, with ids 101 to 111 and later publish times, are
        // appended so the list needs more than one page.
        for (int i = 1; i <= 11; i++) {
            JsonObject post = dynamics.get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", 100 + i);
            post.addProperty("fabuTime", "2024-06-" + (10 + i) + " 10:00:00");
            dynamics.add(post);
        }
        PersonalDetailsActivity page = openOther("2");
        assertEquals("小红", text(page, R.id.heard_text));
        assertEquals("ID: 100002", text(page, R.id.tv_account_id));
        assertTrue(text(page, R.id.tv_age).endsWith("岁"));
        assertEquals("玩搭子", text(page, R.id.tv_recommend));
        assertEquals("喜欢唱歌", text(page, R.id.tvSignature));
        assertEquals("8s", text(page, R.id.tvTimeLength));
        assertEquals(View.GONE, page.tvJuli.getVisibility());
        assertEquals(View.GONE, page.ivVip.getVisibility());
        assertEquals(2, page.recy_photo.getAdapter().getItemCount());
        assertEquals(3, page.recy_biaoqian.getAdapter().getItemCount());
        assertEquals("关注TA", text(page, R.id.tv_guanzhuBtn));
        assertEquals("杭州穿搭圈", text(page, R.id.tv_circle_nick));
        assertEquals("进入", text(page, R.id.tv_enter_circle));
        // The wait is until aliPlayer plays the seeded video file.
        waitFor(() -> page.aliPlayer.playing);
        assertTrue(page.aliPlayer.source.getUri().endsWith("/files/video2.mp4"));

        RecyclerView posts = page.findViewById(R.id.rv_dynamic);
        // The first load shows 10 posts; autoLoadMore adds the next page for 12, and the wait also
        // needs the refresh layout back to None. After one post is removed from the store, a
        // refresh reloads from the first page and shows 10 again.
        waitFor(() -> posts.getAdapter().getItemCount() == 10);
        page.srView.autoLoadMore();
        waitFor(() -> posts.getAdapter().getItemCount() == 12 && page.srView.getState() == RefreshState.None);
        dynamics.remove(0);
        page.srView.autoRefresh();
        waitFor(() -> posts.getAdapter().getItemCount() == 10);
        // Removed from pages so tearDown does not destroy it again; floatView must be detached
        // afterwards.
        pages.remove(0).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.floatView.isAttachedToWindow());
    }

    @Test
    public void refusedLoginLogsOut() throws Exception {
        SharedPreferencesUtils.saveString(app, "token", "stale");
        // Built without open(), since data may never be set for a refused request; the wait is on
        // the page finishing.
        pages.add(Robolectric.buildActivity(PersonalDetailsActivity.class,
                new Intent(app, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "other").putExtra("userid", "2")).setup());
        PersonalDetailsActivity page = pages.get(0).get();
        waitFor(page::isFinishing);
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().isEmpty());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        click(page, R.id.tv_guanzhuBtn);
        // Following raises user 2's fansnum in the store to 1; the second tap unfollows and resets
        // the button text.
        waitForToast("关注成功");
        assertEquals("已关注", text(page, R.id.tv_guanzhuBtn));
        assertEquals(1, user(2).getAsJsonObject("profile").get("fansnum").getAsInt());
        click(page, R.id.tv_guanzhuBtn);
        waitForToast("已取消关注");
        assertEquals("关注TA", text(page, R.id.tv_guanzhuBtn));
    }

    @Test
    public void chatOnlyBetweenOppositeSexesAndGiftSheet() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        click(page, R.id.tv_chat);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("chatId"));
        assertEquals("小红", chat.getStringExtra("chatName"));
        // Only the database row changes, not the page, so the next tap shows that the chat check
        // reads the local user each time; with both users' sex "2" it shows the toast and starts
        // nothing.
        me.sex = "2";
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.insertOrReplace(me);
        click(page, R.id.tv_chat);
        assertEquals("同性之间,禁止交流", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The gift sheet still opens, as a GiftBottomDialog tagged "chat".
        click(page, R.id.tv_sendLW);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("chat") instanceof GiftBottomDialog);
    }

    @Test
    public void giftAndCopyIdWaitForTheProfile() throws Exception {
        // With the server stopped no profile arrives, so both taps do nothing: no gift sheet and
        // no toast.
        BackendServer.stop();
        pages.add(Robolectric.buildActivity(PersonalDetailsActivity.class,
                new Intent(app, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "other").putExtra("userid", "2")).setup());
        PersonalDetailsActivity page = pages.get(0).get();
        click(page, R.id.tv_sendLW);
        click(page, R.id.tv_account_id);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("chat"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartInvitesToVideoOrAsksForTopUp() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        // With enough diamonds, a heart tap sends a match invite to 10002 and shows the waiting
        // toast, and no dialog stays showing.
        click(page, R.id.llHeart);
        waitForToast("已发出视频邀请，请等待对方接听");
        assertEquals("10002", BackendServer.store().getAsJsonArray("matchInvites").get(0).getAsJsonObject().get("to").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With 10 diamonds the tap shows a dialog and sends no second invite.
        user(1).getAsJsonObject("profile").addProperty("diamonds", 10);
        Thread.sleep(600);
        click(page, R.id.llHeart);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, BackendServer.store().getAsJsonArray("matchInvites").size());

        ShadowDialog.getLatestDialog().dismiss();
        // Raising user 2's minimgmoney to "50" also brings up a dialog.
        user(2).getAsJsonObject("profile").addProperty("minimgmoney", "50");
        Thread.sleep(600);
        click(page, R.id.llHeart);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharePopupSharesToWeChatQqAndWeibo() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        // A dynamic proxy replaces wxApi: it records the request passed to sendReq, returns true
        // from every boolean method and null from all others, so no WeChat client is needed.
        page.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent[0] = (SendMessageToWX.Req) args[0];
            return m.getReturnType() == boolean.class ? true : null;
        });
        click(page, R.id.rlShare);
        // Opening the popup dims the window to 0.8 alpha; a share dismisses it and restores 1.
        assertEquals(0.8f, page.getWindow().getAttributes().alpha, 0.001);
        page.popupWindow.getContentView().findViewById(R.id.ll_wixinfriend).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        assertTrue(((WXWebpageObject) sent[0].message.mediaObject).webpageUrl.endsWith("/html/share.html?invitationcode=INV1"));
        assertFalse(page.popupWindow.isShowing());
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0.001);
        click(page, R.id.rlShare);
        page.popupWindow.getContentView().findViewById(R.id.ll_wx_pyq).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent[0].scene);

        click(page, R.id.rlShare);
        page.popupWindow.getContentView().findViewById(R.id.ll_qq).performClick();
        // QQ sharing starts an mqqapi Intent; a result with ret 0 fed back reaches the listener,
        // seen by its onComplete log line.
        Intent qq = shadowOf(page).getNextStartedActivity();
        assertEquals("mqqapi", qq.getData().getScheme());
        shadowOf(page).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertTrue(ShadowLog.getLogsForTag("PersonalDetailsActivity").stream().anyMatch(l -> l.msg.startsWith("onComplete")));

        click(page, R.id.rlShare);
        page.popupWindow.getContentView().findViewById(R.id.ll_weibo).performClick();
        // With no Weibo client the tap only shows a toast; a handler from WBAPIFactory is then
        // set, and a result with errcode 0 shows the share-done toast.
        assertEquals("请先安装微博客户端", ShadowToast.getTextOfLatestToast());
        page.weiboHandler = WBAPIFactory.createWBAPI(page);
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyIdPlayVoiceAndPreviewBanner() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        click(page, R.id.tv_account_id);
        // The tap copies the bare id without the "ID: " prefix shown on screen.
        assertEquals("100002", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Registered as 8000 ms long so the voice can play; the same MediaInfo later schedules an
        // error 1000 ms in.
        ShadowMediaPlayer.MediaInfo voice = new ShadowMediaPlayer.MediaInfo(8000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/files/voice2.mp3"), voice);
        // Slot 0 holds the player made at startup and slot 1 later the stopped one; both must
        // reach END once the failing play has run.
        MediaPlayer[] before = {page.mediaPlayer, null};
        click(page, R.id.rlVoiceSign);
        waitFor(() -> page.mediaPlayer.isPlaying());
        waitFor(() -> page.ivVoiceSign.getDrawable() instanceof GifDrawable);
        click(page, R.id.rlVoiceSign);
        assertFalse(page.mediaPlayer.isPlaying());
        // Played again, the stopped player and the one made at start are released; after a
        // failed stream the next tap plays again.
        before[1] = page.mediaPlayer;
        voice.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        click(page, R.id.rlVoiceSign);
        // The stream error sets mediaPlayer to null, and the next tap builds a new player that
        // plays.
        waitFor(() -> page.mediaPlayer == null);
        for (MediaPlayer p : before) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        click(page, R.id.rlVoiceSign);
        waitFor(() -> page.mediaPlayer != null && page.mediaPlayer.isPlaying());

        // Child 0 of the banner is its pager; tapping its first page opens the preview dialog with
        // one image, "1/1".
        ViewGroup pager = (ViewGroup) page.person_xbnaer.getChildAt(0);
        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1/1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void circleCardJoinsOrEntersAndReloads() throws Exception {
        // One circle whose only member is user 2: the card shows "加入" and opens GroupJoinActivity
        // with circle_id "1".
        BackendServer.store().add("circles", JsonParser.parseString(
                "[{\"id\": 1, \"minGroupName\": \"穿搭圈\", \"groupHeads\": \"\", \"members\": [{\"userId\": 2}]}]"));
        PersonalDetailsActivity page = openOther("2");
        assertEquals("加入", text(page, R.id.tv_enter_circle));
        assertEquals("穿搭圈", text(page, R.id.tv_circle_nick));
        page.clCircle.performClick();
        Intent join = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("1", join.getStringExtra("circle_id"));

        BackendServer.store().getAsJsonArray("circles").get(0).getAsJsonObject().getAsJsonArray("members")
                .add(JsonParser.parseString("{\"userId\": 1}"));
        // Adding user 1 to the members and returning RESULT_OK reloads the card to "进入", and the
        // card then opens CircleDetailActivity.
        shadowOf(page).receiveResult(join, Activity.RESULT_OK, null);
        waitFor(() -> text(page, R.id.tv_enter_circle).equals("进入"));
        page.clCircle.performClick();
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        BackendServer.store().getAsJsonArray("circles").get(0).getAsJsonObject().getAsJsonArray("members").remove(1);
        // With the membership removed, CircleQuitEvent reloads the card back to "加入".
        EventBus.getDefault().post(new CircleQuitEvent(1, true));
        waitFor(() -> text(page, R.id.tv_enter_circle).equals("加入"));
    }

    @Test
    public void settingsOpenWithExtrasAndBackReturnsToTheRoom() throws Exception {
        PersonalDetailsActivity page = openOther("2");
        click(page, R.id.rl_other);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendsSetingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings receive user 2's id, IM id and sex; back on a page opened without identity only
        // finishes it.
        assertEquals("2", settings.getStringExtra("userid"));
        assertEquals("10002", settings.getStringExtra("imId"));
        assertEquals(2, settings.getIntExtra("sex", 0));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // Opened with identity "audience", rl_back_white starts the voice room audience screen and
        // finishes the page.
        PersonalDetailsActivity fromRoom = open(new Intent(app, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "other")
                .putExtra("userid", "3").putExtra("identity", "audience"));
        assertEquals("芳芳", text(fromRoom, R.id.heard_text));
        click(fromRoom, R.id.rl_back_white);
        assertEquals(VoiceRoomNewAudienceActivity.class.getName(), shadowOf(fromRoom).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromRoom.isFinishing());
    }
}
