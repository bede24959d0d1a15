/*
 * Drives the group screens through Robolectric against a local BackendServer, checking both what
 * the views show and what ends up in the server's JSON store. setUp points EasyHttp at that server
 * and saves a token and the first stored user's profile, so every screen runs as that logged-in
 * user; tearDown stops the server. Replies arrive off the main thread, so each wait goes through
 * settle, which alternates short sleeps with draining the main looper until a condition holds.
 * Screens are chained the way the app chains them: next takes the intent an activity just started
 * and builds that activity from it.
 */
package com.torteren.secondmoveliveproject.activity.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.by.im.event.QuitGroupEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.BackendServer;

/** The group screens as the app opens them, against the backend stand-in; the user is 小明 (id 1, a man). */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Before
    public void setUp() throws Exception {
        EasyHttp.init(RuntimeEnvironment.getApplication());
        // The value start returns becomes the port of the base URL, so every request in the test
        // reaches the server this setUp started.
        EasyHttp.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "token-13800000001");
        // The stored profile is wrapped in a code/data envelope before saving; that first user is
        // user 1 in the member checks below.
        UserInfoManager.saveUserInfo(RuntimeEnvironment.getApplication(), "{\"code\":0,\"data\":"
                + BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().get("profile") + "}");
    }

    @After
    public void tearDown() {
        // Stops the server from setUp, so its lifetime is one test.
        BackendServer.stop();
    }

    /**
     * Checks the condition before each sleep, so an already-true condition costs nothing.
     * Otherwise it runs up to 300 rounds of a 10 ms sleep plus a looper drain, about three seconds
     * of sleeping. The final assert makes a timeout fail the test instead of falling through.
     */
    private static void settle(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300 && !cond.call(); i++) {
            Thread.sleep(10);
            // With Robolectric's paused main looper, callbacks posted from background threads wait
            // until the looper is idled; without this the views could never change while the loop
            // waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.call());
    }

    /**
     * performClick runs the listener at once; the idle then runs whatever it posted, such as a
     * dialog or a started screen.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so an intent captured from
        // another activity can be replayed. setup drives the activity through create, start,
        // resume and visible before it is returned.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** What the activity started next, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once. If nothing was started the intent is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Returns the store's own object, not a copy, so a test can change a circle (as
     * aFreeJoinAppliesAtOnce does) before a screen loads it. Returns null when no id matches, and
     * callers then throw on use.
     */
    private static JsonObject circle(int id) {
        for (JsonElement c : BackendServer.store().getAsJsonArray("circles")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        }
        return null;
    }

    private static boolean member(int circle, int user) {
        // Holds the BackendServer class lock while reading, so the read is serialized against any
        // code that locks the same object.
        synchronized (BackendServer.class) {
            // Plain substring test on the members JSON. The trailing comma keeps user 1 from
            // matching "userId":12, because there the 1 is followed by 2, not a comma. It only
            // matches when userId is not the last field of a member object.
            return circle(circle).getAsJsonArray("members").toString().contains("\"userId\":" + user + ",");
        }
    }

    /** The chat (as TUICore opens it for a member), its title opening the group's page from the chat. */
    private static GroupJoinActivity fromChat(String chatId) throws Exception {
        // Builds the chat from chatType and chatId extras, then taps its title, which starts the
        // group page that next picks up.
        GroupChatActivity chat = open(GroupChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("chatId", chatId));
        click(chat, R.id.tv_plain_title);
        GroupJoinActivity page = next(chat, GroupJoinActivity.class);
        // Ends the wait on either outcome, a filled title or a page that closed itself, so callers
        // can check which one happened.
        settle(() -> !text(page, R.id.tv_title).isEmpty() || page.isFinishing());
        return page;
    }

    @Test
    public void joinScreenShowsThePreviewAndAPaidJoinStaysUnpaid() throws Exception {
        // The personal page's circle card: circle_id is the group's short id.
        GroupJoinActivity page = open(GroupJoinActivity.class, new Intent().putExtra("circle_id", "800003"));
        // One row in rv_sign means the preview request has been answered and bound.
        settle(() -> ((RecyclerView) page.findViewById(R.id.rv_sign)).getChildCount() == 1);
        assertEquals("同城夜跑团", text(page, R.id.tv_title));
        assertEquals("ID: 800003", text(page, R.id.tv_circle_id));
        assertEquals("20", text(page, R.id.tv_price));
        assertEquals("发布语音帖子", text(page, R.id.tv_model));
        assertEquals("10", text(page, R.id.tv_prize_pool));
        assertEquals("12", text(page, R.id.tv_browser_num));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_user)).getChildCount());
        // The diamond bar is filled to 300 of a maximum of 400.
        assertEquals(300, ((android.widget.ProgressBar) page.findViewById(R.id.pb_diamond)).getProgress());
        assertEquals(400, ((android.widget.ProgressBar) page.findViewById(R.id.pb_diamond)).getMax());
        // Choosing the ll_wchat payment row must leave iv_zfb unselected.
        click(page, R.id.ll_wchat);
        assertFalse(page.findViewById(R.id.iv_zfb).isSelected());
        click(page, R.id.tv_save);
        // The payment cannot finish here, so the join ends on this failure toast while the page
        // stays open.
        settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 is read as the order this join created; it is recorded with the price but stays
        // unpaid, and no membership is added.
        JsonObject order = BackendServer.store().getAsJsonArray("circleOrders").get(2).getAsJsonObject();
        assertEquals("join", order.get("type").getAsString());
        assertEquals("20", order.get("money").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(member(3, 1));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFreeJoinAppliesAtOnce() throws Exception {
        // Changes the stored circle before the page loads. With isMoney at 1 the price is hidden
        // and saving applies at once, with no order.
        circle(3).addProperty("isMoney", 1);
        GroupJoinActivity page = open(GroupJoinActivity.class, new Intent().putExtra("circle_id", "800003"));
        settle(() -> !text(page, R.id.tv_title).isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.tv_price).getVisibility());
        click(page, R.id.tv_save);
        settle(page::isFinishing);
        assertEquals("已申请加入店铺", ShadowToast.getTextOfLatestToast());
        assertTrue(member(3, 1));
    }

    /**
     * Catches the event that quitting posts. The subscribing method is public, as EventBus
     * requires, and the field keeps the last event received.
     */
    public static class QuitListener {
        QuitGroupEvent event;

        @Subscribe
        public void on(QuitGroupEvent e) {
            event = e;
        }
    }

    @Test
    public void aMemberGoesToTheChatAndQuitsFromThere() throws Exception {
        // Circle 800001 already has user 1 as a member, so the join page does not stay open: it
        // finishes with RESULT_OK, saves the short id into the profile and opens the chat.
        GroupJoinActivity page = open(GroupJoinActivity.class, new Intent().putExtra("circle_id", "800001"));
        settle(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("800001", UserInfoManager.getUserInfo(page).getData().societyShortId);
        // The chat intent is read from the application's queue, not the page's.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("杭州穿搭圈", chat.getStringExtra("chatName"));

        QuitListener listener = new QuitListener();
        // Registered before the quit and unregistered after it. The default EventBus is
        // process-wide, so a listener left registered would outlive this test.
        EventBus.getDefault().register(listener);
        GroupJoinActivity info = fromChat(chat.getStringExtra("chatId"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_quit).getVisibility());
        // For a member, the quit row is shown and the pay row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_pay).getVisibility());
        click(info, R.id.ll_quit);
        settle(info::isFinishing);
        EventBus.getDefault().unregister(listener);
        assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
        assertNotNull(listener.event);
        assertFalse(member(1, 1));
    }

    /** The owner's page from the chat: its cover opens the settings. */
    private static GroupSettingActivity settings() throws Exception {
        // Chat 2 is circle 2, which the user owns. Its page also hides the pay row, and its cover
        // opens the settings.
        GroupJoinActivity page = fromChat("2");
        assertEquals(View.GONE, page.findViewById(R.id.ll_pay).getVisibility());
        click(page, R.id.iv_cover);
        GroupSettingActivity s = next(page, GroupSettingActivity.class);
        // Six statistic rows mean the settings figures have loaded.
        settle(() -> ((RecyclerView) s.findViewById(R.id.rv_statistics)).getChildCount() == 6);
        return s;
    }

    @Test
    public void ownerSettingsShowFiguresAndRelease() throws Exception {
        GroupSettingActivity s = settings();
        assertEquals("小明的读书会", text(s, R.id.et_title));
        assertEquals("800002", text(s, R.id.tv_group_id));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_male_pay).getVisibility());
        assertEquals("9.9", text(s, R.id.et_male_total));
        // The apply entry appears after the figures, so it gets its own wait.
        settle(() -> s.findViewById(R.id.tv_apply).getVisibility() == View.VISIBLE);
        RecyclerView stats = s.findViewById(R.id.rv_statistics);
        // The third statistic shows the price with two decimals, where the price field shows 9.9.
        assertEquals("9.90", ((TextView) stats.getChildAt(2).findViewById(R.id.tv_value)).getText().toString());

        File pic = File.createTempFile("head", ".png");
        // Three bytes are enough for the upload; the content is never checked.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        // The picker ignores taps closer than 800 ms to the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(s, R.id.iv_avatar);
        LocalMedia media = new LocalMedia();
        media.setRealPath(pic.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calls the picker's result listener directly, as if the user had picked this file; the
        // upload then starts from there.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // The avatar URL only gains a /files/ path once the upload reply has arrived.
        settle(() -> s.getAvatarUrl().contains("/files/"));

        click(s, R.id.ll_join_model);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_action)).getChildAt(1).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.ll_male_pay).getVisibility());
        ((TextView) s.findViewById(R.id.et_title)).setText("读书会");
        click(s, R.id.tv_release);
        settle(s::isFinishing);
        JsonObject c = circle(2);
        assertEquals("读书会", c.get("minGroupName").getAsString());
        assertEquals(1, c.get("isMoney").getAsInt());
        // The store keeps the avatar with a {base} placeholder, which is swapped for the current
        // base URL before comparing.
        assertEquals(s.getAvatarUrl(), c.get("groupHeads").getAsString().replace("{base}", EasyHttp.getBaseUrl()));
    }

    @Test
    public void joinReviewAllowsAndReloadsWithRefreshAndLoadMore() throws Exception {
        GroupSettingActivity s = settings();
        click(s, R.id.ll_check_join);
        GroupCheckJoinActivity review = next(s, GroupCheckJoinActivity.class);
        RecyclerView rows = review.findViewById(R.id.rv_user);
        // Two apply rows; the first is still waiting for review.
        settle(() -> rows.getChildCount() == 2);
        View waiting = rows.getChildAt(0);
        assertEquals("待审核", ((TextView) waiting.findViewById(R.id.tv_status)).getText().toString());
        // Allow adds user 2 to circle 2 on the server; the row's status text is refreshed
        // afterwards, hence two separate waits.
        waiting.findViewById(R.id.tv_allow).performClick();
        settle(() -> member(2, 2));
        settle(() -> "已通过".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString()));
        // Cancelling the same row removes the membership again.
        rows.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        settle(() -> !member(2, 2));
        com.scwang.smart.refresh.layout.SmartRefreshLayout sr = review.findViewById(R.id.sr_view);
        // With only two applies there is no second page, so load-more must finish with the count
        // unchanged.
        sr.autoLoadMore();
        settle(() -> rows.getAdapter().getItemCount() == 2 && !sr.isLoading());
        // A refresh reloads the first page and ends with the same two rows.
        sr.autoRefresh();
        settle(() -> rows.getAdapter().getItemCount() == 2 && !sr.isRefreshing());
    }

    /** Waits, the clock running, until the refresh layout reaches that state. */
    private static void state(SmartRefreshLayout sr, RefreshState want) throws Exception {
        // Like settle, but each round also advances the clock by 50 ms, because the refresh layout
        // changes state on timed animations that a plain idle does not move.
        for (int i = 0; i < 300 && sr.getState() != want; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(want, sr.getState());
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgainAndAnAllowOnPageTwoReloadsFromTheFirst() throws Exception {
        JsonArray applies = BackendServer.store().getAsJsonArray("groupApplies");
        // Twenty copies of the first apply bring the list to 22 entries, so the first page holds
        // 20 and the second holds 2.
        for (int i = 0; i < 20; i++) applies.add(applies.get(0).deepCopy());
        GroupSettingActivity s = settings();
        click(s, R.id.ll_check_join);
        GroupCheckJoinActivity review = next(s, GroupCheckJoinActivity.class);
        RecyclerView rows = review.findViewById(R.id.rv_user);
        SmartRefreshLayout sr = review.findViewById(R.id.sr_view);
        settle(() -> rows.getAdapter().getItemCount() == 20);
        String base = EasyHttp.getBaseUrl();
        // Nothing listens on port 1, so the next load-more request fails.
        EasyHttp.setBaseUrl("http://127.0.0.1:1");
        sr.autoLoadMore();
        state(sr, RefreshState.LoadFinish);
        // After the failed load the layout passes LoadFinish and returns to None, ready for
        // another try.
        state(sr, RefreshState.None);
        EasyHttp.setBaseUrl(base);
        sr.autoLoadMore();
        state(sr, RefreshState.LoadFinish);
        state(sr, RefreshState.None);
        // 22 rows show that the retry fetched page two. Had the failed page been skipped, page
        // three would have been asked for and nothing would have been added.
        assertEquals(22, rows.getAdapter().getItemCount());
        // Row 20 is off screen until scrolled to; without the scroll it has no view holder.
        rows.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tv_allow).performClick();
        // Allowing a row from page two reloads the list from the first page, so the count drops
        // back to 20.
        settle(() -> member(2, 2) && rows.getAdapter().getItemCount() == 20);
    }

    @Test
    public void manageOpensTheNoticeAndBackCloses() throws Exception {
        GroupSettingActivity s = settings();
        click(s, R.id.ll_manage);
        GroupManageActivity manage = next(s, GroupManageActivity.class);
        click(manage, R.id.ll_notice);
        GroupNoticeActivity notice = next(manage, GroupNoticeActivity.class);
        // The notice screen shows its extras as text that begins with "data: ".
        assertTrue(text(notice, R.id.tv_plain_extras).startsWith("data: "));
        // Back is tapped on the manage screen, which must finish even though the notice was opened
        // above it.
        click(manage, R.id.iv_back);
        assertTrue(manage.isFinishing());
    }
}
