// Stand-in for XBanner (com.stx.xhb.xbanner), which is not served: a pager of images, one page per
// item, under XBanner's own names: setData(items) sets the items, loadImage(adapter) sets the loader
// (XBanner.XBannerAdapter: loadBanner(view, position) fills the ImageView of a page) and
// setOnItemClickListener hears a tap on a page.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages never turn on their own here, unlike XBanner, which by default moves through them
 * automatically.
 */
public class XBanner extends FrameLayout {
    /** The loader of each page's image. */
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private final List<Object> items = new ArrayList<>();
    private final ViewPager pager;

    public interface XBannerAdapter {
        void loadBanner(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            /** New items replace every page, so a reload shows the new images. */
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (adapter != null) adapter.loadBanner(page, position);
                page.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, items.get(position), v, position);
                });
                container.addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(List<?> models) {
        items.clear();
        items.addAll(models);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
