/*
 * Fetches the user's post notifications once when the view is set up and shows them in one list.
 * The reply is parsed with Gson; a nonzero code or a failed request only shows a toast and leaves
 * the list without an adapter. On success each post contributes one comment adapter and one like
 * adapter, joined in a ConcatAdapter.
 */
package com.torteren.secondmoveliveproject.fragment;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.adapter.CommentNotificationAdapter;
import com.torteren.secondmoveliveproject.adapter.DianzanNotificationAdapter;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.DynamicNotification;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

/**
 * The message tab: the comments on the user's posts, then the likes, each post's rows with that
 * post's picture.
 */
public class ThreeFragmentCS extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView() {
        RecyclerView rv = requireView().findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        EasyHttp.post(BaseNetWorkAllApi.APP_DYNAMIC_NOTIFICATION).accessToken(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                DynamicNotification bean = new Gson().fromJson(s, DynamicNotification.class);
                // A code other than 0 counts as a refused request: its msg is shown and nothing is
                // listed.
                if (bean.code != 0) {
                    ToastUtils.showToast(bean.msg);
                    return;
                }
                // ConcatAdapter shows its adapters one after another in the order added, so the
                // two loops put every post's comments before any likes: posts A and B give A's
                // comments, B's comments, A's likes, B's likes.
                ConcatAdapter all = new ConcatAdapter();
                for (DynamicNotification.DataDTO post : bean.data) {
                    all.addAdapter(new CommentNotificationAdapter(post.commentList, post.imageUrls, rv.getContext()));
                }
                for (DynamicNotification.DataDTO post : bean.data) {
                    all.addAdapter(new DianzanNotificationAdapter(post.dianzanList, post.imageUrls, rv.getContext()));
                }
                rv.setAdapter(all);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
