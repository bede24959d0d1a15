/*
 * Drives the profile editor, and the voice recorder it opens, in Robolectric against a local
 * BackendServer. setUp leaves the app logged in: a user row in the database, a token in
 * preferences, the saved profile reply, the needed permissions granted and Butter Knife click
 * debouncing turned on. Every wait goes through until, which sleeps and drains the main looper.
 * pick resets the picture selector's double-tap guard and calls its result listener directly, so
 * uploads run without a real gallery. Assertions read the store's own profile object through
 * field, so they pass only once a change has reached the server.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.activity.EditlAbelActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.VoiceRecordActivity;
import com.torteren.secondmoveliveproject.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import server.BackendServer;

/** The profile editor as the app opens it (no extras, a logged-in user), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {
    private Application app;
    /**
     * The store's profile object for the first user. Tests read it after saving and, in the voice
     * test, change it before opening so the server's reply includes the change.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EasyHttp.init(app);
        EasyHttp.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        me = BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        // Logged in as QuickLoginActivity leaves it: the user row, the token, the profile reply.
        UserDataEntity user = new UserDataEntity();
        user.token = "token-13800000001";
        user.states = 1;
        user.nick = "缓存昵称";
        // The cached nick differs from the server's name, so a test can tell which one the screen
        // shows.
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.insert(user);
        SharedPreferencesUtils.saveString(app, "token", user.token);
        ConfigUtils.UserInfoManager.saveUserInfo(app, "{\"code\":0,\"data\":" + me + "}");
        // Granted up front so camera, recording and storage checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DebouncingOnClickListener clears this static flag on each click and sets it again from a
        // posted callback. Setting it here keeps a flag left cleared from an earlier test from
        // dropping the first click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and a looper drain, a longer wait than in the group
        // tests, then a final assert so a timeout fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opened, and the profile and the four option lists are in. */
    private EditDataActivity open() throws InterruptedException {
        EditDataActivity a = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        // The screen is ready only when the server's name is shown and the four option-list
        // getters report 2, 5, 5 and 4 entries.
        until(() -> "小明".contentEquals(a.tv_name.getText()) && a.getWorkList().size() == 2 && a.getShengaoList().size() == 5
                && a.getTizhongList().size() == 5 && a.getNianshouruList().size() == 4);
        return a;
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String field(String name) {
        return me.get(name).getAsString();
    }

    /** Row position of a list, laid out as it is shown. */
    private View row(RecyclerView list, int position) {
        // A list that was never measured and laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null; a fixed 1080 by 1920 size makes the
        // rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the picker from the view and picks the given files as PictureSelector hands them back. */
    private void pick(View opener, String... names) throws Exception {
        // Clearing the selector's last click time and advancing the clock a second lets its
        // fast-tap guard accept the opening tap.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(opener);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            // Files go into the cache dir under the given names, because tests match the uploaded
            // URLs by these suffixes.
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    @Test
    public void opensWithTheServersProfileAndTheOptionLists() throws Exception {
        EditDataActivity a = open();
        assertEquals("1995-06-01", a.tv_birthday.getText().toString());
        assertEquals("男", a.tv_sex.getText().toString());
        assertEquals("第一次来这里", a.tv_qianming.getText().toString());
    }

    @Test
    public void anUnknownTokenKeepsTheCachedProfileAndLogsOut() throws Exception {
        // A token the server does not know: the screen keeps showing the cached nick, starts the
        // login screen, clears the user table and finishes.
        SharedPreferencesUtils.saveString(app, "token", "token-gone");
        EditDataActivity a = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        until(a::isFinishing);
        assertEquals("缓存昵称", a.tv_name.getText().toString());
        assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.loadAll().isEmpty());
    }

    @Test
    public void aPickedAvatarIsUploadedSavedAndShown() throws Exception {
        EditDataActivity a = open();
        pick(a.findViewById(R.id.ll_head), "avatar.png");
        until(() -> field("pic").endsWith("avatar.png"));
        // Waits first for the server's pic, then for the activity's own userDataBean to hold the
        // same URL.
        until(() -> field("pic").equals(a.userDataBean.pic));
    }

    @Test
    public void nicknameSignatureAndLabelsComeBackFromTheirScreens() throws Exception {
        EditDataActivity a = open();
        // Each row holds the opener id, the screen it starts, the text typed, the server field and
        // the value expected there. Labels typed with a full-width comma are stored with ASCII
        // commas and a trailing comma.
        Object[][] rows = {{R.id.ll_nicheng, AmentNameActivity.class, "新昵称", "nick", "新昵称"},
                {R.id.ll_signature, EditQianMingActivity.class, "今天也开心", "mysign", "今天也开心"},
                {R.id.ll_biaoqian, EditlAbelActivity.class, "旅行，美食", "biaoqianname", "旅行,美食,"}};
        for (Object[] r : rows) {
            click(a.findViewById((int) r[0]));
            // These screens are started for a result, so the intent is taken from the for-result
            // queue.
            Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) r[1]).getName(), intent.getComponent().getClassName());
            AppCompatActivity child = (AppCompatActivity) Robolectric.buildActivity((Class<AppCompatActivity>) r[1], intent).setup().get();
            ((EditText) child.findViewById(R.id.et_field)).setText((String) r[2]);
            child.findViewById(R.id.tv_field_save).performClick();
            until(child::isFinishing);
            assertEquals(r[4], field((String) r[3]));
            // Activities built separately do not pass results to each other, so the child's result
            // is handed to the editor by hand.
            shadowOf(a).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        assertEquals("新昵称", a.tv_name.getText().toString());
        assertEquals("今天也开心", a.tv_qianming.getText().toString());
        // The two saved labels appear as two label rows.
        assertEquals(2, a.recy_biaoqingView.getAdapter().getItemCount());
    }

    @Test
    public void birthdayAndHeightPickersSave() throws Exception {
        EditDataActivity a = open();
        click(a.findViewById(R.id.ll_birthday));
        Dialog d = ShadowDialog.getLatestDialog();
        // The year wheel opens at 1994.
        assertEquals(1994, ((NumberPicker) d.findViewById(R.id.np_year)).getValue());
        ((NumberPicker) d.findViewById(R.id.np_year)).setValue(2000);
        ((NumberPicker) d.findViewById(R.id.np_month)).setValue(2);
        ((NumberPicker) d.findViewById(R.id.np_day)).setValue(29);
        d.findViewById(R.id.tv_birthday_confirm).performClick();
        // A leap-day date is accepted, reaches the server unchanged and is shown on screen.
        until(() -> field("birthday").equals("2000-02-29"));
        assertEquals("2000-02-29", a.tv_birthday.getText().toString());

        click(a.findViewById(R.id.ll_height));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_options)).getChildAt(2).performClick();
        // The third height option is saved as 170cm.
        until(() -> field("shengao").equals("170cm"));
        assertEquals("170cm", a.tv_height.getText().toString());
    }

    @Test
    public void addressAndJobPickersSave() throws Exception {
        EditDataActivity a = open();
        click(a.findViewById(R.id.ll_address));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Row 1 on the left and row 1 on the right give the address that is then stored.
        row(popup.findViewById(R.id.recy_left_sheng), 1).performClick();
        row(popup.findViewById(R.id.recy_right_area), 1).performClick();
        popup.findViewById(R.id.tv_city_queding).performClick();
        until(() -> field("address").equals("杭州市西湖区"));
        assertEquals("杭州市西湖区", a.tv_address.getText().toString());
        // Reopened, the area column is the chosen city's (Hangzhou: 3 areas), not that of city 1.
        click(a.findViewById(R.id.ll_address));
        popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(3, ((RecyclerView) popup.findViewById(R.id.recy_right_area)).getAdapter().getItemCount());
        shadowOf(app).getLatestPopupWindow().dismiss();

        click(a.findViewById(R.id.ll_work));
        popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The job popup uses the same layout ids as the address popup; left row 1 and right row 0
        // pick the job stored below.
        row(popup.findViewById(R.id.recy_left_sheng), 1).performClick();
        row(popup.findViewById(R.id.recy_right_city), 0).performClick();
        popup.findViewById(R.id.tv_city_queding).performClick();
        until(() -> field("zhiyename").equals("教师"));
        assertEquals("教师", a.tv_work.getText().toString());
    }

    @Test
    public void photoWallAddsPreviewsAndDeletes() throws Exception {
        EditDataActivity a = open();
        // Before any photo exists, row 0 is the add cell. Two picked files give two
        // comma-separated URLs, and the list holds 3 entries: two photos plus the add cell.
        pick(row(a.recy_image, 0).findViewById(R.id.iv_image), "p1.png", "p2.png");
        until(() -> field("xingxiang").split(",").length == 2 && a.getSelectList().size() == 3);
        assertEquals("个人形象照片(2/6)", a.tv_imageNum.getText().toString());

        // Row 1 is the second photo, so the preview indicator reads 2/2.
        row(a.recy_image, 1).findViewById(R.id.iv_image).performClick();
        assertEquals("2/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_indicator)).getText().toString());

        String second = field("xingxiang").split(",")[1];
        // Removing the first photo leaves only the second URL on the server and two entries in the
        // list.
        row(a.recy_image, 0).findViewById(R.id.iv_remove).performClick();
        until(() -> field("xingxiang").equals(second));
        assertEquals(2, a.getSelectList().size());
    }

    @Test
    public void videoAddsAndGoesVoicePlaysAndRecordOpens() throws Exception {
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceUrl", "http://127.0.0.1/voice.m4a");
        voice.addProperty("seconds", 5);
        // Added to the store's profile before opening, so the editor loads an existing 5-second
        // voice and shows the re-record label and its length.
        me.add("signatureDto", voice);
        JsonObject auth = new JsonObject();
        auth.addProperty("authNameEn", "VOICE");
        auth.addProperty("status", 2);
        me.getAsJsonArray("userAuthDtoList").add(auth);
        EditDataActivity a = open();
        pick(a.ivVideoAdd, "v.mp4");
        until(() -> field("video").endsWith("v.mp4") && a.ivRemoveVideo.getVisibility() == View.VISIBLE);
        assertEquals("*视频审核中", a.tvVideoWall.getText().toString());
        click(a.ivRemoveVideo);
        until(() -> field("video").isEmpty() && a.ivRemoveVideo.getVisibility() == View.GONE);

        assertEquals("重新录制", a.tvRecordVoice.getText().toString());
        assertEquals("5s", a.tvTimeLength.getText().toString());
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; this
        // gives the URL a 5000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/voice.m4a"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(a.rlVoiceSign);
        until(() -> a.getMediaPlayer() != null && a.getMediaPlayer().isPlaying());
        // A second tap while playing stops the player.
        click(a.rlVoiceSign);
        assertFalse(a.getMediaPlayer().isPlaying());
        // Played again, the stopped player is released; after a failed stream the next tap plays.
        MediaPlayer stopped = a.getMediaPlayer();
        // The next playback of this URL will fail 1000 ms in.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource("http://127.0.0.1/voice.m4a")).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        click(a.rlVoiceSign);
        until(() -> a.getMediaPlayer().isPlaying());
        // Starting again released the stopped player and made a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        // Two seconds pass the scheduled error at 1000 ms, so the stream fails; the tap after that
        // must still start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(a.rlVoiceSign);
        until(() -> a.getMediaPlayer() != null && a.getMediaPlayer().isPlaying());

        click(a.tvRecordVoice);
        assertEquals(VoiceRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceRecordSendsTheRecordingForReview() throws Exception {
        VoiceRecordActivity v = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
        click(v.findViewById(R.id.tv_voice_record));
        // Recording runs for 3500 ms between the start tap and the stop tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        click(v.findViewById(R.id.tv_voice_record));
        // The shadow recorder writes no file: put the recording where it would be.
        Files.write(new File(v.getCacheDir(), "voice_sign.m4a").toPath(), new byte[]{1});
        v.findViewById(R.id.tv_voice_submit).performClick();
        until(v::isFinishing);
        // The 3500 ms recording is sent as 3 whole seconds, and the screen finishes with
        // RESULT_OK.
        assertEquals(3, me.getAsJsonObject("signatureDto").get("seconds").getAsInt());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(v).getResultCode());
    }
}
