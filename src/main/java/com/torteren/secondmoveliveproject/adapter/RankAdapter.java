/*
 * Fills one leaderboard row per ranked user, using the item_rank layout supplied to the base
 * recycler adapter. bindItem sets the avatar, nickname, sex icon and age colour, medal, signature,
 * voice-signature badge, and a score label whose prefix and field depend on rankType. Tapping the
 * avatar opens PersonalDetailsActivity: it is marked "self" when the row's user id equals
 * currentUserId, and otherwise gets "other" plus that id. Tapping the voice badge passes the row
 * position, the play image view and the voice string to voiceListener, which must be assigned
 * before any tap.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.bean.RankBean;
import com.torteren.secondmoveliveproject.utils.ImageUtils;
import com.torteren.secondmoveliveproject.view.CircleProgressImageView;

import java.util.List;

public final class RankAdapter extends BaseRecyclerAdapter {
    /**
     * Assigned by the host from outside; the voice-badge click calls it without a null check.
     */
    public RankAdapter.VoiceClickListener voiceListener;
    List<RankBean.DataBean> dataList;
    int currentUserId;
    Context mContext;
    private String rankType;

    public RankAdapter(List<RankBean.DataBean> dataList, String rankType, Context mContext, int currentUserId) {
        // The same list goes to the base class and is kept here, because bindItem reads both the
        // cast item and dataList.get(position).
        super(dataList);
        this.mContext = mContext;
        this.rankType = rankType;
        this.dataList = dataList;
        this.currentUserId = currentUserId;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_rank;
    }

    @Override
    public final void bindItem(final BaseRecyclerAdapter.ViewHolder holder, Object item, final int position) {
        final RankBean.DataBean bean = (RankBean.DataBean) item;
        RoundedImageView head_image_fj = (RoundedImageView) holder.getView(R.id.head_image_fujin);
        TextView tv_name_fj = (TextView) holder.getView(R.id.tv_name_fj);
        ImageView iv_sexFJ = (ImageView) holder.getView(R.id.iv_sexFJ);
        ImageView iv_guizu = (ImageView) holder.getView(R.id.iv_guizu);
        holder.getView(R.id.view_isOnline);
        holder.getView(R.id.tv_onlineText);
        TextView tv_Xinxi_age = (TextView) holder.getView(R.id.tv_Xinxi_age);
        holder.getView(R.id.tv_Xinxi_ziye);
        holder.getView(R.id.tv_Xinxi_shouru);
        TextView tvTotal = (TextView) holder.getView(R.id.tvTotal);
        TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        TextView tvVoiceLength = (TextView) holder.getView(R.id.tvVoiceLength);

        //徽章
        bean.getMedal();
        // "0", "1" and "3" show getTotalMoney under different labels, and "5" shows getTotalMeiLi;
        // any other rankType leaves tvTotal's text unchanged.
        if (rankType.equals("0")) {
            tvTotal.setText("女神指数:" + dataList.get(position).getTotalMoney());
        } else if (rankType.equals("1")) {
            tvTotal.setText("富豪值:" + dataList.get(position).getTotalMoney());
        } else if (rankType.equals("3")) {
            tvTotal.setText("男神指数:" + dataList.get(position).getTotalMoney());
        } else if (rankType.equals("5")) {
            tvTotal.setText("圈值:" + dataList.get(position).getTotalMeiLi());
        }
        // The displayed rank is position + 4, so the first row reads "04". Position 5 gives 9,
        // padded to "09", and position 6 gives "10". Values of three or more digits print
        // unpadded.
        if ((position + 4) >= 10) {
            tv_num.setText("" + (position + 4));
        } else {
            tv_num.setText("0" + (position + 4));
        }
        TextView tv_qianming = (TextView) holder.getView(R.id.tv_qianming);

        ImageUtils.loadImage(mContext, "" + dataList.get(position).getPic(), head_image_fj);
        tv_name_fj.setText(dataList.get(position).getNick() + "");

        // Only sex 1 gets the male icon and blue age text; every other value gets the female icon
        // and pink.
        if (dataList.get(position).getSex() == 1) {
            iv_sexFJ.setImageResource(R.drawable.icon_user_man);
            tv_Xinxi_age.setTextColor(Color.parseColor("#01C1FF"));
        } else {
            iv_sexFJ.setImageResource(R.drawable.icon_user_wowen);
            tv_Xinxi_age.setTextColor(Color.parseColor("#FF28AC"));
        }

        ImageUtils.loadMedalImage(mContext,""+dataList.get(position).getMedal(),iv_guizu);
        tv_Xinxi_age.setText("  " + dataList.get(position).getYearOld());

        // An empty or null signature clears tv_qianming, so a recycled row keeps no earlier user's
        // text.
        if (dataList.get(position).getMySign() != null && !dataList.get(position).getMySign().equals("")) {
            tv_qianming.setText(dataList.get(position).getMySign());
        } else {
            tv_qianming.setText("");
        }

        // A null or empty voice signature hides the badge. Otherwise its length is shown with a
        // trailing apostrophe, for example 12 becomes "12'".
        if (dataList.get(position).getVoiceSignature() == null || "".equals(dataList.get(position).getVoiceSignature())) {
            holder.getView(R.id.rlVoiceSign).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rlVoiceSign).setVisibility(View.VISIBLE);
            tvVoiceLength.setText(dataList.get(position).getVoiceSignatureSeconds() + "'");
        }
        // The listener captures the final position and reads dataList when the click happens, so
        // it sees the list as it is at click time.
        head_image_fj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (dataList.get(position).getUserId() == currentUserId) {
                    mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                } else {
                    mContext.startActivity(new Intent(
                            mContext,
                            PersonalDetailsActivity.class)
                            .putExtra("userid", dataList.get(position).getUserId() + "").putExtra("isSelfOrOther", "other")
                    );
            }
        }
    });
        holder.getView(R.id.rlVoiceSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice string comes from the captured bean, and the play view is looked up in
                // the holder at click time so the callback can animate it.
                voiceListener.onVoiceClick(position, (CircleProgressImageView) holder.getView(R.id.playImg), bean.getVoiceSignature());
            }
        });
    }

    /**
     * Implemented by the host to play a row's voice signature; it receives the row position, that
     * row's progress image view and the voice string.
     */
    public interface VoiceClickListener {
        void onVoiceClick(int position, CircleProgressImageView playImg, String voice);
    }
}
