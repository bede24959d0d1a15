/*
 * Robolectric tests of the list tabs on the main screen: the home rank list, the feed, the message
 * list and the mine tab with its own posts, all loaded from BackendServer's store. show() sets
 * CommonConfig.isCssjMode before login, and that choice decides which tabs the main screen has.
 * row() scrolls and lays out a list tall enough to bind a position and returns that row's view,
 * and pull() runs a refresh or a load more and waits until the adapter reaches an expected count.
 * replyQueued() walks the main looper's queue by reflection, so a tap can land after the article
 * list's reply has arrived but before it has run.
 */
package com.torteren.secondmoveliveproject.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.spg.common.CommonConfig;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.MainScreenTestBase;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.VideoActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity;
import com.torteren.secondmoveliveproject.adapter.HotDynamicAdapter;
import com.torteren.secondmoveliveproject.bean.DynamicBean;
import com.torteren.secondmoveliveproject.event.ArticleRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import server.BackendServer;

/** The lists of the home, feed, message and mine tabs, as the main screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest extends MainScreenTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String opened() throws InterruptedException {
        return nextStarted().getComponent().getClassName();
    }

    /** A tab of the main screen opened by the seeded user, in the CSSJ mode or the default one. */
    private View show(boolean cssj, int tab) throws Exception {
        CommonConfig.isCssjMode = cssj;
        login();
        return tab(tab).requireView();
    }

    private String base() {
        // The server address the app has stored; voice and video URLs are built on it.
        return app.getSharedPreferences("settings", 0).getString("server_url", "");
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling, then an exact 1080 by 8000 measure and layout, makes the holder for this
        // position exist; if it had not been laid out, findViewHolderForAdapterPosition would
        // return null and the next call would throw.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a reply of the HTTP module to the article list's view model waits, not yet run, on the main looper (other screens' replies may be there too). */
    private static boolean replyQueued() throws ReflectiveOperationException {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The queue is a linked list that starts at the private mMessages field and runs through
        // each Message's private next field.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        // Holding the queue's lock keeps the worker thread from adding a message while the list is
        // walked.
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                Runnable reply = m.getCallback();
                // Only messages whose callback class name contains PostRequest are replies; among
                // those, a captured field holding an ArticleViewModel marks a reply to the article
                // list.
                if (reply == null || !reply.getClass().getName().contains("PostRequest")) continue;
                for (Field captured : reply.getClass().getDeclaredFields()) {
                    captured.setAccessible(true);
                    Object value = captured.get(reply);
                    if (value != null && value.getClass().getName().contains("ArticleViewModel")) return true;
                }
            }
        }
        return false;
    }

    /** Starts a refresh or a load more, lets its animation run, waits for the list's size and for the layout to settle. */
    private static void pull(Runnable start, RecyclerView rv, int count) throws InterruptedException {
        start.run();
        // The first two seconds let the refresh or load animation start the request; the second
        // two let it finish once the count is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> rv.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeRankListOpensPagesAndPlaysVoice() throws Exception {
        // Clears the signature of the user at index 1, which the recycled-row check at the end
        // relies on.
        BackendServer.store().getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonObject("profile").addProperty("mysign", "");
        View tab = show(true, R.id.ll_tab_circle);
        RecyclerView rv = tab.findViewById(R.id.rv_rank);
        // The header shows the leading ranks; the list's first row carries number 04.
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("01  小美", text(tab, R.id.tv_rank_1));
        View first = row(rv, 0);
        assertEquals("04", text(first, R.id.tv_num));
        assertEquals("小琪", text(first, R.id.tv_name_fj));
        assertEquals("圈值:100", text(first, R.id.tvTotal));

        first.findViewById(R.id.head_image_fujin).performClick();
        Intent other = nextStarted();
        assertEquals(PersonalDetailsActivity.class.getName(), other.getComponent().getClassName());
        // Another user's avatar opens their page as other; row 1 is the logged-in user and opens
        // as self.
        assertEquals("7", other.getStringExtra("userid"));
        assertEquals("other", other.getStringExtra("isSelfOrOther"));
        row(rv, 1).findViewById(R.id.head_image_fujin).performClick();
        assertEquals("self", nextStarted().getStringExtra("isSelfOrOther"));

        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        // Registering an 8000 ms length for this URL makes the row show 8'; the create listener
        // captures the player the tap makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base() + "/files/voice7.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        assertEquals("8'", text(first, R.id.tvVoiceLength));
        first.findViewById(R.id.rlVoiceSign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created[0].isPlaying());
        assertTrue(first.findViewById(R.id.playImg).isSelected());

        // A one-row window scrolled from 小明 to 小红 (no signature) hands 小红 a recycled row.
        rv.setItemViewCacheSize(0);
        for (int p = 1; p <= 2; p++) {
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(first.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, first.getHeight());
        }
        assertEquals("", text(rv.findViewHolderForAdapterPosition(2).itemView, R.id.tv_qianming));
    }

    @Test
    public void feedShowsMediaGreetsLikesAndOpensScreens() throws Exception {
        // Gives the user at index 6 a headdress picture, which the rebound voice row below must
        // show.
        BackendServer.store().getAsJsonArray("users").get(6).getAsJsonObject().getAsJsonObject("profile").addProperty("headWear", "{base}/files/dyn1.png");
        RecyclerView rv = show(true, R.id.ll_tab2).findViewById(R.id.rv_list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        // Rows 2, 3 and 4 hold a voice post, a video post and a post with three pictures.
        assertEquals("杭州", text(row(rv, 3), R.id.tv_loc));
        assertEquals("8s", text(row(rv, 2), R.id.tv_voice_time));
        assertEquals(3, ((RecyclerView) row(rv, 4).findViewById(R.id.recyc_image_view)).getAdapter().getItemCount());

        row(rv, 0).findViewById(R.id.message_item).performClick();
        Intent detail = nextStarted();
        assertEquals(DynamicDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("dongtaiId"));
        View video = row(rv, 3);
        video.findViewById(R.id.rl_video).performClick();
        Intent play = nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base() + "/files/video1.mp4", play.getStringExtra("video_url"));
        video.findViewById(R.id.image_heard).performClick();
        assertEquals("5", nextStarted().getStringExtra("userid"));

        video.findViewById(R.id.rlHeart).performClick();
        waitUntil(() -> video.findViewById(R.id.tvChat).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, video.findViewById(R.id.rlHeart).getVisibility());
        // The greeting records user 5 in user 0's beckoned list, and the row swaps its heart for a
        // chat button.
        assertEquals("[5]", BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().get("beckoned").toString());
        video.findViewById(R.id.tvChat).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10005", chat.getStringExtra("chatId"));
        assertEquals("小雪", chat.getStringExtra("chatName"));

        row(rv, 5).findViewById(R.id.ll_dianZan).performClick();
        // One like raises the count to 2 once the server answers.
        waitUntil(() -> text(row(rv, 5), R.id.tv_dianZan).equals("2"));

        // Rows bound again to other posts: 小琪's voice post (with a headdress) where a picture was, the greeted 小雪's video where the voice was.
        Collections.rotate(((HotDynamicAdapter) rv.getAdapter()).dataList.subList(1, 4), -1);
        // Rotating positions 1 to 3 left by one puts each of those rows on a post of another kind,
        // so binding must reset what the previous post showed.
        rv.getAdapter().notifyDataSetChanged();
        View voice = row(rv, 1);
        assertEquals(View.GONE, voice.findViewById(R.id.iv_dynamic).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_headFram).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.tvChat).getVisibility());
    }

    @Test
    public void mineRowsOpenTheirScreensAndOwnPostsLikeRefreshAndLoadMore() throws Exception {
        View tab = show(false, R.id.ll_tab4);
        tab.findViewById(R.id.tv_mine_page).performClick();
        Intent page = nextStarted();
        assertEquals(PersonalDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("self", page.getStringExtra("isSelfOrOther"));
        tab.findViewById(R.id.tv_mine_vip).performClick();
        assertEquals(VipActivity.class.getName(), opened());
        tab.findViewById(R.id.tv_mine_auth).performClick();
        assertEquals(MyAuthenticationActivity.class.getName(), opened());

        RecyclerView rv = tab.findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("第一条动态", text(row(rv, 1), R.id.tv_content));
        row(rv, 1).findViewById(R.id.ll_laud).performClick();
        waitUntil(() -> text(row(rv, 1), R.id.tv_laud).equals("3"));
        row(rv, 1).findViewById(R.id.ll_laud).performClick();
        waitUntil(() -> text(row(rv, 1), R.id.tv_laud).equals("2"));

        JsonArray posts = BackendServer.store().getAsJsonArray("dynamics");
        // Adding 22 copies gives the user 24 own posts: a refresh returns a first page of 20, a
        // load more adds the other 4, and a second refresh goes back to 20.
        for (int i = 0; i < 22; i++) posts.add(posts.get(5).deepCopy());
        View refresh = tab.findViewById(R.id.iv_refresh);
        pull(refresh::performClick, rv, 20);
        pull(((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout))::autoLoadMore, rv, 24);
        pull(refresh::performClick, rv, 20);
    }

    @Test
    public void ownPostsLikeOnceAfterANewViewAndFollowTheirPostThroughARefreshThatDropsARow() throws Exception {
        // Setting the hint on a fragment that has no view yet must not throw.
        new ArticleFragment().setUserVisibleHint(true);
        show(false, R.id.ll_tab4);
        FragmentManager fm = tab(R.id.ll_tab4).getChildFragmentManager();
        ArticleFragment articles = (ArticleFragment) fm.findFragmentById(R.id.fl_mine_articles);
        JsonArray posts = BackendServer.store().getAsJsonArray("dynamics");
        JsonObject added = posts.get(5).getAsJsonObject().deepCopy();
        // A third own post with id 7, which the list shows after the fragment's view is destroyed
        // and created again.
        added.addProperty("id", 7);
        posts.add(added);
        fm.beginTransaction().detach(articles).commitNow();
        fm.beginTransaction().attach(articles).commitNow();
        RecyclerView rv = articles.requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        row(rv, 2).findViewById(R.id.ll_laud).performClick();
        // On the new view, one tap raises the count once, to 3.
        waitUntil(() -> text(row(rv, 2), R.id.tv_laud).equals("3"));

        // The list comes back without post 6 after the unlike is tapped on the third row and before its reply.
        posts.remove(5);
        // The visible hint starts a refresh; the loop polls for up to 1000 tries of 10 ms until
        // its reply waits on the main looper unrun.
        articles.setUserVisibleHint(true);
        for (int i = 0; !replyQueued(); i++) {
            assertTrue("no reply to the refresh", i < 1000);
            Thread.sleep(10);
        }
        row(rv, 2).findViewById(R.id.ll_laud).performClick();
        // Once the reply runs, the list has 2 rows and the unliked post, now in row 1, shows 2.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2 && text(row(rv, 1), R.id.tv_laud).equals("2"));

        DynamicBean changed = new DynamicBean();
        changed.id = 5;
        changed.content = "改过了";
        // The event names position 2 and post 5; the new content shows in row 1.
        EventBus.getDefault().post(new ArticleRefreshEvent(2, changed));
        assertEquals("改过了", text(row(rv, 1), R.id.tv_content));
        // The next page is added once.
        for (int i = 0; i < 22; i++) posts.add(posts.get(5).deepCopy());
        pull(((SmartRefreshLayout) articles.requireView().findViewById(R.id.refresh_layout))::autoLoadMore, rv, 6);
    }

    @Test
    public void messageTabListsCommentsThenLikesOnOwnPostsAndOpensThePost() throws Exception {
        // In the default mode tab three is the message list; its adapter is set only when the data
        // arrives, so the test waits for it.
        RecyclerView rv = show(false, R.id.ll_tab3).findViewById(R.id.rv_list);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        View comment = row(rv, 0);
        assertEquals("小雪", text(comment, R.id.tvNickName));
        assertEquals("我去", text(comment, R.id.tvContent));
        View like = row(rv, 3);
        assertEquals("小美", text(like, R.id.tvNickName));
        assertEquals(View.VISIBLE, like.findViewById(R.id.ivLick).getVisibility());
        // A like row shows the heart and hides the comment text.
        assertEquals(View.GONE, like.findViewById(R.id.tvContent).getVisibility());

        like.performClick();
        Intent open = nextStarted();
        assertEquals(DynamicDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the like row opens post 5.
        assertEquals("5", open.getStringExtra("dongtaiId"));
    }
}
