/*
 * Drives the circle detail screen, and the sign-in list it leads to, under Robolectric, using
 * BackendServer's JSON store both as seed data and as the place results are checked. Each test
 * logs in by phone number, opens a circle's detail by id, and uses await until replies have filled
 * the RecyclerView. It then taps views and checks both the screen and the store. The static
 * helpers posts, liked and dialogWithNotice read whatever screen or dialog is current. Some tests
 * add or copy rows in the store before opening a screen, so the server serves them.
 */
package com.torteren.secondmoveliveproject.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInListActivity;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;

import org.junit.Test;

import server.BackendServer;

public class CircleDetailTest extends CircleTestBase {

    /**
     * Looks the post list up afresh on the given activity and passes it through the base class's
     * laidOut before callers read rows by position. Callers call it again after each change
     * instead of keeping the view.
     */
    private static RecyclerView posts(android.app.Activity a) {
        return laidOut((RecyclerView) a.findViewById(R.id.rv_circle));
    }

    /** The circle tab lists the user's two circles; the row of the one he owns opens its owner screen with "data". */
    @Test
    public void circleTabOpensTheOwnedCircle() throws Exception {
        login("13800000001");
        CircleDetailActivity detail = openDetail(2);
        assertEquals(2, ((RecyclerView) tab(R.id.ll_tab1).requireView().findViewById(R.id.rv_circle)).getAdapter().getItemCount());
        // The screen gets its CircleBean from the "data" extra, so the id checked here is the one
        // the tab row passed in.
        assertEquals(2, ((CircleBean) detail.getIntent().getSerializableExtra("data")).getId());
        assertEquals("小明的读书会", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // iv_send is the button CircleReleaseTest taps to publish in this circle.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_send).getVisibility());
    }

    /** Load more adds a page of ten and a pull starts again at the first page, each more than once. */
    @Test
    public void loadMoreAndPullRepeat() throws Exception {
        login("13800000001");
        // Seventeen copies of post 1, with ids 101 to 117, go into the store so that circle 1 has
        // enough posts for a second full page of ten.
        for (int id = 101; id <= 117; id++) {
            // deepCopy keeps each added row separate from post 1, so setting the id leaves the
            // original untouched.
            JsonObject post = find("circleDynamics", 1).deepCopy();
            post.addProperty("id", id);
            BackendServer.store().getAsJsonArray("circleDynamics").add(post);
        }
        CircleDetailActivity detail = openDetail(1);
        SmartRefreshLayout sr = detail.findViewById(R.id.refresh_layout);
        await(() -> posts(detail).getAdapter().getItemCount() == 10);
        // Two rounds show that paging restarts after a pull: a load-more after a refresh must
        // again reach 20, not 30.
        for (int i = 0; i < 2; i++) {
            sr.autoLoadMore();
            // Waiting for RefreshState.None as well as the count lets the next auto call start
            // from an idle layout.
            await(() -> posts(detail).getAdapter().getItemCount() == 20 && sr.getState() == RefreshState.None);
            sr.autoRefresh();
            await(() -> posts(detail).getAdapter().getItemCount() == 10 && sr.getState() == RefreshState.None);
        }
    }

    /** A member: header, the notice read, posts topped first, a like, a paid post ordered but left unpaid. */
    @Test
    public void memberSeesCircleReadsNoticeLikesAndOrdersPaidPost() throws Exception {
        login("13800000001");
        CircleDetailActivity detail = openDetail(1);
        await(() -> posts(detail).getAdapter().getItemCount() == 3);
        assertEquals("杭州穿搭圈", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // The notice dialog shows after the detail loads, so it is awaited and not looked up at
        // once.
        await(() -> dialogWithNotice() != null);
        dialogWithNotice().findViewById(R.id.btn_confirm).performClick();
        // member(1, 1) is the membership row of user 1 in circle 1; its noticeRead turns true only
        // once the confirm reply is handled.
        await(() -> member(1, 1).get("noticeRead").getAsBoolean());

        // Likes on two rows before either reply: each reply counts on its own row.
        posts(detail).getChildAt(0).findViewById(R.id.tv_laud).performClick();
        posts(detail).getChildAt(2).findViewById(R.id.tv_laud).performClick();
        await(() -> liked(posts(detail), 0) && liked(posts(detail), 2));
        // Row 0 is post 1, which sorts first, so user 1 must now be in its laudUsers in the store.
        assertTrue(find("circleDynamics", 1).getAsJsonArray("laudUsers").contains(new JsonPrimitive(1)));
        assertEquals("2", ((TextView) posts(detail).getChildAt(0).findViewById(R.id.tv_laud_count)).getText().toString());
        // Row 2 is post 2; its label is compared with the store's laudUsers size and not with a
        // fixed number, so the check holds for any seeded likes.
        assertEquals(String.valueOf(find("circleDynamics", 2).getAsJsonArray("laudUsers").size()),
                ((TextView) posts(detail).getChildAt(2).findViewById(R.id.tv_laud_count)).getText().toString());

        // Row 1 is post 3, the paid post; its lock shows while it is unpaid.
        View lock = posts(detail).getChildAt(1).findViewById(R.id.ll_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        // Action row 1 places an order. The store starts this test with two orders, so the third
        // is awaited and read at index 2.
        pick(R.id.rv_action, 1);
        await(() -> BackendServer.store().getAsJsonArray("circleOrders").size() == 3);
        JsonObject order = BackendServer.store().getAsJsonArray("circleOrders").get(2).getAsJsonObject();
        assertEquals(3, order.get("dynamicId").getAsInt());
        // The order is stored unpaid and the lock stays, so ordering alone does not open the post.
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(View.VISIBLE, posts(detail).getChildAt(1).findViewById(R.id.ll_lock).getVisibility());
    }

    /**
     * A row counts as liked when its like label shows the liked text. It reads the row currently
     * bound at that position.
     */
    private static boolean liked(RecyclerView rows, int row) {
        return "已赞".equals(((TextView) rows.getChildAt(row).findViewById(R.id.tv_laud)).getText().toString());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first one still showing
     * whose tv_title reads 圈规. It returns null until then, which the await above depends on, and
     * the title null check skips dialogs without that view.
     */
    private static android.app.Dialog dialogWithNotice() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_title);
            if (d.isShowing() && title != null && "圈规".equals(title.getText().toString())) return d;
        }
        return null;
    }

    /** The owner marks a post as essence: the list reloads with the mark. */
    @Test
    public void ownerMarksEssence() throws Exception {
        // This phone number logs in user 2, who gets the owner actions on circle 1's rows.
        login("13800000002");
        CircleDetailActivity detail = openDetail(1);
        await(() -> posts(detail).getAdapter().getItemCount() == 3);
        posts(detail).getChildAt(2).findViewById(R.id.iv_more).performClick();
        // Menu row 1 marks essence, which the store records as isEssence 2; the view is then
        // awaited because the list reloads.
        pick(R.id.rv_action, 1);
        await(() -> find("circleDynamics", 2).get("isEssence").getAsInt() == 2);
        await(() -> posts(detail).getChildAt(2).findViewById(R.id.tv_essence).getVisibility() == View.VISIBLE);

        // A deleted post leaves the list.
        posts(detail).getChildAt(2).findViewById(R.id.iv_more).performClick();
        // Menu row 2 deletes: find returns null once the post is gone, and the list drops from
        // three rows to two.
        pick(R.id.rv_action, 2);
        await(() -> find("circleDynamics", 2) == null);
        await(() -> posts(detail).getAdapter().getItemCount() == 2);
    }

    /** The sign-in prompt opens the circle's sign-in list: the member's page, sign-ins, likes and delete. */
    @Test
    public void signInPromptOpensSignInList() throws Exception {
        login("13800000001");
        // Posts 9 and 10 are copies of post 1, labelled 签到 and owned by user 1, so the sign-in
        // list has two rows for this member.
        for (int id = 9; id <= 10; id++) {
            JsonObject signIn = find("circleDynamics", 1).deepCopy();
            signIn.addProperty("id", id);
            signIn.addProperty("trendsLabel", "签到");
            signIn.addProperty("userId", 1);
            BackendServer.store().getAsJsonArray("circleDynamics").add(signIn);
        }
        CircleDetailActivity detail = openDetail(1);
        // dialogWith throws AssertionError while no matching dialog is showing, so the probe turns
        // that into false and keeps waiting.
        await(() -> {
            try {
                return dialogWith(R.id.tv_confirm) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        CircleSignInListActivity list = next(detail);
        RecyclerView rv = list.findViewById(R.id.rv_circle_sign_in);
        await(() -> laidOut(rv).getAdapter().getItemCount() == 2);
        // tv_today is awaited before its text is read because it can still be null when the list
        // first fills.
        await(() -> list.findViewById(R.id.tv_today) != null);
        assertEquals("今日未签到", ((TextView) list.findViewById(R.id.tv_today)).getText().toString());

        // Likes on both rows before either reply: each reply counts on its own row.
        rv.getChildAt(0).findViewById(R.id.tv_laud).performClick();
        rv.getChildAt(1).findViewById(R.id.tv_laud).performClick();
        await(() -> liked(laidOut(rv), 0) && liked(rv, 1));
        // Row 1 is post 9 and row 0 is post 10, as the delete below shows.
        assertTrue(find("circleDynamics", 9).getAsJsonArray("laudUsers").contains(new JsonPrimitive(1)));
        // Post 9 carries over post 1's seeded like, so with this user's like its count reads 2.
        assertEquals("2", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_laud_count)).getText().toString());
        // In this screen's row menu, row 0 deletes. The post removed from the store is 10, which
        // leaves one row.
        laidOut(rv).getChildAt(0).findViewById(R.id.iv_more).performClick();
        pick(R.id.rv_action, 0);
        await(() -> find("circleDynamics", 10) == null);
        await(() -> laidOut(rv).getAdapter().getItemCount() == 1);
    }
}
