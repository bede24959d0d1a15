/*
 * Shows a bottom dialog with a four-column grid of gifts fetched from the gift-list API, lets the
 * user highlight one, and sends it to the receiver given through setData. The selected index is
 * shared: the adapter sets it on tap and send reads it, with -1 meaning nothing is picked. On a
 * send reply with code 0 it posts a GiftEvent carrying the receiver's IM id and the gift's
 * svgaUrl, then closes itself. setData has to be called before the send button is used, or the
 * request and event carry null ids.
 */
package com.torteren.secondmoveliveproject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.spg.common.event.GiftEvent;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean;
import com.torteren.secondmoveliveproject.databinding.DialogGiftBottomBinding;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift sheet: lists the gifts with their prices; send gives the picked one to the user it was
 * opened for and announces it with a GiftEvent (the call screen plays its animation).
 */
public class GiftBottomDialog extends DialogFragment {
    /**
     * Sent to the server as toUserId.
     */
    private String userId;
    /**
     * Only put into the GiftEvent; it is not sent to the server.
     */
    private String txCode;
    /**
     * Filled when the list request succeeds; the adapter renders it directly.
     */
    private final List<IMGifsListDataBean.DataBean.GiftListBean> gifts = new ArrayList<>();
    /**
     * Adapter position of the highlighted gift, -1 until the user taps one.
     */
    private int selected = -1;
    private DialogGiftBottomBinding binding;

    /**
     * @param userId the receiver's user id
     * @param txCode the receiver's IM id
     * @param from   where the sheet was opened ("Chat")
     */
    public void setData(String userId, String txCode, String from) {
        this.userId = userId;
        this.txCode = txCode;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated unattached; the dialog attaches the returned root itself.
        binding = DialogGiftBottomBinding.inflate(inflater, container, false);
        binding.rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        binding.rvGift.setAdapter(new GiftAdapter());
        binding.tvSend.setOnClickListener(v -> send());
        // The list request completes asynchronously, so the grid starts empty and fills when the
        // reply arrives.
        EasyHttp.post(BaseNetWorkAllApi.APP_GIFT_LIST).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                IMGifsListDataBean bean = new Gson().fromJson(result, IMGifsListDataBean.class);
                // Only code 0 adds gifts; any other code, like onError, leaves the grid empty
                // without telling the user.
                if (bean.code == 0) {
                    gifts.addAll(bean.data.giftList);
                    binding.rvGift.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        return binding.getRoot();
    }

    private void send() {
        // With no gift picked, a toast asks for a choice and no request is sent.
        if (selected < 0) {
            ToastUtils.showToast("请选择礼物");
            return;
        }
        // The callback captures gift, so changing the selection while the request runs does not
        // change what the event announces.
        IMGifsListDataBean.DataBean.GiftListBean gift = gifts.get(selected);
        // The sender id comes from the user info stored in the app.
        int fromUserId = UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).getData().getId();
        EasyHttp.post(BaseNetWorkAllApi.APP_SEND_GIFT).params("toUserId", userId).params("fromUserId", "" + fromUserId)
                .params("giftId", "" + gift.id).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject reply = new JSONObject(result);
                            // The server's msg is toasted whatever the code is; only code 0 posts
                            // the event and closes the sheet, and a reply that is not valid JSON
                            // is swallowed by the catch.
                            ToastUtils.showToast(reply.optString("msg"));
                            if (reply.getInt("code") == 0) {
                                EventBus.getDefault().post(new GiftEvent(txCode, true, gift.svgaUrl));
                                dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On a network or API failure a fixed toast is shown and the sheet stays
                        // open.
                        ToastUtils.showToast("赠送失败");
                    }
                });
    }

    /**
     * No item layout is used: each cell is a centered TextView built in code.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            // Padding values are in pixels, not dp.
            cell.setPadding(8, 24, 8, 24);
            cell.setGravity(android.view.Gravity.CENTER);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IMGifsListDataBean.DataBean.GiftListBean gift = gifts.get(position);
            TextView cell = (TextView) holder.itemView;
            cell.setText(gift.giftname + "\n" + gift.goldmoney + "钻石");
            // The selected cell shows white text on an opaque pink background; the others show
            // dark text on a transparent one.
            cell.setTextColor(position == selected ? 0xFFFFFFFF : 0xFF333333);
            cell.setBackgroundColor(position == selected ? 0xFFFF28AC : 0x00000000);
            // The position is read at tap time because the bound position may have changed since
            // binding; notifyDataSetChanged rebinds every cell so the old highlight clears.
            cell.setOnClickListener(v -> {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
