/*
 * Shows the like notifications on one dynamic as list rows, reusing the comment notification row
 * layout. Each row loads the liker's avatar, nickname and time from its DianzanListDTO, swaps the
 * content text for a like icon, shows the first picture of the dynamic, and opens
 * DynamicDetailsActivity for that dynamic when tapped.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.bean.DynamicNotification;
import com.torteren.secondmoveliveproject.utils.ImageUtils;

import java.util.List;

public final class DianzanNotificationAdapter extends BaseRecyclerAdapter {
    Context mContext;
    /**
     * Comma-separated picture URLs of the dynamic, shared by every row; only the first entry is
     * shown.
     */
    private String imageUrls;

    public DianzanNotificationAdapter(List<DynamicNotification.DataDTO.DianzanListDTO> mDatas, String imageUrls, Context mContext) {
        super(mDatas);
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, Object item, int position) {
        // Items arrive as Object, so the constructor's list must hold only DianzanListDTO values,
        // or this cast throws ClassCastException.
        DynamicNotification.DataDTO.DianzanListDTO dto = (DynamicNotification.DataDTO.DianzanListDTO) item;
        //1、头像
        RoundedImageView ivIcon = (RoundedImageView) holder.getView(R.id.ivIcon);
        //2、图片-动态图片
        RoundedImageView ivPic = (RoundedImageView) holder.getView(R.id.ivPic);
        //3、昵称
        TextView tvNickName = (TextView) holder.getView(R.id.tvNickName);
        //4、评论内容
        TextView tvContent = (TextView) holder.getView(R.id.tvContent);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);
        //5、点赞图标
        ImageView ivLick = (ImageView) holder.getView(R.id.ivLick);

        ImageUtils.loadImage(mContext, dto.getPic(), ivIcon);
        tvNickName.setText(dto.getNick());
        // The shared layout carries both a comment text and a like icon. A like row has no text,
        // so the icon is made visible and the text is removed from the layout.
        ivLick.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        tvTime.setText(dto.getCreatetime());
        // Nothing is loaded into ivPic when imageUrls is null or empty, which also keeps split
        // from running on null.
        if (!TextUtils.isEmpty(imageUrls)) {
            String[] split = imageUrls.split(",");
            ImageUtils.loadImage(mContext, split[0], ivPic);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Concatenating with "" makes the dynamic id a String, the form in which the
                // "dongtaiId" extra is sent.
                mContext.startActivity(new Intent(mContext, DynamicDetailsActivity.class)
                        .putExtra("dongtaiId", dto.getDynamicid() + ""));
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_recycler_layout;
    }
}
