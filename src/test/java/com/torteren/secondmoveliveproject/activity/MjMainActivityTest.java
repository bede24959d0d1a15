/*
 * Drives MjMainActivity end to end in Robolectric. Each test logs in through QuickLoginActivity
 * with the first seeded phone and lets MainActivityLauncher pick the Intent. It builds the screen
 * from that Intent, then edits the BackendServer store or posts IM, call and EventBus events to
 * check how the screen reacts. setUp must start the server before its loopback URL goes to
 * EasyHttp and the "settings" preference, and it sets the static CommonConfig.useMjMain so the
 * launcher routes here. tearDown ends any call, destroys the screen and resets the flag, because
 * all three are process-wide. Replies arrive on worker threads, so await mixes real sleeps with
 * main-looper idling.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.im.helper.GroupHelper;
import com.google.gson.JsonObject;
import com.spg.common.CommonConfig;
import com.spg.common.event.GiftEvent;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallkit.IMCallKitHelper;
import com.tencent.qcloud.tuikit.tuicallkit.IMVideoSendEvent;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKitImpl;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;
import com.tencent.qcloud.tuikit.tuicallkit.view.function.TUICallingWaitFunctionView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity;
import com.torteren.secondmoveliveproject.bean.RoomMinimalityEvent;
import com.torteren.secondmoveliveproject.e.MainActivityLauncher;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.fragment.HomePageFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.ThreeFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.VideoWallFragment;
import com.torteren.secondmoveliveproject.fragment.circle.CircleParentFragment;
import com.torteren.secondmoveliveproject.svga.SvgaView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The second main screen, opened by MainActivityLauncher with useMjMain, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MjMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held so tearDown can destroy the screen; a test that destroys it itself sets this to null so
     * tearDown skips it.
     */
    private ActivityController<MjMainActivity> screen;
    /**
     * Loopback root with the server's port, also used to build file URLs such as the gift asset.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        EasyHttp.init(app);
        base = "http://127.0.0.1:" + BackendServer.start(0);
        // The same URL goes both to EasyHttp and to the "server_url" preference, so both routes
        // reach the local server.
        EasyHttp.setBaseUrl(base);
        app.getSharedPreferences("settings", 0).edit().putString("server_url", base).commit();
        CommonConfig.useMjMain = true;
        // Every media source reports a 1000 ms duration with no preparation delay, so anything the
        // screen plays can prepare in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Call state lives in static fields of TUICallKitImpl, so a call left by one test is ended
        // before anything else is torn down.
        TUICallKitImpl.endCall();
        if (screen != null) screen.pause().stop().destroy();
        BackendServer.stop();
        // Left true, this static flag would send later logins to MjMainActivity.
        CommonConfig.useMjMain = false;
    }

    /**
     * Index into the store's users array; 0 is the user whose phone start() types, so profile()
     * edits reach the logged-in screen.
     */
    private static JsonObject user(int i) {
        return BackendServer.store().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    private static JsonObject profile() {
        return user(0).getAsJsonObject("profile");
    }

    private static void await(BooleanSupplier done) {
        // Up to 500 rounds of a 10 ms real sleep followed by running all queued main-looper work,
        // about 5 s in total. idle() does not move the looper clock, so delayed posts stay
        // pending. The check after the loop turns a condition that never held into a "timed out"
        // failure, and InterruptedException is wrapped so callers need no throws clause.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Logs in on the launcher screen, then opens the main screen MainActivityLauncher picks (with the task, if any). */
    private MjMainActivity start(String task) {
        // The launcher screen is built and fully set up, as an app start would show it.
        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        // The login request returns on a worker thread; the login screen finishing shows that the
        // reply came back and the next screen was started.
        await(login::isFinishing);
        // Consumes the Intent the login started, so a later read sees only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (task != null) {
            // With a task, the launcher helper is called directly from the login screen, and its
            // Intent replaces the one the login started.
            MainActivityLauncher.startMainActivityWithTask(login, task);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Proves useMjMain made the launcher choose MjMainActivity.
        assertEquals(MjMainActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(MjMainActivity.class, intent).setup();
        MjMainActivity mj = screen.get();
        // isFirst clears once startup work finishes; a startup that opens another screen instead
        // may never clear it, so a started activity also ends the wait. peek leaves that Intent
        // queued for the test to read.
        await(() -> !mj.isFirst || shadowOf(app).peekNextStartedActivity() != null);
        return mj;
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains every Intent started so far and returns their class names in start order; calling
        // it only to clear the queue lets the next call see just new starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** The newest showing dialog that has a view with this id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest first so a dialog stacked over an older one wins; shown dialogs stay in
        // this list after dismissal, hence the isShowing check. Returns null when none matches.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = dialogWith(R.id.tv_content);
        // Null when no showing dialog has tv_content, which lets tests assert that no dialog is
        // up.
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // Idles after the click so work the click posted to the main looper has already run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensMjOnTheHomeTabAndTabsSwitchFragments() {
        MjMainActivity mj = start(null);
        // With no task the screen opens on HomePageFragmentCSSJ with ivTabCircle selected; each
        // tab tap swaps both the shown fragment and the selected icon.
        assertTrue(mj.currentFragment instanceof HomePageFragmentCSSJ && mj.currentFragment.isAdded());
        assertTrue(mj.ivTabCircle.isSelected());
        click(mj.findViewById(R.id.ll_tab1));
        assertTrue(mj.currentFragment instanceof CircleParentFragment && mj.currentFragment.isAdded());
        assertTrue(mj.iv_tab1.isSelected() && !mj.ivTabCircle.isSelected());
        click(mj.findViewById(R.id.ll_video_wall));
        assertTrue(mj.currentFragment instanceof VideoWallFragment);
    }

    @Test
    public void taskExtraPicksTheStartingTab() {
        MjMainActivity mj = start("chat");
        // The "chat" task starts on ThreeFragmentCSSJ and moves the selection to iv_tab3.
        assertTrue(mj.currentFragment instanceof ThreeFragmentCSSJ);
        assertTrue(mj.iv_tab3.isSelected() && !mj.ivTabCircle.isSelected());
    }

    @Test
    public void profileIsReloadedOnResumeAndStored() {
        MjMainActivity mj = start(null);
        // Changed in the store after startup, so only a reload triggered by pause and resume can
        // bring 555 to the screen.
        profile().addProperty("diamonds", 555);
        screen.pause().resume();
        await(() -> "555".equals(mj.userDataBean.diamonds));
        // detachAll drops greenDAO's cached entities, so loadAll reads the stored row again and
        // shows the value was written to the database.
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.detachAll();
        assertEquals("555", UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().get(0).diamonds);
        assertEquals("你好呀", com.torteren.secondmoveliveproject.base.BaseAppLication.getInstance().sayHelloText);
    }

    @Test
    public void refusedLoginWipesTheUserAndOpensLogin() {
        MjMainActivity mj = start(null);
        // Clears the starts left from login, so the later check sees only what the refused request
        // started.
        started();
        // The stored token no longer matches the one the app holds, so the reload on resume is
        // refused.
        user(0).addProperty("token", "expired");
        screen.pause().resume();
        await(mj::isFinishing);
        assertTrue(UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().isEmpty());
        assertTrue(started().contains(QuickLoginActivity.class.getName()));
        // Started just before destroy to check that destroy stops it and resets the call kit's
        // static callbacks to null.
        mj.messageAnimator.start();
        screen.pause().stop().destroy();
        // Nulled so tearDown does not destroy it a second time.
        screen = null;
        assertFalse(mj.messageAnimator.isStarted());
        assertNull(TUICallingWaitFunctionView.onICheckBalance);
        assertNull(TUICallKitImpl.onHangupListener);
    }

    @Test
    public void unfinishedProfileOpensTheCompletionScreen() {
        // Set before start, so the first profile load already carries it; start then returns on
        // the started activity rather than on isFirst.
        profile().addProperty("iswanshan", 2);
        start(null);
        assertTrue(started().contains(PerfecttheinformationActivity.class.getName()));
    }

    @Test
    public void frozenAccountShowsTheFrozenDialog() {
        // Also set before login, so the first profile the screen loads carries it.
        profile().addProperty("states", 2);
        start(null);
        assertEquals("您的账号已被冻结", dialogText());
    }

    @Test
    public void accountChecksAskForRealNameThenForAContact() {
        // This profile brings up the pending real-name dialog with the user's ID. The fields
        // change while that dialog is still open, so the check run after cancel sees the new
        // profile and asks for a contact instead.
        profile().addProperty("sex", 2);
        profile().addProperty("isReal", 1);
        profile().addProperty("isConstraintReal", 1);
        MjMainActivity mj = start(null);
        assertEquals("实名认证审核中\nID: 100001", dialogText());
        profile().addProperty("isConstraintReal", 0);
        profile().addProperty("wechatNum", "");
        click(dialogWith(R.id.tv_content).findViewById(R.id.tv_cancel));
        await(() -> "请绑定联系方式".equals(dialogText()));
        // Cleared so the confirm tap's start is the only one left.
        started();
        click(dialogWith(R.id.tv_content).findViewById(R.id.tv_confirm));
        assertEquals(List.of(MobileShowConfigActivity.class.getName()), started());
    }

    @Test
    public void dailySignInOpensItselfSwitchesTheReminderAndSigns() {
        MjMainActivity mj = start(null);
        // The sign-in dialog opens by itself after startup, showing a streak of 0 days.
        await(() -> dialogWith(R.id.recy_signin) != null);
        Dialog sign = dialogWith(R.id.recy_signin);
        assertEquals("已连续签到0天", ((TextView) sign.findViewById(R.id.continuous_singin)).getText().toString());
        // rlSwitch toggles the reminder; the wait is on the screen's signAlert, then the store's
        // alert and the toast show the request and its reply.
        click(sign.findViewById(R.id.rlSwitch));
        await(() -> "0".equals(mj.signAlert));
        assertEquals("0", user(0).get("alert").getAsString());
        assertEquals("签到提醒已关闭", ShadowToast.getTextOfLatestToast());
        // iv_shouru signs in. Success opens a dialog with tvSignSuccessDay, the streak going from
        // 0 to 1, and today's ISO date string appears in the user's signDates.
        click(sign.findViewById(R.id.iv_shouru));
        await(() -> dialogWith(R.id.tvSignSuccessDay) != null);
        Dialog done = dialogWith(R.id.tvSignSuccessDay);
        assertEquals("连续签到1天成功", ((TextView) done.findViewById(R.id.tvSignSuccessDay)).getText().toString());
        assertTrue(user(0).getAsJsonArray("signDates").toString().contains(LocalDate.now().toString()));
    }

    @Test
    public void newVersionOffersAnUpdateThatDownloads() {
        // appVersion is changed before login so the version check run at startup sees it.
        BackendServer.store().getAsJsonObject("appVersion").addProperty("verint", "47");
        MjMainActivity mj = start(null);
        await(() -> dialogWith(R.id.tv_versionSJ) != null);
        Dialog update = dialogWith(R.id.tv_versionSJ);
        // Without updatestate changed, tv_close is visible; compare the forced case below.
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_close).getVisibility());
        TextView button = update.findViewById(R.id.tv_versionSJ);
        // The tap starts the download. The wait is on the button's finished text, and then the
        // full progress bar and the saved file's length under getFilesDir are checked.
        click(button);
        await(() -> "下载完成".equals(button.getText().toString()));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.downProgressBar)).getProgress());
        assertTrue(button.isEnabled() && new File(mj.getFilesDir(), "app-release.apk").length() == 262144);
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        BackendServer.store().getAsJsonObject("appVersion").addProperty("verint", "47");
        // updatestate 1 makes the offer forced: tv_close becomes INVISIBLE rather than GONE, and
        // the dialog cannot be cancelled.
        BackendServer.store().getAsJsonObject("appVersion").addProperty("updatestate", 1);
        start(null);
        await(() -> dialogWith(R.id.tv_versionSJ) != null);
        Dialog update = dialogWith(R.id.tv_versionSJ);
        assertEquals(View.INVISIBLE, update.findViewById(R.id.tv_close).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void youthPromptOpensTheYouthModeSwitch() {
        MjMainActivity mj = start(null);
        started();
        // youthModeShow is not preset in this class, so the youth prompt shows; tv_open serves
        // both to find the dialog and as its button.
        click(dialogWith(R.id.tv_open).findViewById(R.id.tv_open));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(YouthModeOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("youngMode", next.getStringExtra("status"));
        // Once the prompt is answered, the preference is no longer "true", the value
        // MainScreenTestBase presets to skip the prompt.
        assertNotEquals("true", SharedPreferencesUtils.getString(mj, "youthModeShow", ""));
    }

    @Test
    public void secondBackPressAsksToExit() {
        MjMainActivity mj = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key goes straight to onKeyDown: the first press only shows a toast with no
        // dialog, and the second opens the exit confirmation.
        assertTrue(mj.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(dialogText());
        mj.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("确定要退出程序吗？", dialogText());
    }

    @Test
    public void imMessagesShowNoticesMatchesGroupsAndTheArrivalHint() {
        MjMainActivity mj = start(null);
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMUserInfo red = new V2TIMUserInfo("10002", "http://127.0.0.1/a.png");
        // Each delivery hits a branch of the screen's IM listener: a non-JSON body is dropped
        // without a crash, a type 3 secretary message shows its text in a dialog, a type 1 one
        // counts an online notice, and im_tip_qbt group_active_user puts the sender's c2c
        // conversation in a group.
        im.deliverC2CCustomMessage(red, "不是JSON".getBytes());
        im.deliverC2CCustomMessage(red, "{\"businessID\":\"Custom_Secretary_Message\",\"type\":3,\"text\":\"系统维护通知\"}".getBytes());
        // Read just before the online notice, so the check is an increase of exactly one, whatever
        // earlier tests left in this static.
        int online = MainActivityLauncher.onlineNotifyCount;
        im.deliverC2CCustomMessage(red, "{\"businessID\":\"Custom_Secretary_Message\",\"type\":1,\"text\":\"你的亲密度好友小红上线了\"}".getBytes());
        im.deliverC2CCustomMessage(red, "{\"businessID\":\"im_tip_qbt\",\"type\":\"group_active_user\"}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统维护通知", dialogText());
        assertEquals(online + 1, MainActivityLauncher.onlineNotifyCount);
        assertTrue(GroupHelper.getConversationGroup().contains("c2c_10002"));
        // A custom_matching invite shows the answer dialog; the plain text message after it sets
        // avatarNotified and shows llInfo.
        im.deliverC2CCustomMessage(red, "{\"businessID\":\"custom_matching\",\"type\":1,\"chatID\":\"10002\",\"name\":\"小红\"}".getBytes());
        im.deliverC2CTextMessage(red, "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请你视频连麦", ((TextView) dialogWith(R.id.tv_answer).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(mj.avatarNotified);
        assertEquals(View.VISIBLE, mj.llInfo.getVisibility());
        // Three seconds of looper time run the delayed reset of avatarNotified.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(mj.avatarNotified);
    }

    @Test
    public void everyCallMinuteIsChargedAndAnUnpaidOneEndsTheCall() throws InterruptedException {
        MjMainActivity mj = start(null);
        // The logged-in user calls 10002 by video; the call kit runs in process, so remoteAccept
        // can act for the callee.
        TUICallKit.createInstance(mj).call("10002", TUICallDefine.MediaType.Video, new TUICallDefine.CallParams(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's double-charge guard reads the real clock: an earlier test's charge an instant ago would hide the first one.
        Thread.sleep(800);
        // Accepting starts the per-minute charge; 60 s of looper time charge one minute, bringing
        // the stored diamonds to 40.
        assertTrue(TUICallKitImpl.remoteAccept());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> profile().get("diamonds").getAsInt() == 40);
        // The second real pause spaces the next charge from the first; that minute cannot be paid,
        // so the call ends, the top-up dialog shows and no call record is stored.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> TUICallKitImpl.getCallee() == null);
        assertEquals("余额不足，请先充值", dialogText());
        assertEquals(0, BackendServer.store().getAsJsonArray("calls").size());
    }

    @Test
    public void hangingUpOnTheCallScreenReportsTheCall() {
        MjMainActivity mj = start(null);
        TUICallKit.createInstance(mj).call("10002", TUICallDefine.MediaType.Audio, new TUICallDefine.CallParams(), null);
        TUICallKitImpl.remoteAccept();
        // Five seconds of looper time make a call length of 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Hanging up through TUICallingAction, as the call screen's button would, reports the
        // call: the toast reads 0 min 5 s and the store gets one calls entry with num "5", leixing
        // "2" for this audio call.
        new TUICallingAction().hangup(null);
        await(() -> "本次通话0分5秒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"formtxcode\":\"10001\",\"totxcode\":\"10002\",\"leixing\":\"2\",\"num\":\"5\"}",
                BackendServer.store().getAsJsonArray("calls").get(0).toString());
    }

    @Test
    public void callToSomeoneWhoBlockedTheUserIsHungUp() {
        MjMainActivity mj = start(null);
        // Calling user 10003 is hung up before it connects, with the blocked toast, and txCode
        // keeps the callee's id.
        TUICallKit.createInstance(mj).call("10003", TUICallDefine.MediaType.Video, new TUICallDefine.CallParams(), null);
        await(() -> TUICallKitImpl.getCallee() == null);
        assertEquals("对方已将你拉黑", ShadowToast.getTextOfLatestToast());
        assertEquals("10003", MainActivityLauncher.txCode);
    }

    @Test
    public void giftButtonOpensTheGiftSheetAndAGiftPlaysOnceCached() {
        MjMainActivity mj = start(null);
        started();
        TUICallKit.createInstance(mj).call("10002", TUICallDefine.MediaType.Video, new TUICallDefine.CallParams(), null);
        // The call screen is built from the Intent the call started; IMVideoSendEvent makes it add
        // the fragment tagged "Chat".
        BaseCallActivity call = Robolectric.buildActivity(BaseCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EventBus.getDefault().post(new IMVideoSendEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag("Chat"));
        String url = base + "/files/gift1.svga";
        // The first GiftEvent downloads the SVGA into Save_gift_path, and the wait is on the
        // file's full length. The second post with the same URL finds it cached and plays it,
        // putting an SvgaView into rlSVGA.
        EventBus.getDefault().post(new GiftEvent("10002", true, url));
        await(() -> new File(BaseConstants.Save_gift_path + "gift1.svga").length() == 4096);
        EventBus.getDefault().post(new GiftEvent("10002", true, url));
        assertTrue(IMCallKitHelper.rlSVGA.getChildAt(0) instanceof SvgaView);
    }

    @Test
    public void minimisedRoomFloatsEntersAndCloses() throws InterruptedException {
        MjMainActivity mj = start(null);
        started();
        // A true RoomMinimalityEvent shows the floating room view; its child 0 opens the audience
        // room, and a false event removes the view and clears the field.
        EventBus.getDefault().post(new RoomMinimalityEvent(true, 2, false, ""));
        assertTrue(mj.roomFloatView.isShown());
        click(mj.roomFloatView.getChildAt(0));
        assertEquals(List.of(VideoLiveRoomAudienceActivity.class.getName()), started());
        View floatView = mj.roomFloatView;
        EventBus.getDefault().post(new RoomMinimalityEvent(false, 2, false, ""));
        assertNull(mj.roomFloatView);
        // Checks the detached view itself, not only the field, so a view left in the window would
        // fail.
        assertNull(floatView.getParent());

        EventBus.getDefault().post(new RoomMinimalityEvent(true, 2, false, ""));
        floatView = mj.roomFloatView;
        // A real second passes before child 1 is tapped; that tap closes the view and clears the
        // field just as the false event did.
        Thread.sleep(1000);
        click(mj.roomFloatView.getChildAt(1));
        assertNull(mj.roomFloatView);
        assertNull(floatView.getParent());
    }

    @Test
    public void destinyPoolEventsStartAndPauseTheBadgeBounce() {
        MjMainActivity mj = start(null);
        // A true event starts messageAnimator on tv_MessageNum, and a false one pauses it.
        EventBus.getDefault().post(new DestinyPoolAnimEvent(true));
        assertTrue(mj.messageAnimator.isStarted() && !mj.messageAnimator.isPaused());
        assertEquals(mj.tv_MessageNum, mj.messageAnimator.getTarget());
        EventBus.getDefault().post(new DestinyPoolAnimEvent(false));
        assertTrue(mj.messageAnimator.isPaused());
    }
}
