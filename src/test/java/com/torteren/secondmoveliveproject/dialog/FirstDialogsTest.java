/*
 * Robolectric tests that check several small dialogs and the tab pager adapter on their own, on a
 * bare AppCompatActivity with no server or login behind them. Each test builds its dialog
 * directly, shows it, taps one of its views, and asserts what stayed visible, what text was bound,
 * or what reached a listener collected in a list. The pager test checks the page count, the
 * fragments and the titles, including a titles list that is empty.
 */
package com.torteren.secondmoveliveproject.dialog;

import static org.junit.Assert.*;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.dialog.circle.CircleListDialog;
import com.torteren.secondmoveliveproject.dialog.circle.CircleOptionDialog;
import com.torteren.secondmoveliveproject.dialog.circle.CirclePayModelDialog;
import com.torteren.secondmoveliveproject.dialog.circle.CircleSignInSuccessDialog;
import com.torteren.secondmoveliveproject.fragment.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstDialogsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs built on it
        // can be shown.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void crazyAdventureCancelCloses() {
        CrazyAdventureDialog d = new CrazyAdventureDialog(activity);
        d.getDialog().show();
        d.getBinding().tvCancel.performClick();
        assertFalse(d.getDialog().isShowing());
    }

    @Test
    public void chatMatchShowsGift() {
        IMGifsListDataBean.DataBean.GiftListBean gift = new IMGifsListDataBean.DataBean.GiftListBean();
        gift.goldmoney = "99";
        gift.giftname = "玫瑰";
        ChatMatchDialog d = new ChatMatchDialog(activity, gift);
        d.getAlertDialog().show();
        // The price is the gift's gold money with 钻石 appended, so "99" becomes "99钻石"; the content
        // wraps the gift name in a fixed sentence.
        assertEquals("99钻石", d.getBinding().tvPrice.getText().toString());
        assertEquals("送玫瑰，成为TA的陪伴对象", d.getBinding().tvContent.getText().toString());
    }

    @Test
    public void circleOptionCancelCloses() {
        CircleOptionDialog d = new CircleOptionDialog(activity);
        d.dialog.show();
        d.binding.tvCancel.performClick();
        assertFalse(d.dialog.isShowing());
    }

    @Test
    public void payModelPeriodReachesListenerAndCloses() {
        CirclePayModelDialog d = new CirclePayModelDialog(activity);
        List<Integer> picked = new ArrayList<>();
        // picked::add records each period the listener receives, in order; the month tap should
        // give 2 and the year tap 3.
        d.setListener(picked::add);
        d.dialog.show();
        d.dialog.findViewById(R.id.ll_month).performClick();
        // The dialog is shown again because the month tap already closed it.
        d.dialog.show();
        d.dialog.findViewById(R.id.ll_year).performClick();
        assertEquals(Arrays.asList(2, 3), picked);
        assertFalse(d.dialog.isShowing());
        d.dialog.show();
        // Cancel closes the dialog without calling the listener, so picked keeps its two entries.
        d.dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, picked.size());
    }

    @Test
    public void signInSuccessShowsDiamonds() {
        CircleSignInSuccessDialog d = new CircleSignInSuccessDialog(activity, "12");
        d.dialog.show();
        assertEquals("12", d.binding.tvDiamondNumber.getText().toString());
    }

    @Test
    public void circleRowReachesItemListener() {
        CircleBean a = new CircleBean(), b = new CircleBean();
        a.setMinGroupName("A");
        b.setMinGroupName("B");
        CircleListDialog d = new CircleListDialog(activity, new ArrayList<>(Arrays.asList(a, b)));
        List<CircleBean> picked = new ArrayList<>();
        d.setItemClickListener(picked::add);
        d.dialog.show();
        // Idling runs any work the dialog posted to the main looper before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = d.dialog.findViewById(R.id.rv_circle);
        // A RecyclerView creates no row views until it is measured and laid out; 1000 by 1000
        // leaves room for both rows, hence the count of 2.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals(2, rv.getChildCount());
        // The listener should receive the bound bean itself, b, for the second row.
        rv.getChildAt(1).performClick();
        assertEquals(Arrays.asList(b), picked);
    }

    @Test
    public void pagerGivesFragmentsAndTitles() {
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), pages,
                new ArrayList<>(Arrays.asList("一", "二")));
        assertEquals(2, adapter.getCount());
        assertSame(pages.get(1), adapter.getItem(1));
        assertEquals("二", adapter.getPageTitle(1));
        // With no titles, getPageTitle(0) returns null instead of throwing.
        assertNull(new TabPagerAdapter(activity.getSupportFragmentManager(), pages, new ArrayList<>()).getPageTitle(0));
    }
}
