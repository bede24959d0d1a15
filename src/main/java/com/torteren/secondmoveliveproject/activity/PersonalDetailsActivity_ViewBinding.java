/*
 * Fills PersonalDetailsActivity's view fields from a layout root and connects its click handlers,
 * using ButterKnife's lookup helpers. The constructor does every lookup up front, so a missing or
 * mistyped view fails once, at bind time. Each click binding keeps its view in a private field so
 * that unbind can remove the listener later. unbind undoes both parts and may run only once per
 * binding; the activity must not use the bound fields after it.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.torteren.secondmoveliveproject.R;

/**
 * Looks up the views for PersonalDetailsActivity fields and wires its clicks; each must exist in
 * activity_my_self_personal with the expected type.
 */
public class PersonalDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PersonalDetailsActivity target;

  /**
   * One field per click binding holds the view whose listener must be removed. The target's fields
   * cannot serve, because some click views, such as rl_back_white and tv_sendLW, are never stored
   * in a field.
   */
  private View view_rl_back_white;
  private View view_rl_myself;
  private View view_rl_other;
  private View view_tv_sendLW;
  private View view_tv_chat;
  private View view_tv_guanzhuBtn;
  private View view_llHeart;
  private View view_rlShare;
  private View view_rlVoiceSign;
  private View view_tv_account_id;

  /**
   * source is the root searched for every id. Each ButterKnife lookup throws
   * IllegalStateException, naming the field or method, when the id is absent or the view has
   * another class. A layout change therefore breaks here rather than as a later
   * NullPointerException.
   */
  public PersonalDetailsActivity_ViewBinding(final PersonalDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Ids and field names do not always match: head_image_mine fills ivAvatar, iv_reommend fills
    // ivRecommend and tv_recommend fills tvType. Renaming on one side needs the matching change
    // here.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.head_image_mine, "field 'ivAvatar'", ShapeableImageView.class);
    target.person_xbnaer = Utils.findRequiredViewAsType(source, R.id.person_xbnaer, "field 'person_xbnaer'", XBanner.class);
    target.heard_text = Utils.findRequiredViewAsType(source, R.id.heard_text, "field 'heard_text'", TextView.class);
    target.recy_biaoqian = Utils.findRequiredViewAsType(source, R.id.recy_biaoqian, "field 'recy_biaoqian'", RecyclerView.class);
    target.recy_photo = Utils.findRequiredViewAsType(source, R.id.recy_photo, "field 'recy_photo'", RecyclerView.class);
    // rlShare is bound here as a field and looked up again below for its click. The same holds for
    // rlVoiceSign and tv_account_id, whose field tvAccountId is set above. Both lookups for an id
    // find the same view.
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
    target.tvEnterCircle = Utils.findRequiredViewAsType(source, R.id.tv_enter_circle, "field 'tvEnterCircle'", TextView.class);
    target.tvCircleDynamic = Utils.findRequiredViewAsType(source, R.id.tv_circle_dynamic, "field 'tvCircleDynamic'", TextView.class);
    target.tvCircleNick = Utils.findRequiredViewAsType(source, R.id.tv_circle_nick, "field 'tvCircleNick'", TextView.class);
    target.tvJuli = Utils.findRequiredViewAsType(source, R.id.tvJuli, "field 'tvJuli'", TextView.class);
    target.ivCircleCover = Utils.findRequiredViewAsType(source, R.id.iv_circle_cover, "field 'ivCircleCover'", ImageFilterView.class);
    target.clCircle = Utils.findRequiredViewAsType(source, R.id.cl_circle, "field 'clCircle'", ConstraintLayout.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.ivVip, "field 'ivVip'", ImageView.class);
    target.tvAccountId = Utils.findRequiredViewAsType(source, R.id.tv_account_id, "field 'tvAccountId'", TextView.class);
    target.srView = Utils.findRequiredViewAsType(source, R.id.sr_view, "field 'srView'", SmartRefreshLayout.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_reommend, "field 'ivRecommend'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvType'", TextView.class);
    target.ivVoiceSign = Utils.findRequiredViewAsType(source, R.id.ivVoiceSign, "field 'ivVoiceSign'", ImageView.class);
    target.tvTimeLength = Utils.findRequiredViewAsType(source, R.id.tvTimeLength, "field 'tvTimeLength'", TextView.class);
    target.rlVoiceSign = Utils.findRequiredViewAsType(source, R.id.rlVoiceSign, "field 'rlVoiceSign'", RelativeLayout.class);
    target.llRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'llRecommend'", LinearLayout.class);
    target.rl_white_title = Utils.findRequiredViewAsType(source, R.id.rl_white_title, "field 'rl_white_title'", RelativeLayout.class);
    target.rl_svgaLayout = Utils.findRequiredViewAsType(source, R.id.rl_svgaLayout, "field 'rl_svgaLayout'", RelativeLayout.class);
    target.tvOnline = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tvOnline'", TextView.class);
    target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tvDiamond'", TextView.class);
    target.v_head_bg = Utils.findRequiredViewAsType(source, R.id.v_head_bg, "field 'v_head_bg'", View.class);
    target.botton_linyout = Utils.findRequiredViewAsType(source, R.id.botton_linyout, "field 'botton_linyout'", LinearLayout.class);
    // A click-only binding skips the cast, since it needs nothing beyond setOnClickListener. The
    // description names the method, so a missing view reports which handler it served.
    view = Utils.findRequiredView(source, R.id.rl_back_white, "method 'rl_back_white'");
    view_rl_back_white = view;
    // DebouncingOnClickListener drops a click that arrives in quick succession after another, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_back_white();
      }
    });
    // This view is both a field and a click target. It is looked up once, and castView checks its
    // type before the field is assigned; rl_other and tv_guanzhuBtn below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.rl_myself, "field 'rl_myself' and method 'rl_myself'");
    target.rl_myself = Utils.castView(view, R.id.rl_myself, "field 'rl_myself'", RelativeLayout.class);
    view_rl_myself = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_myself();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_other, "field 'rl_other' and method 'rl_other'");
    target.rl_other = Utils.castView(view, R.id.rl_other, "field 'rl_other'", RelativeLayout.class);
    view_rl_other = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_other();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sendLW, "method 'tv_sendLW'");
    view_tv_sendLW = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_sendLW();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'tv_chat'");
    view_tv_chat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_chat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guanzhuBtn, "field 'tv_guanzhuBtn' and method 'tv_guanzhuBtn'");
    target.tv_guanzhuBtn = Utils.castView(view, R.id.tv_guanzhuBtn, "field 'tv_guanzhuBtn'", TextView.class);
    view_tv_guanzhuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_guanzhuBtn();
      }
    });
    // llHeart, rlShare, rlVoiceSign and tv_account_id all call the same target.onClick(View). That
    // method must tell them apart from the view passed in, for example by its id.
    view = Utils.findRequiredView(source, R.id.llHeart, "method 'onClick'");
    view_llHeart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShare, "method 'onClick'");
    view_rlShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVoiceSign, "method 'onClick'");
    view_rlVoiceSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_id, "method 'onClick'");
    view_tv_account_id = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field and listener set by the constructor, so the views no longer call into or
   * hold the activity.
   */
  @Override
  public void unbind() {
    PersonalDetailsActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled, including the three cast ones at the end. A
    // field added above needs a matching line here.
    target.ivAvatar = null;
    target.person_xbnaer = null;
    target.heard_text = null;
    target.recy_biaoqian = null;
    target.recy_photo = null;
    target.rlShare = null;
    target.tvSignature = null;
    target.tvEnterCircle = null;
    target.tvCircleDynamic = null;
    target.tvCircleNick = null;
    target.tvJuli = null;
    target.ivCircleCover = null;
    target.clCircle = null;
    target.ivSex = null;
    target.ivVip = null;
    target.tvAccountId = null;
    target.srView = null;
    target.tvAge = null;
    target.ivRecommend = null;
    target.tvType = null;
    target.ivVoiceSign = null;
    target.tvTimeLength = null;
    target.rlVoiceSign = null;
    target.llRecommend = null;
    target.rl_white_title = null;
    target.rl_svgaLayout = null;
    target.tvOnline = null;
    target.tvDiamond = null;
    target.v_head_bg = null;
    target.botton_linyout = null;
    target.rl_myself = null;
    target.rl_other = null;
    target.tv_guanzhuBtn = null;

    // Listeners are removed through the stored views, because the target's fields are null by now
    // and cover only some of the click views.
    view_rl_back_white.setOnClickListener(null);
    view_rl_back_white = null;
    view_rl_myself.setOnClickListener(null);
    view_rl_myself = null;
    view_rl_other.setOnClickListener(null);
    view_rl_other = null;
    view_tv_sendLW.setOnClickListener(null);
    view_tv_sendLW = null;
    view_tv_chat.setOnClickListener(null);
    view_tv_chat = null;
    view_tv_guanzhuBtn.setOnClickListener(null);
    view_tv_guanzhuBtn = null;
    view_llHeart.setOnClickListener(null);
    view_llHeart = null;
    view_rlShare.setOnClickListener(null);
    view_rlShare = null;
    view_rlVoiceSign.setOnClickListener(null);
    view_rlVoiceSign = null;
    view_tv_account_id.setOnClickListener(null);
    view_tv_account_id = null;
  }
}
