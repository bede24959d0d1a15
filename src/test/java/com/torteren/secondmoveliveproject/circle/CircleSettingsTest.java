/*
 * Covers circle 2's settings screens as its owner, user 1. It tests the statistics list and
 * dissolving the circle with an SMS code, the management switches, and the notice, guard and
 * permission saves. It also covers the orders list and the profile editor. settings() opens the
 * detail and then its settings, keeping the detail in a field so tests can check it finishes or
 * retitles. open() taps a row and returns the activity that row started. A refusal is staged by
 * setting the owner's membership role to 1 in BackendServer's store. The test then checks that the
 * screen keeps or restores its old state when the server answers with 没有权限.
 */
package com.torteren.secondmoveliveproject.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import server.BackendServer;

/** The owner (the seeded user) of circle 2 in its settings screens. */
public class CircleSettingsTest extends CircleTestBase {

    private CircleDetailActivity detail;

    private Activity settings() throws Exception {
        login("13800000001");
        detail = openDetail(2);
        detail.findViewById(R.id.iv_set).performClick();
        return next(detail);
    }

    private Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return next(from);
    }

    /**
     * Searches the users array by profile.id and returns null when none matches.
     */
    private static JsonObject user(int id) {
        for (JsonElement u : BackendServer.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().getAsJsonObject("profile").get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerSeesStatisticsAndDissolvesWithCode() throws Exception {
        Activity settings = settings();
        RecyclerView stats = settings.findViewById(R.id.rv_statistics);
        await(() -> laidOut(stats).getAdapter().getItemCount() == 10);
        assertEquals("9.90", ((TextView) stats.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());

        settings.findViewById(R.id.ll_question).performClick();
        Dialog option = dialogWith(R.id.tv_action);
        assertEquals("解散该圈子", ((TextView) option.findViewById(R.id.tv_action)).getText().toString());
        option.findViewById(R.id.tv_action).performClick();
        // Choosing dissolve closes the option dialog before the code dialog opens.
        assertFalse(option.isShowing());
        Dialog verify = dialogWith(R.id.et_code);
        verify.findViewById(R.id.tv_get_code).performClick();
        // Requesting a code stores smsCode on user 1, which the test then reads back.
        await(() -> user(1).has("smsCode"));
        ((EditText) verify.findViewById(R.id.et_code)).setText("000000".equals(user(1).get("smsCode").getAsString()) ? "111111" : "000000");
        verify.findViewById(R.id.tv_confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.ll_question).performClick();
        dialogWith(R.id.tv_action).findViewById(R.id.tv_action).performClick();
        Dialog again = dialogWith(R.id.et_code);
        ((EditText) again.findViewById(R.id.et_code)).setText(user(1).get("smsCode").getAsString());
        again.findViewById(R.id.tv_confirm).performClick();
        await(() -> find("circles", 2) == null);
        // Dissolving finishes both the settings screen and the detail under it.
        await(() -> settings.isFinishing() && detail.isFinishing());
    }

    @Test
    public void switchesSaveAndRollBackOnRefusal() throws Exception {
        Activity manage = open(settings(), R.id.ll_manager);
        manage.findViewById(R.id.iv_online).performClick();
        // iv_online sets isOnlineLook to 1 in the store, and the success toast follows.
        await(() -> find("circles", 2).get("isOnlineLook").getAsInt() == 1);
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Role 1 on user 1's membership of circle 2 makes the server refuse the next change.
        member(2, 1).addProperty("role", 1);
        manage.findViewById(R.id.iv_sign_in).performClick();
        await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, find("circles", 2).get("isSignLook").getAsInt());
        android.widget.ImageView icon = manage.findViewById(R.id.iv_sign_in);
        // After the refusal the store still holds 0, and the icon is set back to the closed
        // drawable, read through its shadow's resource id.
        assertEquals(R.drawable.mine_switch_close, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noticeGuardAndPermissionsSave() throws Exception {
        Activity manage = open(settings(), R.id.ll_manager);
        Activity notice = open(manage, R.id.ll_notice);
        ((EditText) notice.findViewById(R.id.et_title)).setText("新公告");
        ((EditText) notice.findViewById(R.id.et_content)).setText("周末读书会");
        notice.findViewById(R.id.tv_save).performClick();
        await(notice::isFinishing);
        assertEquals("新公告", find("circles", 2).get("noticeTitle").getAsString());
        // Saving a notice resets noticeRead for the circle's members, here user 3 in circle 2.
        assertFalse(member(2, 3).get("noticeRead").getAsBoolean());

        Activity guard = open(manage, R.id.ll_guard);
        guard.findViewById(R.id.iv_guard).performClick();
        ((EditText) guard.findViewById(R.id.et_price_month)).setText("20");
        guard.findViewById(R.id.tv_save).performClick();
        await(guard::isFinishing);
        assertEquals(1, find("circles", 2).get("guardState").getAsInt());
        // The monthly price is stored as the string "20".
        assertEquals("20", find("circles", 2).get("vipMonth").getAsString());

        Activity perm = open(manage, R.id.ll_permission);
        perm.findViewById(R.id.ll_free_per).performClick();
        pick(R.id.rv_action, 1);
        // Action row 1 stores trendsFreeLimits 2 and shows the label 仅圈主.
        await(() -> find("circles", 2).get("trendsFreeLimits").getAsInt() == 2);
        await(() -> "仅圈主".equals(text(perm, R.id.tv_free_per)));

        member(2, 1).addProperty("role", 1);
        perm.findViewById(R.id.ll_free_per).performClick();
        pick(R.id.rv_action, 0);
        await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the label at its earlier value.
        assertEquals("仅圈主", text(perm, R.id.tv_free_per));
    }

    @Test
    public void profileNameAndTagSaveAndOrdersList() throws Exception {
        find("circles", 2).addProperty("groupCoverImage", "{base}/files/avatar2.png");
        find("circles", 2).addProperty("trendsLabel", "");
        Activity settings = settings();
        Activity orders = open(settings, R.id.ll_order);
        RecyclerView rv = orders.findViewById(R.id.rv);
        await(() -> laidOut(rv).getAdapter().getItemCount() == 1);
        assertEquals("¥9.9", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());

        Activity profile = open(settings, R.id.iv_modify_info);
        // Glide has set its target tag on iv_bg_big, so the cover image load has started.
        assertNotNull(profile.findViewById(R.id.iv_bg_big).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        profile.findViewById(R.id.iv_modify_info).performClick();
        Dialog name = dialogWith(R.id.et_input);
        ((EditText) name.findViewById(R.id.et_input)).setText("周末读书会");
        name.findViewById(R.id.btn_confirm).performClick();
        assertEquals("周末读书会", text(profile, R.id.tv_circle_name));
        profile.findViewById(R.id.ll_tab).performClick();
        // Two taps send two requests for the class list. After the worker pool idles and the
        // looper drains, only one list may be showing.
        profile.findViewById(R.id.ll_tab).performClick();
        await(() -> {
            try {
                return dialogWith(R.id.rv_action) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        await(() -> ((ThreadPoolExecutor) EasyHttp.worker()).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.rv_action) != null).distinct().count());
        // The class list has five rows, and row 3 is 同城.
        assertEquals(5, ((RecyclerView) dialogWith(R.id.rv_action).findViewById(R.id.rv_action)).getAdapter().getItemCount());
        pick(R.id.rv_action, 3);
        assertEquals("同城", text(profile, R.id.tv_circle_tab));

        // A picked cover uploads, but the save that follows is refused; the next save sends it.
        member(2, 1).addProperty("role", 1);
        File cover = new File(app.getCacheDir(), "cover.png");
        java.nio.file.Files.write(cover.toPath(), new byte[10]);
        // The tap opens the picker, then the cover file is handed to the listener it set, as if
        // picked.
        tap(profile.findViewById(R.id.iv_photo_select));
        LocalMedia media = new LocalMedia();
        media.setRealPath(cover.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(java.util.List.of(media)));
        await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring role 2 lets the next save through.
        member(2, 1).addProperty("role", 2);
        profile.findViewById(R.id.tv_save).performClick();
        await(profile::isFinishing);
        assertEquals("周末读书会", find("circles", 2).get("minGroupName").getAsString());
        assertEquals("同城", find("circles", 2).get("groupClass").getAsString());
        assertTrue(find("circles", 2).get("content").getAsString().isEmpty());
        // The stored cover now ends with the uploaded name, -cover.png, in place of the path set
        // before the test.
        assertTrue(find("circles", 2).get("groupCoverImage").getAsString().endsWith("-cover.png"));

        // Going back to the detail must show the new name, and reopening the profile editor shows
        // the saved class.
        back(settings, detail);
        await(() -> "周末读书会".equals(text(detail, R.id.tv_title)));
        assertEquals("同城", text(open(open(detail, R.id.iv_set), R.id.iv_modify_info), R.id.tv_circle_tab));
    }
}
