/*
 * Shows the comment notifications on one dynamic as list rows. Each row loads the commenter's
 * avatar, nickname, comment text and time from its CommentListDTO, shows the first picture of the
 * dynamic, and opens DynamicDetailsActivity for that dynamic when tapped.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.bean.DynamicNotification;
import com.torteren.secondmoveliveproject.utils.ImageUtils;

import java.util.List;

public final class CommentNotificationAdapter extends BaseRecyclerAdapter {
    Context mContext;
    /**
     * Comma-separated picture URLs of the dynamic, shared by every row; only the first entry is
     * ever shown.
     */
    private String imageUrls;

    public CommentNotificationAdapter(List<DynamicNotification.DataDTO.CommentListDTO> mDatas, String imageUrls, Context mContext) {
        super(mDatas);
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, Object item, int position) {
        // Items arrive as Object, so the list given to the constructor must hold only
        // CommentListDTO values, or this cast throws ClassCastException.
        DynamicNotification.DataDTO.CommentListDTO dto = (DynamicNotification.DataDTO.CommentListDTO) item;
        //1、头像
        RoundedImageView ivIcon = (RoundedImageView) holder.getView(R.id.ivIcon);
        //2、图片-动态图片
        RoundedImageView ivPic = (RoundedImageView) holder.getView(R.id.ivPic);
        //3、昵称
        TextView tvNickName = (TextView) holder.getView(R.id.tvNickName);
        //4、时间
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);

        ImageUtils.loadImage(mContext, dto.getPic(), ivIcon);
        tvNickName.setText(dto.getNick());
        ((TextView) holder.getView(R.id.tvContent)).setText(dto.getNeirong());
        tvTime.setText(dto.getCreatetime());
        //5、动态图片
        if (!TextUtils.isEmpty(imageUrls)) {
            // For example, "a.jpg,b.jpg" splits into two entries and only a.jpg is loaded; the
            // isEmpty check above keeps a null or empty string from reaching split.
            String[] split = imageUrls.split(",");
            ImageUtils.loadImage(mContext, split[0], ivPic);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the dynamic id into a String, whatever its type,
                // because the "dongtaiId" extra is sent as text.
                mContext.startActivity(new Intent(mContext, DynamicDetailsActivity.class)
                        .putExtra("dongtaiId", dto.getDynamicid() + ""));
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The like notification adapter uses this same row layout, hiding tvContent and showing
        // the like icon instead.
        return R.layout.item_notification_recycler_layout;
    }
}
