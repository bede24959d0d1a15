/*
 * Binds VipActivity to its layout with ButterKnife. The constructor stores twenty-one required
 * views in the activity's fields. It then gives each of fifteen ids one debouncing click listener,
 * which routes the click by id to one of six activity methods. The listened views are kept in
 * clickViews so that unbind, after nulling every stored field, can detach their listeners.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.R;

/**
 * Looks up the views for VipActivity fields and wires its @OnClick methods.
 */
public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;
  /**
   * Holds the listened views in the same order as ids; unbind walks it to remove their listeners
   * and then drops it.
   */
  private View[] clickViews;

  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required and type-checked, so a missing id or a different view class stops
   * binding with an exception.
   */
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    target.llNick = Utils.findRequiredViewAsType(source, R.id.llNick, "field 'llNick'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", RoundedImageView.class);
    target.vipLogo = Utils.findRequiredViewAsType(source, R.id.vipLogo, "field 'vipLogo'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvVipStatus = Utils.findRequiredViewAsType(source, R.id.tvVipStatus, "field 'tvVipStatus'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tvOpen, "field 'tvOpen'", TextView.class);
    target.recyclerPrice = Utils.findRequiredViewAsType(source, R.id.recyclerPrice, "field 'recyclerPrice'", RecyclerView.class);
    target.tvGj = Utils.findRequiredViewAsType(source, R.id.tv_gj, "field 'tvGj'", TextView.class);
    target.tvPt = Utils.findRequiredViewAsType(source, R.id.tv_pt, "field 'tvPt'", TextView.class);
    target.ivGjLine = Utils.findRequiredViewAsType(source, R.id.iv_gj_line, "field 'ivGjLine'", ImageFilterView.class);
    target.ivPtLine = Utils.findRequiredViewAsType(source, R.id.iv_pt_line, "field 'ivPtLine'", ImageFilterView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageFilterView.class);
    target.tv_submit_price = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tv_submit_price'", TextView.class);
    target.iv_submit_price = Utils.findRequiredViewAsType(source, R.id.iv_submit_price, "field 'iv_submit_price'", ImageFilterView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_price_symbol = Utils.findRequiredViewAsType(source, R.id.tv_price_symbol, "field 'tv_price_symbol'", TextView.class);
    target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
    target.tv_yinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tv_yinsi'", TextView.class);
    target.tv_yonghu = Utils.findRequiredViewAsType(source, R.id.tv_yonghu, "field 'tv_yonghu'", TextView.class);
    target.chckBox = Utils.findRequiredViewAsType(source, R.id.chckBox, "field 'chckBox'", CheckBox.class);

    // One listener per @OnClick id, each calling the method that names it.
    int[] ids = {R.id.ll_pt, R.id.ll_gj, R.id.tv_submit_price, R.id.iv_submit_price, R.id.rl_back1, R.id.rl_back,
        R.id.tvOpen, R.id.tvVip1, R.id.tvVip2, R.id.tvVip3, R.id.tvVip4, R.id.tvVip5, R.id.tvVip6, R.id.tv_yonghu, R.id.tv_yinsi};
    // E.g. i = 6 finds tvOpen, whose listener goes to onClick(p0); i = 0 and 1 (ll_pt, ll_gj) both
    // go to onClickTab.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // A final copy per pass, since the anonymous listener can only capture effectively final
      // locals; each listener thus compares against its own id.
      final int id = ids[i];
      clickViews[i] = Utils.findRequiredView(source, id, "method 'onClick'");
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // tv_yonghu and tv_yinsi call methods that take no view. rl_back1, rl_back, tvOpen and
          // tvVip1 to tvVip6 all fall through to onClick, which gets the clicked view.
          if (id == R.id.ll_pt || id == R.id.ll_gj) target.onClickTab(p0);
          else if (id == R.id.tv_submit_price) target.tvSubmitPrice(p0);
          else if (id == R.id.iv_submit_price) target.ivSubmitPrice(p0);
          else if (id == R.id.tv_yonghu) target.tv_yonghu();
          else if (id == R.id.tv_yinsi) target.tv_yinsi();
          else target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Kept in a local because this.target is cleared next, while the fields below still have to be
    // nulled on the activity.
    VipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNick = null;
    target.ivHead = null;
    target.vipLogo = null;
    target.tvNickName = null;
    target.tvVipStatus = null;
    target.tvOpen = null;
    target.recyclerPrice = null;
    target.tvGj = null;
    target.tvPt = null;
    target.ivGjLine = null;
    target.ivPtLine = null;
    target.ivBg = null;
    target.tv_submit_price = null;
    target.iv_submit_price = null;
    target.tvPrice = null;
    target.tv_time = null;
    target.tv_price_symbol = null;
    target.llPrice = null;
    target.tv_yinsi = null;
    target.tv_yonghu = null;
    target.chckBox = null;

    // The anonymous listeners capture the activity, so removing them stops the views from reaching
    // it after unbind.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
  }
}
