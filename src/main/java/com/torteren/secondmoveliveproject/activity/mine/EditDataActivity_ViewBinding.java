/*
 * Binds EditDataActivity to its layout with ButterKnife. The constructor first stores required
 * views in the activity's fields. It then gives sixteen rows and buttons a click listener that
 * calls the matching activity method. Every lookup is required, so the activity's layout must
 * already be in place when binding runs. unbind only drops the binding's own reference to the
 * activity.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.secondmoveliveproject.R;

/**
 * Looks up the views for EditDataActivity's fields and sends the rows' clicks to its handlers.
 */
public class EditDataActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private EditDataActivity target;

  /**
   * Searches the whole window from its decor view, so the layout must already be set on the
   * activity.
   */
  public EditDataActivity_ViewBinding(EditDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view containing all the ids below. If an id is absent, its lookup throws at
   * once with a message naming the field or method, so a layout change fails here rather than as a
   * later null.
   */
  public EditDataActivity_ViewBinding(final EditDataActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType also casts: if the view under an id is not of the given class,
    // binding fails instead of storing it.
    target.image_heard = Utils.findRequiredViewAsType(source, R.id.image_heard, "field 'image_heard'", ImageView.class);
    target.recy_biaoqingView = Utils.findRequiredViewAsType(source, R.id.recy_biaoqingView, "field 'recy_biaoqingView'", RecyclerView.class);
    target.iv_image_add = Utils.findRequiredViewAsType(source, R.id.iv_image_add, "field 'iv_image_add'", ImageView.class);
    target.recy_image = Utils.findRequiredViewAsType(source, R.id.recy_image, "field 'recy_image'", RecyclerView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tv_height'", TextView.class);
    target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_work = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tv_work'", TextView.class);
    // The field name and id are spelled differently (tvSM, tv_sm); the quoted text only appears in
    // the failure message.
    target.tvSM = Utils.findRequiredViewAsType(source, R.id.tv_sm, "field 'tvSM'", TextView.class);
    target.tv_qianming = Utils.findRequiredViewAsType(source, R.id.tv_qianming, "field 'tv_qianming'", TextView.class);
    target.rlVoiceSign = Utils.findRequiredViewAsType(source, R.id.rlVoiceSign, "field 'rlVoiceSign'", RelativeLayout.class);
    target.tv_nianshouru = Utils.findRequiredViewAsType(source, R.id.tv_nianshouru, "field 'tv_nianshouru'", TextView.class);
    // These three ids start with iv_ yet are asked for as TextView, so the layout must declare
    // TextViews, or subclasses, under them.
    target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.iv_voice_tip, "field 'tvVoiceTip'", TextView.class);
    target.tvImageTip = Utils.findRequiredViewAsType(source, R.id.iv_image_tip, "field 'tvImageTip'", TextView.class);
    target.tvSignatureTip = Utils.findRequiredViewAsType(source, R.id.iv_signature_tip, "field 'tvSignatureTip'", TextView.class);
    target.ivVoiceSign = Utils.findRequiredViewAsType(source, R.id.ivVoiceSign, "field 'ivVoiceSign'", ImageView.class);
    target.tv_imageNum = Utils.findRequiredViewAsType(source, R.id.tv_imageNum, "field 'tv_imageNum'", TextView.class);
    target.tvSignTip = Utils.findRequiredViewAsType(source, R.id.tvSignTip, "field 'tvSignTip'", TextView.class);
    target.tvVoiceSignTip = Utils.findRequiredViewAsType(source, R.id.tvVoiceSignTip, "field 'tvVoiceSignTip'", TextView.class);
    target.tvRecordVoice = Utils.findRequiredViewAsType(source, R.id.tvRecordVoice, "field 'tvRecordVoice'", TextView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.ivVideoAdd = Utils.findRequiredViewAsType(source, R.id.iv_video_add, "field 'ivVideoAdd'", ImageFilterView.class);
    // iv_remove_video and iv_video_add are stored as fields here and also looked up again below
    // for their click handlers; both lookups return the same views.
    target.ivRemoveVideo = Utils.findRequiredViewAsType(source, R.id.iv_remove_video, "field 'ivRemoveVideo'", ImageView.class);
    target.tvTimeLength = Utils.findRequiredViewAsType(source, R.id.tvTimeLength, "field 'tvTimeLength'", TextView.class);
    target.tvVideoWall = Utils.findRequiredViewAsType(source, R.id.tv_video_wall, "field 'tvVideoWall'", TextView.class);
    // Each listener is ButterKnife's debouncing one. After one click is handled, clicks on any
    // debounced view are dropped until the main thread runs its next posted task. This stops a
    // double tap from opening a row twice.
    Utils.findRequiredView(source, R.id.ll_head, "method 'll_head'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_head();
      }
    });
    Utils.findRequiredView(source, R.id.ll_nicheng, "method 'll_nicheng'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_nicheng();
      }
    });
    Utils.findRequiredView(source, R.id.ll_sm, "method 'll_sm'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_sm();
      }
    });
    Utils.findRequiredView(source, R.id.ll_signature, "method 'll_signature'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_signature();
      }
    });
    Utils.findRequiredView(source, R.id.ll_birthday, "method 'll_birthday'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_birthday();
      }
    });
    Utils.findRequiredView(source, R.id.ll_height, "method 'll_height'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_height();
      }
    });
    Utils.findRequiredView(source, R.id.ll_weight, "method 'll_weight'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_weight();
      }
    });
    Utils.findRequiredView(source, R.id.ll_nianshouru, "method 'll_nianshouru'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_nianshouru();
      }
    });
    Utils.findRequiredView(source, R.id.ll_biaoqian, "method 'll_biaoqian'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_biaoqian();
      }
    });
    Utils.findRequiredView(source, R.id.iv_remove_video, "method 'ivVideoRemoveClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivVideoRemoveClick();
      }
    });
    Utils.findRequiredView(source, R.id.iv_video_add, "method 'ivVideoAddClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivVideoAddClick();
      }
    });
    Utils.findRequiredView(source, R.id.ll_address, "method 'll_address'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_address();
      }
    });
    Utils.findRequiredView(source, R.id.ll_work, "method 'll_work'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_work();
      }
    });
    // rlVoiceSign and tvRecordVoice both call onClick with the clicked view p0, so any branching
    // between the two must use that view.
    Utils.findRequiredView(source, R.id.rlVoiceSign, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Utils.findRequiredView(source, R.id.tvRecordVoice, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    Utils.findRequiredView(source, R.id.ll_sex, "method 'll_sex'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_sex();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null; the activity's view fields and the
    // listeners set above are left as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
