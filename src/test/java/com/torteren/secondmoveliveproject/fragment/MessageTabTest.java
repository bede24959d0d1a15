package com.torteren.secondmoveliveproject.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends TabTestBase {

    @Test
    public void commentsThenLikesOnOwnPostsOpenThePost() throws Exception {
        RecyclerView rv = show(new ThreeFragmentCS()).findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        View comment = row(rv, 0);
        assertEquals("小雪", ((TextView) comment.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("我去", ((TextView) comment.findViewById(R.id.tvContent)).getText().toString());
        View like = row(rv, 3);
        assertEquals("小美", ((TextView) like.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(View.VISIBLE, like.findViewById(R.id.ivLick).getVisibility());
        assertEquals(View.GONE, like.findViewById(R.id.tvContent).getVisibility());

        like.performClick();
        android.content.Intent open = next();
        assertEquals(DynamicDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("dongtaiId"));
    }
}
