/*
 * Fetches one rank list, chosen by rankType, which subclasses override. The first up to three
 * names are written into fixed header views, and the remaining entries go to RankAdapter. A row's
 * voice tap comes back through voiceListener to play, which keeps one MediaPlayer and one
 * highlighted icon. Playback stops when the tab is hidden, when the view is destroyed, or when the
 * clip ends.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.adapter.RankAdapter;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.RankBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.torteren.secondmoveliveproject.view.CircleProgressImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: a rank list from the server. The first three stand above; RankAdapter lists the
 * rest, numbered from 04. A row's avatar opens that user's page; its voice signature plays.
 */
public class HomePageOneFragment extends BaseFragment {
    /**
     * RankAdapter holds this same list, so clearing and refilling it and then notifying updates
     * the rows.
     */
    private final List<RankBean.DataBean> rest = new ArrayList<>();
    /**
     * player and playing are set together in play and cleared together in stopVoice, so at most
     * one voice plays at a time.
     */
    private MediaPlayer player;
    private CircleProgressImageView playing;

    /** "0" the goddess index; the other home tabs show other lists. */
    protected String rankType() {
        return "0";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void initView() {
        RecyclerView rv = requireView().findViewById(R.id.rv_rank);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the rank type and the current user's id from UserInfoManager.
        RankAdapter adapter = new RankAdapter(rest, rankType(), requireContext(), UserInfoManager.getUserInfo(requireContext()).getData().getId());
        adapter.voiceListener = (position, playImg, voice) -> play(playImg, voice);
        rv.setAdapter(adapter);
        EasyHttp.post(BaseNetWorkAllApi.APP_RANK_LIST).params("rankType", rankType()).accessToken(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                RankBean bean = new Gson().fromJson(s, RankBean.class);
                if (bean.code != 0) ToastUtils.showToast(bean.msg);
                // The reply can arrive after the view is gone. The null check stops the header
                // lookups from running on a missing view.
                if (bean.code != 0 || getView() == null) return;
                int[] top = {R.id.tv_rank_1, R.id.tv_rank_2, R.id.tv_rank_3};
                // The loop is bounded by both the header count and the entry count. With two
                // entries, headers 1 and 2 are filled and header 3 keeps its old text. Each header
                // text is "0" plus the rank, so it reads 01, 02 or 03.
                for (int i = 0; i < top.length && i < bean.data.size(); i++) {
                    ((TextView) getView().findViewById(top[i])).setText("0" + (i + 1) + "  " + bean.data.get(i).getNick());
                }
                rest.clear();
                // min(3, size) keeps the subList start within bounds. Ten entries leave seven in
                // rest, and two entries leave rest empty.
                rest.addAll(bean.data.subList(Math.min(3, bean.data.size()), bean.data.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    private void play(CircleProgressImageView playImg, String voice) {
        // Stopping first releases any earlier player and clears its icon's selection before the
        // new clip starts.
        stopVoice();
        player = new MediaPlayer();
        try {
            player.setDataSource(voice);
        } catch (IOException e) {
            ToastUtils.showToast(e.getMessage());
            return;
        }
        // prepareAsync prepares off the main thread, and start runs only once preparation is done.
        // Completion goes back through stopVoice, so the icon is deselected when the clip ends.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> stopVoice());
        player.prepareAsync();
        playing = playImg;
        playing.setSelected(true);
    }

    /**
     * Returns early when nothing is playing, so it is safe to call on every hide or destroy.
     */
    private void stopVoice() {
        if (player == null) return;
        player.release();
        player = null;
        playing.setSelected(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops playback. Showing the tab again does not resume it.
        if (hidden) stopVoice();
    }

    @Override
    public void onDestroyView() {
        stopVoice();
        super.onDestroyView();
    }
}
