/*
 * Exercises MainActivity against BackendServer. Each test logs in through inherited helpers. It
 * then changes the server's JSON store, delivers IM custom messages, posts EventBus events or
 * drives the call kit. Afterwards it checks the activities started, the dialogs shown and the
 * stored user state. Some steps pause the Choreographer, idle the main looper for virtual time or
 * sleep on the real clock, because the app's animations and its charge guard depend on those
 * clocks.
 */
package com.torteren.secondmoveliveproject.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.by.im.helper.GroupHelper;
import com.google.gson.JsonObject;
import com.spg.common.CommonConfig;
import com.spg.common.event.GiftEvent;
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
import com.torteren.secondmoveliveproject.GiftBottomDialog;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.RoomMinimalityEvent;
import com.torteren.secondmoveliveproject.e.MainActivityLauncher;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.event.OnlineNotifyEvent;
import com.torteren.secondmoveliveproject.fragment.LiveFragment;
import com.torteren.secondmoveliveproject.fragment.MineFourFragmentCS;
import com.torteren.secondmoveliveproject.fragment.VideoWallFragment;
import com.torteren.secondmoveliveproject.fragment.circle.CircleParentFragment;
import com.torteren.secondmoveliveproject.svga.SvgaView;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** The start and every job of the main screen, against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreenTestBase {

    /**
     * Passes json as UTF-8 bytes from sender to V2TIMManager.deliverC2CCustomMessage, then idles
     * the main looper so whatever that posts has run before the caller checks.
     */
    private void deliver(String sender, String json) {
        V2TIMManager.getInstance().deliverC2CCustomMessage(new V2TIMUserInfo(sender, "http://face"), json.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginOpensMainScreenAndStoredLoginGoesStraightOn() throws Exception {
        login();
        // One login leaves exactly one stored user row.
        assertEquals(1, UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().size());
        // With that row present, a new login screen forwards straight to MainActivity and finishes
        // itself.
        QuickLoginActivity again = open(QuickLoginActivity.class, null).get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // The task name mine must select the fourth tab and make MineFourFragmentCS current.
        MainActivityLauncher.startMainActivityWithTask(main, "mine");
        MainActivity mine = open(MainActivity.class, nextStarted()).get();
        assertTrue(mine.iv_tab4.isSelected());
        assertTrue(mine.currentFragment instanceof MineFourFragmentCS);
    }

    @Test
    public void loginWithTheServerUnreachableSaysSo() throws Exception {
        // With the server stopped the login request fails; the test waits for the network-failure
        // toast and checks the login screen stays open.
        BackendServer.stop();
        QuickLoginActivity login = open(QuickLoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void userWithoutAuthenticationsReachesMainScreen() throws Exception {
        // Logging in with the fourth seeded number must reach the main screen as user id 4.
        login("13800000004");
        assertEquals(4, UserInfoManager.getUserInfo(app).getData().getId());
    }

    @Test
    public void theSevenTabsSwitch() throws Exception {
        login();
        // Frames wait for the clock: the destiny tab's looping Lottie animation would otherwise move it on forever.
        ShadowChoreographer.setPaused(true);
        // tabs and shown are parallel arrays: clicking tabs[i] must show an instance of shown[i],
        // so both must be reordered together.
        int[] tabs = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab_center, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_video_wall, R.id.ll_tab_circle};
        Class<?>[] shown = {CircleParentFragment.class, com.torteren.secondmoveliveproject.fragment.DestinyPoolFragment.class,
                LiveFragment.class, com.torteren.secondmoveliveproject.fragment.ThreeFragmentCS.class, MineFourFragmentCS.class,
                VideoWallFragment.class, com.torteren.secondmoveliveproject.fragment.HomePageOneFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(shown[i], tab(tabs[i]).getClass());
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Within the container only the current fragment may be visible; every other one
                // is hidden, not removed.
                if (f.getId() == R.id.container) assertEquals(f == main.currentFragment, !f.isHidden());
            }
        }
    }

    @Test
    public void profileRefreshSavesAndPushesToImOnResume() throws Exception {
        login();
        // getAsJsonObject returns the nested member itself, so this edit changes the stored user
        // that the pause and resume refresh reads.
        profileOf(seededUser()).addProperty("nick", "小明明");
        controller.pause().resume();
        // The refresh and the IM profile update finish asynchronously; once the nick reaches IM it
        // must also be in UserInfoManager and in the single DAO row.
        waitUntil(() -> "小明明".equals(V2TIMManager.getInstance().getSelfInfo().getNickname()));
        assertEquals("小明明", UserInfoManager.getUserInfo(app).getData().getNick());
        assertEquals("小明明", UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().get(0).nick);
    }

    private static JsonObject profileOf(JsonObject user) {
        return user.getAsJsonObject("profile");
    }

    @Test
    public void profileRefreshBranches() throws Exception {
        login();
        // Each resume follows one more change to the stored user: states 2 brings the
        // frozen-account dialog, and iswanshan 2 opens profile completion.
        profileOf(seededUser()).addProperty("states", 2);
        controller.pause().resume();
        dialogWith("您的账号已被冻结");

        profileOf(seededUser()).addProperty("iswanshan", 2);
        controller.pause().resume();
        assertEquals(PerfecttheinformationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An expired token on the next refresh logs out: login opens, MainActivity finishes, and
        // the stored rows and the saved token are cleared.
        seededUser().addProperty("token", "token-expired");
        controller.pause().resume();
        assertEquals(QuickLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().isEmpty());
        assertEquals("", SharedPreferencesUtils.getString(app, "token", ""));
        // Starts the badge animator so destroy has a running one to stop; destroy must also clear
        // the call kit's static balance and hangup hooks.
        main.messageNumAnimator.start();
        controller.pause().stop().destroy();
        assertFalse(main.messageNumAnimator.isStarted());
        assertNull(TUICallingWaitFunctionView.onICheckBalance);
        assertNull(TUICallKitImpl.onHangupListener);
    }

    @Test
    public void accountChecksForNonMaleUsers() throws Exception {
        // sex 2, isReal 0 and isConstraintReal 1 make the real-name dialog appear first. Each
        // later cancel leads to the next check, once the profile has been changed to pass the
        // previous one.
        JsonObject profile = profileOf(seededUser());
        profile.addProperty("sex", 2);
        profile.addProperty("isReal", 0);
        profile.addProperty("isConstraintReal", 1);
        login();
        Dialog realName = dialogWith("ID: 100001");
        // With real-name passed and wechatNum empty, cancelling brings the contact-binding prompt,
        // whose confirm opens MobileShowConfigActivity.
        profile.addProperty("isReal", 2);
        profile.addProperty("wechatNum", "");
        realName.findViewById(R.id.tv_cancel).performClick();
        Dialog bind = dialogWith("请绑定联系方式");
        assertFalse(realName.isShowing());
        bind.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MobileShowConfigActivity.class.getName(), nextStarted().getComponent().getClassName());

        profile.addProperty("wechatNum", "wx");
        // A pic equal to CommonConfig.defaultAvatar brings the avatar re-upload prompt, whose
        // confirm opens EditDataActivity; the static is set back to empty at the end.
        CommonConfig.defaultAvatar = "http://default";
        profile.addProperty("pic", "http://default");
        bind.findViewById(R.id.tv_cancel).performClick();
        Dialog avatar = dialogWith("请重新上传本人头像");
        avatar.findViewById(R.id.tv_confirm).performClick();
        assertEquals(EditDataActivity.class.getName(), nextStarted().getComponent().getClassName());
        CommonConfig.defaultAvatar = "";
    }

    @Test
    public void dailySignInFromAFreshLogin() throws Exception {
        login();
        // A fresh login shows a streak of 0 days; rlSwitch turns the reminder off, awaited on both
        // the server (alert 0) and the screen (alertStatus 0).
        Dialog signIn = dialogWith("已连续签到0天");
        signIn.findViewById(R.id.rlSwitch).performClick();
        waitUntil(() -> "0".equals(seededUser().get("alert").getAsString()) && "0".equals(main.alertStatus));
        // Signing in must then report a one-day streak and add exactly one signDates entry.
        signIn.findViewById(R.id.iv_shouru).performClick();
        dialogWith("连续签到1天成功");
        assertEquals(1, seededUser().getAsJsonArray("signDates").size());
    }

    @Test
    public void forcedUpdateDownloadsTheNewVersion() throws Exception {
        // verint 47 with updatestate 1 in the server's appVersion makes the update forced, so the
        // close button is invisible.
        BackendServer.store().getAsJsonObject("appVersion").addProperty("verint", "47");
        BackendServer.store().getAsJsonObject("appVersion").addProperty("updatestate", 1);
        login();
        Dialog update = dialogWith("1.0.46");
        assertEquals(View.INVISIBLE, update.findViewById(R.id.tv_close).getVisibility());
        TextView button = update.findViewById(R.id.tv_versionSJ);
        button.performClick();
        // Waits for the button text to change to the download-complete label, then expects
        // progress 100 and a 262144-byte apk in the files dir.
        waitUntil(() -> "下载完成".contentEquals(button.getText()));
        assertEquals(100, ((android.widget.ProgressBar) update.findViewById(R.id.downProgressBar)).getProgress());
        assertEquals(262144, new File(main.getFilesDir(), "app-release.apk").length());
    }

    @Test
    public void youthModePrompt() throws Exception {
        // youthModeShow false lets the youth-mode prompt appear at login.
        SharedPreferencesUtils.saveString(app, "youthModeShow", "false");
        login();
        Dialog prompt = dialogWith("开启青少年模式");
        prompt.findViewById(R.id.tv_open).performClick();
        Intent open = nextStarted();
        assertEquals(YouthModeOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("youngMode", open.getStringExtra("status"));

        // A start while youth mode is on opens its screen; confirming the prompt stops it coming back.
        seededUser().addProperty("youngMode", "1");
        open(MainActivity.class, null);
        assertEquals(YouthModeActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialogWith("开启青少年模式").findViewById(R.id.tv_confirm).performClick();
        // Confirming the prompt stores youthModeShow as true.
        assertEquals("true", SharedPreferencesUtils.getString(app, "youthModeShow", ""));
    }

    @Test
    public void backTwiceAsksBeforeExit() throws Exception {
        login();
        // The same ACTION_DOWN back event is sent twice: the first gives the press-again toast,
        // the second the exit confirmation dialog.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        dialogWith("确定要退出程序吗？");
    }

    public static class Notices {
        int online;

        @Subscribe
        public void on(OnlineNotifyEvent event) {
            online++;
        }
    }

    @Test
    public void imMessages() throws Exception {
        login();
        // A non-JSON payload must be ignored before the real messages follow.
        deliver("10002", "不是JSON");
        // From sender 9, type 3 shows its text in a dialog, while type 1 posts an
        // OnlineNotifyEvent and raises onlineNotifyCount by one.
        deliver("9", "{\"businessID\":\"Custom_Secretary_Message\",\"type\":3,\"text\":\"客服消息\"}");
        dialogWith("客服消息");

        Notices notices = new Notices();
        EventBus.getDefault().register(notices);
        // The static counter is read first and compared by difference, since it may already hold a
        // value from earlier.
        int count = MainActivityLauncher.onlineNotifyCount;
        deliver("9", "{\"businessID\":\"Custom_Secretary_Message\",\"type\":1,\"text\":\"你的亲密度好友上线了\"}");
        assertEquals(1, notices.online);
        assertEquals(count + 1, MainActivityLauncher.onlineNotifyCount);
        EventBus.getDefault().unregister(notices);

        // group_active_user adds the sender's c2c conversation id to GroupHelper's conversation
        // group.
        deliver("10002", "{\"businessID\":\"im_tip_qbt\",\"type\":\"group_active_user\"}");
        assertTrue(GroupHelper.getConversationGroup().contains("c2c_10002"));

        // A payload with svgaUrl makes the info bar visible.
        deliver("10002", "{\"svgaUrl\":\"x\",\"text\":\"@@@@@***\"}");
        assertEquals(View.VISIBLE, main.llInfo.getVisibility());
    }

    @Test
    public void autoMatchInvitationRingsAndPlacesTheCall() throws Exception {
        login();
        // custom_matching type 2 brings the voice invitation dialog: the first one is rejected and
        // closed, and a repeat is answered, which places the call to chatID 10002.
        String invite = "{\"businessID\":\"custom_matching\",\"icon\":\"http://face\",\"name\":\"小红\",\"type\":2,\"chatID\":\"10002\"}";
        deliver("10002", invite);
        Dialog first = dialogWith("邀请你语音连麦");
        first.findViewById(R.id.tv_reject).performClick();
        assertFalse(first.isShowing());

        deliver("10002", invite);
        Dialog second = dialogWith("邀请你语音连麦");
        second.findViewById(R.id.tv_answer).performClick();
        waitUntil(() -> TUICallKitImpl.getCallee() != null);
        assertEquals("10002", TUICallKitImpl.getCallee().userId);
        assertFalse(second.isShowing());
    }

    @Test
    public void autoMatchAcceptSurvivesABadPriceAndAUserWithoutVideo() throws Exception {
        // users[1] is the invited side; with its voicePrice at 0.5 and the caller holding 1
        // diamond, answering must place no call and not crash. After the price is set to 1, the
        // same button works.
        JsonObject callee = BackendServer.store().getAsJsonArray("users").get(1).getAsJsonObject();
        callee.addProperty("voicePrice", 0.5);
        login("13800000004");
        profileOf(BackendServer.store().getAsJsonArray("users").get(3).getAsJsonObject()).addProperty("diamonds", 1);
        deliver("10002", "{\"businessID\":\"custom_matching\",\"type\":2,\"chatID\":\"10002\"}");
        View answer = dialogWith("邀请你语音连麦").findViewById(R.id.tv_answer);
        answer.performClick();
        // No call follows, so there is nothing to wait on: a fixed half second plus settle gives
        // any reply time to arrive.
        Thread.sleep(500);
        settle();
        assertNull(TUICallKitImpl.getCallee());
        callee.addProperty("voicePrice", 1);
        answer.performClick();
        waitUntil(() -> TUICallKitImpl.getCallee() != null);
        assertEquals("10002", TUICallKitImpl.getCallee().userId);
    }

    @Test
    public void callBillingThroughTheCallKitHooks() throws Exception {
        login();
        // The call goes straight through the kit; txCode becoming the callee's id shows the app
        // saw it start.
        TUICallKit.createInstance(main).call("10002", TUICallDefine.MediaType.Video, new TUICallDefine.CallParams(), null);
        waitUntil(() -> "10002".equals(MainActivityLauncher.txCode));
        TUICallKitImpl.remoteAccept();
        // The app's double-charge guard reads the real clock: an earlier test's charge an instant ago would hide this one.
        Thread.sleep(800);
        int before = profileOf(seededUser()).get("diamonds").getAsInt();
        // Sixty seconds of virtual looper time must lower the caller's diamonds by exactly 60.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        waitUntil(() -> profileOf(seededUser()).get("diamonds").getAsInt() == before - 60);

        // Hanging up must record exactly one call, with leixing 1.
        new TUICallingAction().hangup(null);
        waitUntil(() -> BackendServer.store().getAsJsonArray("calls").size() == 1);
        assertEquals("1", BackendServer.store().getAsJsonArray("calls").get(0).getAsJsonObject().get("leixing").getAsString());
    }

    @Test
    public void failedFeeHangsUpAndShowsTheTip() throws Exception {
        login();
        // With zero diamonds the first charge fails, which must end the call and show the
        // insufficient-balance tip.
        profileOf(seededUser()).addProperty("diamonds", 0);
        TUICallKit.createInstance(main).call("10002", TUICallDefine.MediaType.Audio, new TUICallDefine.CallParams(), null);
        TUICallKitImpl.remoteAccept();
        // The app's double-charge guard reads the real clock: a charge an instant ago would hide this one.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        dialogWith("余额不足，通话已结束");
        assertNull(TUICallKitImpl.getCallee());
    }

    @Test
    public void giftSheetAndAnimationOnTheCallScreen() throws Exception {
        login();
        TUICallKit.createInstance(main).call("10002", TUICallDefine.MediaType.Video, new TUICallDefine.CallParams(), null);
        // The started call screen is built so that its fragment manager can host the gift sheet.
        BaseCallActivity call = open(BaseCallActivity.class, nextStarted()).get();
        // IMVideoSendEvent must open GiftBottomDialog under the tag Chat.
        EventBus.getDefault().post(new IMVideoSendEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.getSupportFragmentManager().findFragmentByTag("Chat") instanceof GiftBottomDialog);

        // The SVGA comes from the same server_url. The first GiftEvent downloads it to
        // Save_gift_path; the second, with the file present, must put an SvgaView into rlSVGA and
        // clear canPlayGift.
        String svga = app.getSharedPreferences("settings", 0).getString("server_url", "") + "/files/gift1.svga";
        EventBus.getDefault().post(new GiftEvent("10002", true, svga));
        waitUntil(() -> new File(BaseConstants.Save_gift_path + "gift1.svga").exists());
        EventBus.getDefault().post(new GiftEvent("10002", true, svga));
        assertTrue(IMCallKitHelper.rlSVGA.getChildAt(0) instanceof SvgaView);
        assertFalse(BaseAppLication.canPlayGift);
    }

    @Test
    public void floatingRoomShowsEntersAndCloses() throws Exception {
        login();
        // A show event with a room url attaches the float view; its first child opens
        // VoiceRoomMasterActivity, and a hide event removes the view and finishes that room.
        EventBus.getDefault().post(new RoomMinimalityEvent(true, 1, true, "http://room"));
        assertNotNull(main.roomFloatView.getParent());
        ((android.view.ViewGroup) main.roomFloatView).getChildAt(0).performClick();
        Intent room = nextStarted();
        assertEquals(VoiceRoomMasterActivity.class.getName(), room.getComponent().getClassName());
        Activity master = open(VoiceRoomMasterActivity.class, room).get();

        EventBus.getDefault().post(new RoomMinimalityEvent(false, 1, true, null));
        assertNull(main.roomFloatView);
        assertTrue(master.isFinishing());

        EventBus.getDefault().post(new RoomMinimalityEvent(true, 1, true, "http://room"));
        View floating = main.roomFloatView;
        // After a real second the second child is tapped, which must detach the view and clear
        // roomFloatView.
        Thread.sleep(1000);
        ((android.view.ViewGroup) floating).getChildAt(1).performClick();
        assertNull(main.roomFloatView);
        assertNull(floating.getParent());
    }

    @Test
    public void destinyPoolEventPausesAndRestartsTheBadgeBounce() throws Exception {
        login();
        // Robolectric ends the infinite bounce when the looper idles; the event acts on a running one.
        main.messageNumAnimator.start();
        assertTrue(main.messageNumAnimator.isStarted());
        // false must pause the running animator and true resume it.
        EventBus.getDefault().post(new DestinyPoolAnimEvent(false));
        assertTrue(main.messageNumAnimator.isPaused());
        EventBus.getDefault().post(new DestinyPoolAnimEvent(true));
        assertFalse(main.messageNumAnimator.isPaused());
    }
}
