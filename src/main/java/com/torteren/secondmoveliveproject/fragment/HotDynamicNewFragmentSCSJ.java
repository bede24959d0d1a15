/*
 * Loads the post feed into HotDynamicAdapter once and replaces its list with the reply. The
 * fragment registers itself as the adapter's action listener. An avatar tap opens
 * PersonalDetailsActivity in self or other mode, depending on whether the author is the current
 * user. A like tap calls like or unlike according to the post's current state. Only after the
 * server replies with code 0 does it flip that state, store the returned count and refresh the
 * row.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.adapter.HotDynamicAdapter;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.HotDynamicBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dynamic tab of the CSSJ mode: the post feed (HotDynamicAdapter). An avatar opens its
 * author's page; the like button likes the post or takes the like back.
 */
public class HotDynamicNewFragmentSCSJ extends BaseFragment implements HotDynamicAdapter.HotActionListener {
    private HotDynamicAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView() {
        RecyclerView rv = requireView().findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HotDynamicAdapter(requireContext());
        adapter.hotActionListener = this;
        rv.setAdapter(adapter);
        // The fetch runs once per initView. The list is replaced wholesale on success, and an
        // error only shows a toast.
        EasyHttp.post(BaseNetWorkAllApi.APP_HOT_DYNAMIC_LIST).accessToken(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                HotDynamicBean bean = new Gson().fromJson(s, HotDynamicBean.class);
                if (bean.code != 0) {
                    ToastUtils.showToast(bean.msg);
                    return;
                }
                adapter.dataList.clear();
                adapter.dataList.addAll(bean.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onAvatarClick(int pos) {
        int userId = adapter.dataList.get(pos).getUserid();
        Intent intent = new Intent(getContext(), PersonalDetailsActivity.class);
        // When the author is the current user, no userid extra is sent. Another author's id is
        // passed as a string.
        if (userId == UserInfoManager.getUserInfo(requireContext()).getData().getId()) {
            startActivity(intent.putExtra("isSelfOrOther", "self"));
        } else {
            startActivity(intent.putExtra("userid", userId + "").putExtra("isSelfOrOther", "other"));
        }
    }

    @Override
    public void onLikeClick(int position) {
        HotDynamicBean.DataBean post = adapter.dataList.get(position);
        // dzstate 1 means already liked, so the tap sends unlike. Any other value sends like.
        boolean liked = post.getDzstate() == 1;
        EasyHttp.post(liked ? BaseNetWorkAllApi.APP_DYNAMIC_UNLIKE : BaseNetWorkAllApi.APP_DYNAMIC_LIKE)
                .params("dynamicId", post.getId() + "").accessToken(true).execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject reply = new JSONObject(s);
                            if (reply.optInt("code") != 0) {
                                ToastUtils.showToast(reply.optString("msg"));
                                return;
                            }
                            // Local state changes only after the server accepts the request. The
                            // count comes from the reply's data instead of a local ±1.
                            post.setDzstate(liked ? 0 : 1);
                            post.setGivenum(reply.getInt("data"));
                            // The "refresh" payload reaches the adapter's payload form of
                            // onBindViewHolder instead of a full rebind.
                            adapter.notifyItemChanged(position, "refresh");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }
}
