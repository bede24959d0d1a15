/*
 * Fills the fragment's eight view fields by looking up views by id under the given root, and sets
 * them back to null on unbind. Each lookup throws, naming the field, if the id is missing or the
 * view has another type. The fragment's network callbacks rely on these null fields to detect that
 * its view is gone.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.view.barrageview.BarrageView;

public class DestinyPoolFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which marks the bindings as cleared.
   */
  private DestinyPoolFragment target;

  public DestinyPoolFragment_ViewBinding(DestinyPoolFragment target, View source) {
    this.target = target;

    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
    target.ivcatch = Utils.findRequiredViewAsType(source, R.id.iv_catch, "field 'ivcatch'", ImageView.class);
    target.ivDestiny = Utils.findRequiredViewAsType(source, R.id.iv_destiny, "field 'ivDestiny'", ImageView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.bv_text = Utils.findRequiredViewAsType(source, R.id.bv_text, "field 'bv_text'", BarrageView.class);
    target.bv_text1 = Utils.findRequiredViewAsType(source, R.id.bv_text1, "field 'bv_text1'", BarrageView.class);
    target.bv_text2 = Utils.findRequiredViewAsType(source, R.id.bv_text2, "field 'bv_text2'", BarrageView.class);
    target.ll_msg = Utils.findRequiredViewAsType(source, R.id.ll_msg, "field 'll_msg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DestinyPoolFragment target = this.target;
    // A second unbind fails here, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's callbacks see null views and return early.
    target.ivText = null;
    target.ivcatch = null;
    target.ivDestiny = null;
    target.animationView = null;
    target.bv_text = null;
    target.bv_text1 = null;
    target.bv_text2 = null;
    target.ll_msg = null;
  }
}
