/*
 * Exercises the publish screen that opens from circle 2's detail when its owner is logged in. It
 * covers photo and video picking, topic and pay settings, voice recording and playback, city and
 * sync-circle choice, and uploading and storing a post. release() logs in, taps the detail's send
 * button and waits for the publish screen, keeping the detail in a field that later steps reuse.
 * The picker is played by calling the result listener the screen registered in SelectorProviders.
 * Results are checked on views, on the screen's request object, or on the posts BackendServer
 * stored. Where a late reply matters, tests wait for EasyHttp's worker pool to go idle and then
 * drain the main looper.
 */
package com.torteren.secondmoveliveproject.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.luck.picture.lib.entity.LocalMedia;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleReleaseDynamicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.BackendServer;

/** Publishing from the owner's circle detail (the seeded user owns circle 2). */
public class CircleReleaseTest extends CircleTestBase {
    /**
     * Set by release(). The publish test taps its send button again to open a second publish
     * screen.
     */
    private CircleDetailActivity detail;

    private CircleReleaseDynamicActivity release() throws Exception {
        login("13800000001");
        detail = openDetail(2);
        detail.findViewById(R.id.iv_send).performClick();
        CircleReleaseDynamicActivity release = next(detail);
        // Waiting for ll_circle_layout to show makes sure callers only tap the screen once it is
        // up.
        await(() -> release.findViewById(R.id.ll_circle_layout).getVisibility() == View.VISIBLE);
        return release;
    }

    /** Plays the picker: what the user picked goes to the listener the screen gave it. */
    private static void picked(String path, long duration) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(path);
        media.setDuration(duration);
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The listener comes from the shared SelectorProviders config, so picked reaches the right
        // screen only after a tap has opened the picker and set it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    private static int visibility(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The posts the stand-in stored with this content. */
    private static List<JsonObject> storedPosts(String content) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement d : BackendServer.store().getAsJsonArray("circleDynamics")) {
            if (content.equals(d.getAsJsonObject().get("content").getAsString())) posts.add(d.getAsJsonObject());
        }
        return posts;
    }

    @Test
    public void photosAndVideoExcludeEachOther() throws Exception {
        CircleReleaseDynamicActivity release = release();
        RecyclerView photos = release.findViewById(R.id.rv_img);
        // On an empty photo grid, row 0 is the add tile.
        tap(laidOut(photos).getChildAt(0).findViewById(R.id.tv_add));
        picked("/sdcard/a.jpg", 0);
        // Two rows are the picked photo plus the add tile, and the video uploader hides while a
        // photo is present.
        assertEquals(2, laidOut(photos).getChildCount());
        assertEquals(View.GONE, visibility(release, R.id.rl_upload_video));
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting the only photo leaves just the add tile and brings the video uploader back.
        assertEquals(1, laidOut(photos).getChildCount());
        assertEquals(View.VISIBLE, visibility(release, R.id.rl_upload_video));

        tap(release.findViewById(R.id.iv_video));
        picked("/sdcard/v.mp4", 1500);
        // A picked video shows its delete button and hides the photo section until that button
        // removes it.
        assertEquals(View.VISIBLE, visibility(release, R.id.iv_del));
        assertEquals(View.GONE, visibility(release, R.id.ll_upload_img));
        release.findViewById(R.id.iv_del).performClick();
        assertEquals(View.VISIBLE, visibility(release, R.id.ll_upload_img));
    }

    /** Opens 话题 and picks the circle's topic at the given row once its two rows are there. */
    private void pickTopic(CircleReleaseDynamicActivity release, int row) throws Exception {
        release.findViewById(R.id.ll_tab).performClick();
        // Waits until the topic list has both its rows bound. dialogWith's AssertionError, while
        // no such dialog shows, counts as not yet.
        await(() -> {
            try {
                return laidOut((RecyclerView) dialogWith(R.id.rv_action).findViewById(R.id.rv_action)).getChildCount() == 2;
            } catch (AssertionError e) {
                return false;
            }
        });
        pick(R.id.rv_action, row);
    }

    @Test
    public void topicAndPaySettings() throws Exception {
        CircleReleaseDynamicActivity release = release();
        // ll_tab is tapped here and again inside pickTopic, so two requests for the topic list go
        // out.
        release.findViewById(R.id.ll_tab).performClick();
        pickTopic(release, 0);
        // The second tap's reply, after the first, opens no second list.
        await(() -> ((ThreadPoolExecutor) EasyHttp.worker()).getActiveCount() == 0);
        // With no worker busy, idling the main looper runs any reply callbacks still queued, so a
        // second list would already be showing.
        shadowOf(Looper.getMainLooper()).idle();
        // Every recorded dialog is checked: none may still be a showing topic list after the pick.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && d.findViewById(R.id.rv_action) != null);
        TextView topic = release.findViewById(R.id.tv_topic);
        assertEquals("#读书#", topic.getText().toString());
        // Tapping the shown topic clears it, and the label hides.
        topic.performClick();
        assertEquals(View.GONE, topic.getVisibility());

        release.findViewById(R.id.ll_pay_set).performClick();
        Dialog pay = dialogWith(R.id.iv_open_pay);
        // Confirming while pay is off only shows a toast and keeps the dialog open.
        pay.findViewById(R.id.tv_confirm).performClick();
        assertEquals("未开启付费", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.iv_open_pay).performClick();
        ((EditText) pay.findViewById(R.id.et_price)).setText("5");
        ((CheckBox) pay.findViewById(R.id.cb_image)).setChecked(true);
        pay.findViewById(R.id.ll_image).performClick();
        pay.findViewById(R.id.tv_confirm).performClick();
        assertFalse(pay.isShowing());
        // The confirmed settings land on the request: isMoney 1, price "5" and a free preview
        // count of "0".
        assertEquals(1, release.getRequest().isMoney());
        assertEquals("5", release.getRequest().getMoneyNum());
        assertEquals("0", release.getRequest().isMoneyimageNum());

        // Reopened, the paid content is checked; 返回 keeps it and the free preview.
        release.findViewById(R.id.ll_pay_set).performClick();
        Dialog again = dialogWith(R.id.iv_open_pay);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_image)).isChecked());
        // tv_cancel closes the dialog without clearing the paid-image flag or the preview count.
        again.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, release.getRequest().isMoneyimage());
        assertEquals("0", release.getRequest().isMoneyimageNum());
        // A count typed without tapping 自定义预览 first chooses it.
        release.findViewById(R.id.ll_pay_set).performClick();
        Dialog custom = dialogWith(R.id.iv_open_pay);
        ((EditText) custom.findViewById(R.id.et_total)).setText("2");
        custom.findViewById(R.id.tv_confirm).performClick();
        assertFalse(custom.isShowing());
        assertEquals("2", release.getRequest().isMoneyimageNum());
    }

    /** Records a voice of the given seconds through 添加语音 → 录音 → 停止. */
    private void record(CircleReleaseDynamicActivity release, int seconds) {
        release.findViewById(R.id.ll_add_voice).performClick();
        // Idling lets the pending fragment transaction commit, so findFragmentByTag can find the
        // record dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment record = (DialogFragment) release.getSupportFragmentManager().findFragmentByTag("RecordDialogFragment");
        assertNotNull(record);
        // The first tap starts recording and the second stops it. idleFor moves the main looper
        // clock on by the given seconds so the screen's timer counts them.
        record.getView().findViewById(R.id.tv_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        record.getView().findViewById(R.id.tv_record).performClick();
        assertEquals(View.VISIBLE, visibility(release, R.id.rl_voice));
        // The label shows whole seconds followed by s, so 3 seconds reads 3s.
        assertEquals(seconds + "s", ((TextView) release.findViewById(R.id.tv_voice_time)).getText().toString());
    }

    @Test
    public void voiceRecordsPlaysIsRemovedAndOutlivesAClearedTopic() throws Exception {
        CircleReleaseDynamicActivity release = release();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record(release, 3);
        // ShadowMediaPlayer needs media info registered for a data source before it can play it:
        // 3000 ms of duration and no preparation delay, to match the 3s recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(release.getVoicePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        release.findViewById(R.id.iv_play).performClick();
        // The player held in voicePlayer's player field is captured before the second tap, which
        // must release it so its shadow reaches END.
        Object voice = field(release, "voicePlayer");
        android.media.MediaPlayer first = (android.media.MediaPlayer) field(voice, "player");
        release.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Tapping the voice row asks whether to remove it; confirming hides the row and empties
        // the voice path.
        release.findViewById(R.id.rl_voice).performClick();
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, visibility(release, R.id.rl_voice));
        assertEquals("", release.getVoicePath());

        // Clearing a picked topic leaves the recorded voice in the post, which has a photo too.
        record(release, 2);
        pickTopic(release, 1);
        TextView topic = release.findViewById(R.id.tv_topic);
        assertEquals(View.VISIBLE, topic.getVisibility());
        topic.performClick();
        // Clearing the topic empties both tv_topic and tv_tab.
        assertEquals("", topic.getText().toString());
        assertEquals("", ((TextView) release.findViewById(R.id.tv_tab)).getText().toString());
        ((EditText) release.findViewById(R.id.et_content)).setText("语音加话题");
        addPhotos(release, "v.jpg");
        release.findViewById(R.id.tv_release).performClick();
        // The screen finishes once the upload and save have gone through.
        await(release::isFinishing);
        List<JsonObject> posts = storedPosts("语音加话题");
        assertEquals(1, posts.size());
        // The voice was uploaded, so the stored value is a URL and not the local path; voiceTime 2
        // matches the second recording.
        assertTrue(posts.get(0).get("voice").getAsString().startsWith("http"));
        assertEquals(2, posts.get(0).get("voiceTime").getAsInt());
        // With the topic cleared, the post is stored with an empty trendsLabel.
        assertEquals("", posts.get(0).get("trendsLabel").getAsString());
    }

    @Test
    public void cityAndSyncCircle() throws Exception {
        CircleReleaseDynamicActivity release = release();
        release.findViewById(R.id.iv_loc).performClick();
        // iv_loc fills in the city.
        assertEquals("杭州", ((TextView) release.findViewById(R.id.tv_city)).getText().toString());
        release.findViewById(R.id.ll_circle).performClick();
        // Row 0 of the circle list is circle 1, 杭州穿搭圈, which becomes the sync circle.
        pick(R.id.rv_circle, 0);
        assertEquals("杭州穿搭圈", ((TextView) release.findViewById(R.id.tv_circle_name)).getText().toString());
    }

    /** Picks new image files one by one from the add tile. */
    private void addPhotos(CircleReleaseDynamicActivity release, String... names) throws Exception {
        // Each file gets ten bytes so it exists on disk. Each pick puts a photo before the add
        // tile, so after i photos the tile is at index i.
        for (int i = 0; i < names.length; i++) {
            File photo = new File(app.getCacheDir(), names[i]);
            java.nio.file.Files.write(photo.toPath(), new byte[10]);
            tap(laidOut((RecyclerView) release.findViewById(R.id.rv_img)).getChildAt(i).findViewById(R.id.tv_add));
            picked(photo.getPath(), 0);
        }
    }

    @Test
    public void publishWithPhotosShowsInDetailAndUploadFailureSaysSo() throws Exception {
        CircleReleaseDynamicActivity release = release();
        release.findViewById(R.id.tv_release).performClick();
        // Publishing with no content only shows a toast.
        assertEquals("请输入提交内容", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_content)).setText("新帖子");
        addPhotos(release, "a.jpg", "b.jpg");
        release.findViewById(R.id.iv_loc).performClick();
        release.findViewById(R.id.ll_circle).performClick();
        pick(R.id.rv_circle, 0);
        release.findViewById(R.id.tv_release).performClick();
        await(release::isFinishing);
        List<JsonObject> posts = storedPosts("新帖子");
        // With a sync circle picked, the post is stored twice, once per circle, each with both
        // image URLs joined by commas: a.jpg and b.jpg give two parts.
        assertEquals(2, posts.size());
        for (JsonObject post : posts) assertEquals(2, post.get("image").getAsString().split(",").length);

        // A fresh detail of circle 2 must list the new post, giving two rows.
        RecyclerView list = openDetail(2).findViewById(R.id.rv_circle);
        await(() -> laidOut(list).getAdapter().getItemCount() == 2);

        // The detail kept by release() starts a second publish screen.
        detail.findViewById(R.id.iv_send).performClick();
        CircleReleaseDynamicActivity again = next(detail);
        addPhotos(again, "p.jpg");
        // With BackendServer stopped, the upload fails and the screen toasts a message starting
        // with 上传失败:.
        BackendServer.stop();
        again.findViewById(R.id.tv_release).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败:"));

        // No room for the compressed copy: compressing fails, and says so.
        ShadowToast.reset();
        // Deleting first lets createNewFile put a plain file where the luban_disk_cache directory
        // would go.
        File cache = new File(again.getExternalCacheDir(), "luban_disk_cache");
        cache.delete();
        assertTrue(cache.createNewFile());
        again.findViewById(R.id.tv_release).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败:"));
    }

    /**
     * Reads a private field by reflection. It only looks at the owner's own class, so a field
     * declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
