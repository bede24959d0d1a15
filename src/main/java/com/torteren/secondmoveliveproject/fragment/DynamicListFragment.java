/*
 * Lists the posts of the user named by the "userId" argument, PAGE_SIZE per request. refreshData
 * asks for page 1 and loadMore for the page after the last one that loaded. A successful page-1
 * reply replaces the list, and any later page is appended. The shared page counter moves only on a
 * successful reply. Both success and error end the pull or load-more animation on srView, if a
 * host has set it.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.base.BaseRVAdapter;
import com.torteren.secondmoveliveproject.base.RVViewHolder;
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of the user of a page (argument "userId"; "data" is that user's page), newest first,
 * a page of PAGE_SIZE at a time: refreshData reloads the first page, loadMore appends the next.
 * The screen's refresh layout (srView) is finished when the reply has arrived.
 */
public class DynamicListFragment extends BaseFragment {
    /**
     * Sent with every request. The page number advances by one whatever count the server returns.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The host assigns this. While it is null, finish does nothing.
     */
    public SmartRefreshLayout srView;
    private final List<Post> posts = new ArrayList<>();
    private RecyclerView.Adapter<RVViewHolder> adapter;
    private View tvEmpty;
    /**
     * The last page that loaded with code 0. Failed or error replies leave it unchanged, so the
     * next loadMore asks for the same page again.
     */
    private int page = 1;

    /** One post. */
    public static class Post {
        public int id;
        public String content;
        public String createTime;
        public int laudCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initView() {
        // "data" must hold a serializable GetOtherUserDataBean.DataBean. Every row shows its nick,
        // because Post carries no author.
        GetOtherUserDataBean.DataBean data = (GetOtherUserDataBean.DataBean) requireArguments().getSerializable("data");
        tvEmpty = requireView().findViewById(R.id.tv_dynamic_empty);
        RecyclerView rv = requireView().findViewById(R.id.rv_dynamic);
        // Turning off nested scrolling keeps the list from scrolling separately inside an
        // enclosing scrolling parent.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRVAdapter<Post>(getContext(), posts) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_dynamic;
            }

            @Override
            public void onBind(RVViewHolder holder, int position) {
                Post post = posts.get(position);
                holder.setText(R.id.tv_dynamic_nick, data.getNick());
                holder.setText(R.id.tv_dynamic_time, post.createTime);
                holder.setText(R.id.tv_dynamic_content, post.content);
                holder.setText(R.id.tv_dynamic_count, "赞 " + post.laudCount);
            }
        };
        rv.setAdapter(adapter);
        // The first page loads as soon as the views are ready.
        refreshData();
    }

    public void refreshData() {
        load(1);
    }

    /**
     * After pages 1 and 2 have loaded, page is 2, so this asks for page 3.
     */
    public void loadMore() {
        load(page + 1);
    }

    /**
     * which is the page being requested. The callback uses it both to decide between replace and
     * append and to choose which animation to finish.
     */
    private void load(int which) {
        EasyHttp.post(BaseNetWorkAllApi.APP_ARTICLE_LIST).params("otherId", requireArguments().getString("userId"))
                .params("page", "" + which).params("pageSize", "" + PAGE_SIZE).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        WrapperBean<List<Post>> reply = new Gson().fromJson(result, new TypeToken<WrapperBean<List<Post>>>() {}.getType());
                        if (reply.code == 0) {
                            // Old rows are cleared only when the page-1 reply arrives, so they
                            // stay visible until a refresh succeeds.
                            if (which == 1) posts.clear();
                            posts.addAll(reply.data);
                            page = which;
                            adapter.notifyDataSetChanged();
                            // The empty view is shown only when no posts remain after a successful
                            // load.
                            tvEmpty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtils.showToast(reply.msg);
                        }
                        // finish runs on both the code-0 path and the error-message path, so the
                        // spinner stops either way.
                        finish(which);
                    }

                    @Override
                    public void onError(ApiException e) {
                        finish(which);
                    }
                });
    }

    /**
     * Page 1 belongs to a pull-to-refresh and every later page to a load-more, so the matching
     * animation is ended.
     */
    private void finish(int which) {
        if (srView == null) return;
        if (which == 1) srView.finishRefresh();
        else srView.finishLoadMore();
    }
}
