/*
 * Robolectric tests of the destiny-pool tab, built on MainScreenTestBase's login and tab switching
 * and on BackendServer's JSON store, which the tests both edit and check. pool() fixes the media
 * player's length and pauses the choreographer around login, so neither the looping music nor the
 * Lottie animation keeps the clock moving. reopen() starts a second main screen on the same store,
 * which is how the once-a-day reminder and a new VIP state are tested. The tests cover the music
 * and its animation events as the tab is hidden or the screen stopped, the barrage and its
 * one-minute refresh, the catch for non-VIP and VIP users, the type picked in the profile editor,
 * empty and failed catches, and catches that end after their fragment is removed.
 */
package com.torteren.secondmoveliveproject.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.MainActivity;
import com.torteren.secondmoveliveproject.activity.MainScreenTestBase;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipActivity;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.utils.VipChecker;
import com.torteren.secondmoveliveproject.view.barrageview.BarrageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The destiny-pool tab (the dynamic tab of the default mode) as the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class DestinyPoolTabTest extends MainScreenTestBase {
    /**
     * The reminder's text, matched against the text of dialog views by dialogWith and shown().
     */
    private static final String REMIND = "缘分池每天都有新的缘分";

    public static class AnimEvents {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(DestinyPoolAnimEvent event) {
            seen.add(event.isPlay);
        }
    }

    /**
     * The media length is set before login so that the player the tab creates reports 600000 ms.
     */
    private DestinyPoolFragment pool() throws Exception {
        // The looping music never reaches its end within a test: Robolectric doubles a looping player's events at each end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        login();
        // Frames wait for the clock: the looping Lottie animation would otherwise move it on forever.
        ShadowChoreographer.setPaused(true);
        return (DestinyPoolFragment) tab(R.id.ll_tab2);
    }

    /** Another start of the main screen, opening its destiny tab. */
    private DestinyPoolFragment reopen() {
        // main is replaced, so tab() and nextStarted() work on the new screen; the earlier screen
        // is not finished and its dialogs stay in ShadowDialog's list.
        main = open(MainActivity.class, null).get();
        settle();
        return (DestinyPoolFragment) tab(R.id.ll_tab2);
    }

    /**
     * A barrage row's first child is the TextView holding its first line.
     */
    private static String firstLine(BarrageView row) {
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    /**
     * ShadowDialog lists every dialog shown during the test, including those dismissed later, so
     * this counts how many times a dialog with the text ever appeared.
     */
    private static int shown(String text) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (textOf(d.getWindow().getDecorView()).contains(text)) n++;
        return n;
    }

    @Test
    public void openingPlaysAndHidingOrStoppingPausesTheMusic() throws Exception {
        AnimEvents events = new AnimEvents();
        EventBus.getDefault().register(events);
        DestinyPoolFragment pool = pool();
        // The seeded user gets the catch image; with sex 2 the image stays empty, as the VIP test
        // below shows.
        assertEquals(R.drawable.ic_destiny_pool_catch, shadowOf(pool.ivDestiny.getDrawable()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) pool.ivText.getBackground()).isRunning());
        assertTrue(pool.animationView.isAnimating());
        assertTrue(pool.bgmPlayer.isPlaying());

        // Switching to tab three hides the pool fragment and pauses the music; switching back
        // resumes it.
        tab(R.id.ll_tab3);
        assertFalse(pool.bgmPlayer.isPlaying());
        tab(R.id.ll_tab2);
        assertTrue(pool.bgmPlayer.isPlaying());
        controller.pause().stop();
        assertFalse(pool.bgmPlayer.isPlaying());
        controller.start().resume();
        assertTrue(pool.bgmPlayer.isPlaying());
        // Unregistering before the assertion keeps later events out of the list.
        EventBus.getDefault().unregister(events);
        // initView and onResume each post the first one.
        assertEquals(List.of(true, true, false, true, false, true), events.seen);
    }

    @Test
    public void barrageShowsTheMatchesAndRefreshesEveryMinute() throws Exception {
        DestinyPoolFragment pool = pool();
        // The third barrage row is the last to fill, so waiting for it waits for all three.
        waitUntil(() -> pool.bv_text2.getChildCount() > 0);
        assertEquals("恭喜小美和小芳", firstLine(pool.bv_text));
        assertEquals("恭喜小红和小雪", firstLine(pool.bv_text1));
        assertEquals("恭喜小雨和小琪", firstLine(pool.bv_text2));

        JsonObject match = new JsonObject();
        match.addProperty("userId", 1);
        match.addProperty("otherId", 2);
        // A new match between users 1 and 2; after 60 seconds of looper time the barrage reloads
        // and the new pair leads the first row.
        BackendServer.store().getAsJsonArray("destinyMatches").add(match);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> pool.bv_text.getChildCount() > 0 && firstLine(pool.bv_text).equals("恭喜小明和小红"));
    }

    @Test
    public void reminderAtMostOnceADay() throws Exception {
        pool();
        // The first start shows the reminder; dialogWith fails if it is absent.
        dialogWith(REMIND);
        reopen();
        // A second start on the same day does not show it again, so the count stays at 1.
        assertEquals(1, shown(REMIND));

        // The stored record is moved to a past day with count 1, so the next start treats today as
        // new and shows the reminder again, for a count of 2.
        app.getSharedPreferences("preference_store", 0).edit().putString("sp_warn_remind", "{\"date\":\"2000-01-01\",\"count\":1}").commit();
        reopen();
        assertEquals(2, shown(REMIND));
    }

    @Test
    public void catchNeedsSexOneElseTheVipDialog() throws Exception {
        // With sex 2 there is no catch image, and a tap offers VIP instead of catching; the store
        // keeps its 4 seeded matches, so no catch was recorded.
        seededUser().getAsJsonObject("profile").addProperty("sex", 2);
        DestinyPoolFragment pool = pool();
        assertEquals(null, pool.ivDestiny.getDrawable());
        pool.ivDestiny.performClick();
        dialogWith("开通VIP后才能打捞缘分").findViewById(R.id.tv_confirm).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(4, BackendServer.store().getAsJsonArray("destinyMatches").size());
    }

    @Test
    public void catchShowsTheCaughtUserAndHoldsTheDetailForVip() throws Exception {
        DestinyPoolFragment pool = pool();
        pool.ivDestiny.performClick();
        // The image is disabled for as long as the catch runs, so a second tap cannot start
        // another catch.
        assertFalse(pool.ivDestiny.isEnabled());
        waitUntil(() -> pool.catchAnimation.isRunning());
        // 1900 ms of looper time lets the catch animation finish, after which the caught user's
        // dialog is up and the image is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Dialog caught = dialogWith("小红");
        assertTrue(pool.ivDestiny.isEnabled());
        assertFalse(pool.catchAnimation.isRunning());
        assertEquals("想找个人一起看海", ((TextView) caught.findViewById(R.id.et_content)).getText().toString());
        // The counter is the content's length over 200: 想找个人一起看海 has 8 characters, giving 8/200.
        assertEquals("8/200", ((TextView) caught.findViewById(R.id.tv_total)).getText().toString());
        // The catch appends user 1's match with user 2 after the four seeded matches, at index 4.
        assertEquals("{\"userId\":1,\"otherId\":2}", BackendServer.store().getAsJsonArray("destinyMatches").get(4).toString());

        caught.findViewById(R.id.iv_image).performClick();
        // A non-VIP gets a toast for the picture and VipActivity for the avatar; confirm only
        // closes the dialog.
        assertEquals("需要回复才能查看", ShadowToast.getTextOfLatestToast());
        caught.findViewById(R.id.iv_avatar).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        caught.findViewById(R.id.btn_confirm).performClick();
        assertFalse(caught.isShowing());
        // Confirm opened no second dialog with that text.
        assertEquals(1, shown("想找个人一起看海"));

        // A VIP (the stand-in's paid state) opens the caught user's page and reads the detail.
        seededUser().getAsJsonObject("profile").getAsJsonObject("vipMap").addProperty("isVip", "1");
        DestinyPoolFragment vipPool = reopen();
        // Waits until the new screen has loaded the VIP state, so the catch below runs as a VIP.
        waitUntil(VipChecker::check);
        vipPool.ivDestiny.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        caught = dialogWith("小雪");
        ((TextView) caught.findViewById(R.id.et_content)).setText("");
        // Clearing the text drops the counter to 0/200, so the counter follows edits.
        assertEquals("0/200", ((TextView) caught.findViewById(R.id.tv_total)).getText().toString());
        caught.findViewById(R.id.iv_avatar).performClick();
        // For a VIP the avatar opens the caught user's page, user 5.
        assertEquals("5", nextStarted().getStringExtra("userid"));
        caught.findViewById(R.id.btn_confirm).performClick();
        // For a VIP, confirm closes the catch dialog and opens a second dialog with the caught
        // user's detail text.
        Dialog detail = dialogWith("周末一起去爬山吗");
        assertFalse(caught.isShowing());
        detail.findViewById(R.id.tv_close).performClick();
        assertFalse(detail.isShowing());
    }

    /** From the start: mine tab, 我的主页, 编辑资料, 类型; lists the choices shown and picks the second. */
    private EditDataActivity pickSecondType(List<String> listed) throws Exception {
        // Logs in and opens each screen from the intent the one before it started.
        login();
        tab(R.id.ll_tab4).requireView().findViewById(R.id.tv_mine_page).performClick();
        open(PersonalDetailsActivity.class, nextStarted()).get().findViewById(R.id.rl_myself).performClick();
        EditDataActivity editor = open(EditDataActivity.class, nextStarted()).get();
        editor.findViewById(R.id.ll_sm).performClick();
        settle();
        // The type picker is the latest dialog; its rows exist only after laidOut lays out the
        // list, and each row's text is collected trimmed.
        RecyclerView rows = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_action));
        for (int i = 0; i < rows.getChildCount(); i++) listed.add(textOf(rows.getChildAt(i)).trim());
        rows.getChildAt(1).findViewById(R.id.tv_action).performClick();
        return editor;
    }

    @Test
    public void theEditorsTypePickerListsTheServersTypesAndSavesThePick() throws Exception {
        List<String> listed = new ArrayList<>();
        EditDataActivity editor = pickSecondType(listed);
        assertEquals(List.of("S", "M", "SW"), listed);
        // The pick is saved to the server profile's definition asynchronously, hence the wait; the
        // editor's label then shows M.
        waitUntil(() -> "M".equals(seededUser().getAsJsonObject("profile").get("definition").getAsString()));
        assertEquals("M", editor.tvSM.getText().toString());
    }

    @Test
    public void aCatchAfterPickingTheSecondTypeCatchesThatType() throws Exception {
        // pickSecondType logs in without pool(), so the media length is set here, before login,
        // and the choreographer is paused after the editor is done.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        pickSecondType(new ArrayList<>());
        ShadowChoreographer.setPaused(true);
        DestinyPoolFragment pool = (DestinyPoolFragment) tab(R.id.ll_tab2);
        pool.ivDestiny.performClick();
        waitUntil(() -> pool.catchAnimation.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        dialogWith("只等一个懂我的人");
        // After picking M, the catch matches user 1 with user 6 instead of user 2.
        assertEquals("{\"userId\":1,\"otherId\":6}", BackendServer.store().getAsJsonArray("destinyMatches").get(4).toString());
    }

    @Test
    public void anEmptyOrFailedCatchSaysSoPutsTheNetAwayAndAllowsAnotherTry() throws Exception {
        // With the stored type set to 2, the catch comes back empty.
        SharedPreferencesUtils.saveInt(app, "sp_sm_type", 2);
        DestinyPoolFragment pool = pool();
        pool.ivDestiny.performClick();
        waitUntil(() -> pool.ivDestiny.isEnabled());
        assertEquals("缘分池里暂时没有缘分", ShadowToast.getTextOfLatestToast());
        // An empty catch puts the net away and re-enables the image.
        assertEquals(View.GONE, pool.ivcatch.getVisibility());

        // With the server stopped the request fails; the toast shows the failure's message and the
        // net is again hidden.
        BackendServer.stop();
        pool.ivDestiny.performClick();
        waitUntil(() -> pool.ivDestiny.isEnabled());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pool.ivcatch.getVisibility());
    }

    /** One catch shown, and one answered, after their tab is gone: neither touches its unbound views. */
    @Test
    public void catchesEndingAfterTheTabIsGoneLeaveItsViewsAlone() throws Exception {
        // The first fragment's catch is mid-animation when it is removed.
        DestinyPoolFragment shown = pool();
        shown.ivDestiny.performClick();
        waitUntil(() -> shown.catchAnimation.isRunning());
        MainActivity first = main;
        DestinyPoolFragment answered = reopen();
        // The second fragment's catch request is still unanswered when it is removed.
        answered.ivDestiny.performClick();
        first.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(answered).commitNow();
        // Six matches means both catches were recorded; the sleep and two seconds of looper time
        // let their late callbacks run against the removed fragments, and the test passes if none
        // of them throws.
        waitUntil(() -> BackendServer.store().getAsJsonArray("destinyMatches").size() == 6);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
