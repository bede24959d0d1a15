/*
 * Binds MjMainActivity to its inflated layout. The constructor assigns each typed view field by
 * id, then wires seven clickable containers to activity methods through debounced listeners; two
 * of these containers also fill fields. unbind() clears the fields, the listeners and the kept
 * views, and it may run only once per binding.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.view.NoScrollViewPager;

/**
 * Looks up the views for MjMainActivity fields and wires its tab clicks; each must exist in
 * activity_main_mj with the expected type.
 */
public class MjMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); that null state is what the guard in
   * unbind() tests.
   */
  private MjMainActivity target;

  /**
   * Only views with click handlers are kept, because unbind() must reach them again to detach
   * their listeners.
   */
  private View view_ll_tab_circle;
  private View view_ll_video_wall;
  private View view_ll_tab1;
  private View view_ll_tab2;
  private View view_ll_tab_center;
  private View view_ll_tab3;
  private View view_ll_tab4;

  /**
   * Lookups run in order and stop at the first failure: a missing id or a wrong class throws
   * IllegalStateException with the quoted field or method name, and nothing after that point is
   * bound.
   */
  public MjMainActivity_ViewBinding(final MjMainActivity target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_notify_avatar, "field 'ivAvatar'", ImageFilterView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The id comes from com.bnms.mkjs.R instead of this package's R, but it is searched for in the
    // same source view.
    target.tvName = Utils.findRequiredViewAsType(source, com.bnms.mkjs.R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_tab_live, "field 'tvLive'", TextView.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", NoScrollViewPager.class);
    target.iv_tab_center = Utils.findRequiredViewAsType(source, R.id.iv_tab_center, "field 'iv_tab_center'", ImageView.class);
    target.iv_tab1 = Utils.findRequiredViewAsType(source, R.id.iv_tab1, "field 'iv_tab1'", ImageView.class);
    target.tv_tab_one = Utils.findRequiredViewAsType(source, R.id.tv_tab_one, "field 'tv_tab_one'", TextView.class);
    target.iv_tab2 = Utils.findRequiredViewAsType(source, R.id.iv_tab2, "field 'iv_tab2'", ImageView.class);
    target.tv_tab_two = Utils.findRequiredViewAsType(source, R.id.tv_tab_two, "field 'tv_tab_two'", TextView.class);
    target.iv_tab3 = Utils.findRequiredViewAsType(source, R.id.iv_tab3, "field 'iv_tab3'", ImageView.class);
    target.tv_tab_three = Utils.findRequiredViewAsType(source, R.id.tv_tab_three, "field 'tv_tab_three'", TextView.class);
    target.iv_tab4 = Utils.findRequiredViewAsType(source, R.id.iv_tab4, "field 'iv_tab4'", ImageView.class);
    target.tv_tab_four = Utils.findRequiredViewAsType(source, R.id.tv_tab_four, "field 'tv_tab_four'", TextView.class);
    target.ivTabCircle = Utils.findRequiredViewAsType(source, R.id.iv_tab_circle, "field 'ivTabCircle'", ImageView.class);
    target.tvTabCircle = Utils.findRequiredViewAsType(source, R.id.tv_tab_circle, "field 'tvTabCircle'", TextView.class);
    target.iv_video_wall = Utils.findRequiredViewAsType(source, R.id.iv_video_wall, "field 'iv_video_wall'", ImageView.class);
    target.tv_tab_video_wall = Utils.findRequiredViewAsType(source, R.id.tv_tab_video_wall, "field 'tv_tab_video_wall'", TextView.class);
    target.tv_MessageNum = Utils.findRequiredViewAsType(source, R.id.tv_MessageNum, "field 'tv_MessageNum'", TextView.class);
    // A single findRequiredView feeds both the llTabCircle field and its click handler; castView
    // enforces LinearLayout for the field.
    view = Utils.findRequiredView(source, R.id.ll_tab_circle, "field 'llTabCircle' and method 'll_tab_circle'");
    target.llTabCircle = Utils.castView(view, R.id.ll_tab_circle, "field 'llTabCircle'", LinearLayout.class);
    view_ll_tab_circle = view;
    // The debouncing base class blocks every debounced click until its posted main-thread task
    // re-enables them, so taps that land together run one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab_circle();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video_wall, "field 'll_video_wall' and method 'll_video_wall'");
    target.ll_video_wall = Utils.castView(view, R.id.ll_video_wall, "field 'll_video_wall'", LinearLayout.class);
    view_ll_video_wall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_video_wall();
      }
    });
    // ll_tab1 through ll_tab4 and ll_tab_center are bound for clicks only; the activity gets no
    // field for them.
    view = Utils.findRequiredView(source, R.id.ll_tab1, "method 'll_tab1'");
    view_ll_tab1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab2, "method 'll_tab2'");
    view_ll_tab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab2();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_center, "method 'll_tab_center'");
    view_ll_tab_center = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab_center();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab3, "method 'll_tab3'");
    view_ll_tab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab3();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab4, "method 'll_tab4'");
    view_ll_tab4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_tab4();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is read into a local and cleared before any field is touched, so a repeated
    // unbind() throws rather than running twice.
    MjMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view references lets the activity outlive this layout without holding its
    // views.
    target.ivAvatar = null;
    target.llInfo = null;
    target.tvContent = null;
    target.tvName = null;
    target.tvLive = null;
    target.view_pager = null;
    target.iv_tab_center = null;
    target.iv_tab1 = null;
    target.tv_tab_one = null;
    target.iv_tab2 = null;
    target.tv_tab_two = null;
    target.iv_tab3 = null;
    target.tv_tab_three = null;
    target.iv_tab4 = null;
    target.tv_tab_four = null;
    target.ivTabCircle = null;
    target.tvTabCircle = null;
    target.iv_video_wall = null;
    target.tv_tab_video_wall = null;
    target.tv_MessageNum = null;
    target.llTabCircle = null;
    target.ll_video_wall = null;

    // The listeners reference target through the captured final parameter, so detaching them frees
    // the views from the activity.
    view_ll_tab_circle.setOnClickListener(null);
    view_ll_tab_circle = null;
    view_ll_video_wall.setOnClickListener(null);
    view_ll_video_wall = null;
    view_ll_tab1.setOnClickListener(null);
    view_ll_tab1 = null;
    view_ll_tab2.setOnClickListener(null);
    view_ll_tab2 = null;
    view_ll_tab_center.setOnClickListener(null);
    view_ll_tab_center = null;
    view_ll_tab3.setOnClickListener(null);
    view_ll_tab3 = null;
    view_ll_tab4.setOnClickListener(null);
    view_ll_tab4 = null;
  }
}
