/*
 * Binds each URL of the shared list into iv_photo. isVip is read on every bind, which means that
 * after isVip changes the caller must notify the adapter, or rows already on screen keep their old
 * sharp or blurred picture.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.content.Context;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseRVAdapter;
import com.torteren.secondmoveliveproject.base.RVViewHolder;
import com.torteren.secondmoveliveproject.utils.ImageLoader;

import java.util.List;

/**
 * The photo strip of a user's page: one picture per URL of list, blurred unless the viewer is VIP
 * (isVip).
 */
public class PhotoAdapter extends BaseRVAdapter<String> {
    /**
     * The same list instance that was passed to the superclass, so both refer to the same items.
     */
    public List<String> list;
    public boolean isVip;

    public PhotoAdapter(Context context, List<String> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_personal_photo;
    }

    @Override
    public void onBind(RVViewHolder holder, int position) {
        if (isVip) {
            ImageLoader.loadPicture(list.get(position), holder.getImageView(R.id.iv_photo));
        } else {
            // Non-VIP viewers get the same URL through loadBlur with 30 as its third argument, so
            // the picture still loads, only blurred.
            ImageLoader.loadBlur(list.get(position), holder.getImageView(R.id.iv_photo), 30);
        }
    }
}
