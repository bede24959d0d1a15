/*
 * Runs the destiny pool screen. When the view is set up, it starts two frame animations, a looping
 * Lottie animation and looping background music, and posts DestinyPoolAnimEvent(true). It also
 * shows a reminder dialog at most once per day, tracked in stored JSON. A main-thread Handler
 * fetches match messages, spreads them over three barrage rows and requeues itself each minute.
 * Tapping the destiny image sends a catch request for users whose sex is 1, plays an animation,
 * then shows a result dialog. Music and the matching events are paused and resumed through hide,
 * stop and resume, and the player is released on destroy.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean;
import com.torteren.secondmoveliveproject.bean.DestinyPoolMsgBean;
import com.torteren.secondmoveliveproject.bean.RemindDynamicBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.dialog.DestinyDetailDialog;
import com.torteren.secondmoveliveproject.dialog.DestinyPoolCatchDialog;
import com.torteren.secondmoveliveproject.dialog.RemindDialog;
import com.torteren.secondmoveliveproject.dialog.VipRequiredDialog;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.utils.DateUtils;
import com.torteren.secondmoveliveproject.utils.MessageFormatter;
import com.torteren.secondmoveliveproject.utils.PreferenceStore;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.torteren.secondmoveliveproject.utils.VipChecker;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.view.barrageview.BarrageView;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class DestinyPoolFragment extends BaseFragment {

    @BindView(R.id.iv_text)
    ImageView ivText;

    @BindView(R.id.iv_catch)
    ImageView ivcatch;

    @BindView(R.id.iv_destiny)
    ImageView ivDestiny;

    @BindView(R.id.ll_msg)
    LinearLayout ll_msg;

    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    @BindView(R.id.bv_text)
    BarrageView bv_text;

    @BindView(R.id.bv_text1)
    BarrageView bv_text1;

    @BindView(R.id.bv_text2)
    BarrageView bv_text2;


    /**
     * Created in initView and set to null in onDestroy, so every other use checks for null first.
     */
    MediaPlayer bgmPlayer;

    /**
     * The frame animation taken from ivcatch's background; it is started on a successful catch and
     * stopped just before the result dialog.
     */
    AnimationDrawable catchAnimation;

    private PreferenceStore prefs;

    /**
     * Last value passed to onHiddenChanged; onResume reads it so the music does not restart while
     * the fragment is hidden.
     */
    private boolean isHidden;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_destiny_pool;
    }

    @Override
    public void initView() {

        // Only sex 1 gets the catch image; others keep whatever the layout sets.
        if (UserInfoManager.getUserInfo(requireActivity()).getData().getSex() == 1) ivDestiny.setImageResource(R.drawable.ic_destiny_pool_catch);
        ivText.setBackgroundResource(R.drawable.anim_text);
        // The cast holds only because the background was just set to anim_text, so that drawable
        // must be a frame animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivText.getBackground();
        animationDrawable.start();


        ivcatch.setBackgroundResource(R.drawable.anim_pool_catch);
        // Taken here but not started; a successful catch response starts it.
        catchAnimation = (AnimationDrawable) ivcatch.getBackground();

        ivDestiny.setOnClickListener(this::onCatchClicked);


        animationView.setImageAssetsFolder("anim/images/");
        animationView.setAnimation("anim/data.json");
        animationView.setSpeed(1.0f);
        animationView.loop(true);
        animationView.playAnimation();


        // The first fetch runs at once; each run then queues the next.
        mHandler.sendEmptyMessage(0);

        // bv_text keeps its defaults, while the other two rows get different speeds and gaps
        // (12000 with 6000 ms, 10000 with 5000 ms), so the three rows do not move in step.
        bv_text1.setMaxSpeed(12000);
        bv_text1.setBARRAGE_GAP_MAX_DURATION(6000L);
        bv_text2.setMaxSpeed(10000);
        bv_text2.setBARRAGE_GAP_MAX_DURATION(5000L);

        bgmPlayer = MediaPlayer.create(requireContext(), R.raw.bgm);
        // 设置循环播放
        bgmPlayer.setLooping(true);
        bgmPlayer.start();

        // Subscribers learn that the screen's animation is running; a false event is posted
        // whenever the music pauses.
        EventBus.getDefault().post(new DestinyPoolAnimEvent(true));

        //弹窗
        if (prefs == null) {
            prefs = new PreferenceStore(requireActivity());
        }

        // Holds a RemindDynamicBean as JSON; an empty value means nothing was saved yet, so a
        // fresh bean is used.
        String json = (String) prefs.get("sp_warn_remind", "");
        RemindDynamicBean remindDynamicBean;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            remindDynamicBean = gson.fromJson(json, RemindDynamicBean.class);
        } else {
            remindDynamicBean = new RemindDynamicBean();
        }

        String today = DateUtils.getCurrentDate(); // 获取当前日期字符串
        // Example: the saved date is yesterday with count 1, so the date becomes today and count
        // becomes 0, the dialog shows and count 1 is saved; on a later open the same day, count is
        // 1 and nothing shows.
        if (!TextUtils.equals(remindDynamicBean.date, today)) { // 如果保存的日期与今天不同
            remindDynamicBean.date = today; // 更新日期为今天
            remindDynamicBean.count = 0; // 重置计数
        }

        // 检查和更新计数
        if (remindDynamicBean.count <= 0) {
            // The count is saved before the dialog is shown, so the dialog appears at most once
            // per day even if the screen is rebuilt.
            remindDynamicBean.count++; // 递增计数
            prefs.put("sp_warn_remind", new Gson().toJson(remindDynamicBean)); // 保存更新后的数据

            new RemindDialog((BaseActivity) requireActivity()).alertDialog.show();
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The request carries only the token and timestamp, and the next fetch is queued 60 s
            // later right after it is sent, whatever the result.
            EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_MSG)
                    .accessToken(true).timeStamp(true).execute(new SimpleCallBack() {
                        @Override
                        public void onError(ApiException e) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            String s = (String) o;
                            hideLoading();
                            // ll_msg is null once the view has been unbound, so a late response is
                            // dropped.
                            if (ll_msg != null) {
                                Gson gson = new Gson();
                                WrapperBean<ArrayList<DestinyPoolMsgBean>> bean = gson.fromJson(s, new TypeToken<WrapperBean<ArrayList<DestinyPoolMsgBean>>>() {
                                }.getType());

                                // Code 0 means success; any other code shows the server's msg as a
                                // toast.
                                if (bean.code == 0) {
                                    ll_msg.setVisibility(View.VISIBLE);

                                    ArrayList<SpannableStringBuilder> spannableList = new ArrayList<>();
                                    ArrayList<SpannableStringBuilder> spannableList1 = new ArrayList<>();
                                    ArrayList<SpannableStringBuilder> spannableList2 = new ArrayList<>();


                                    // Items go round-robin over the rows: with 7 items, indices 0,
                                    // 3 and 6 go to bv_text, 1 and 4 to bv_text1, and 2 and 5 to
                                    // bv_text2.
                                    for (int i = 0; i < bean.data.size(); i++) {
                                        // Each line is built from two fixed words and the pair's
                                        // nicknames.
                                        SpannableStringBuilder line = MessageFormatter.INSTANCE.buildSpannable((Activity) getContext(), "恭喜", bean.data.get(i).userNick, "和", bean.data.get(i).otherNick);
                                        if (i % 3 == 0) {
                                            spannableList.add(line);
                                        } else if (i % 3 == 1) {
                                            spannableList1.add(line);
                                        } else {
                                            spannableList2.add(line);
                                        }
                                    }

                                    bv_text.setData(spannableList);
                                    bv_text1.setData(spannableList1);
                                    bv_text2.setData(spannableList2);

                                } else {
                                    ToastUtils.showToast(bean.msg);
                                }
                            }
                        }
                    });

            //每分钟 重新获取数据
            mHandler.sendEmptyMessageDelayed(0, 60000);
        }
    };

    @Override
    public boolean isVisibleToUser() {
        return super.isVisibleToUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Kept for onResume, which must not restart music on a hidden fragment.
        isHidden = hidden;
        if (hidden) {
            if (bgmPlayer != null) {
                bgmPlayer.pause();
                EventBus.getDefault().post(new DestinyPoolAnimEvent(false));
            }
        } else {
            if (bgmPlayer != null) {
                bgmPlayer.start();
                EventBus.getDefault().post(new DestinyPoolAnimEvent(true));
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Removing message 0 ends the polling loop, because each run queues the next; becoming
        // visible sends an immediate fetch.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            mHandler.removeMessages(0);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused here and restarted in onResume only when the fragment is not hidden.
        if (bgmPlayer != null) {
            bgmPlayer.pause();
            EventBus.getDefault().post(new DestinyPoolAnimEvent(false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bgmPlayer != null && !isHidden) {
            bgmPlayer.start();
            EventBus.getDefault().post(new DestinyPoolAnimEvent(true));
        }
    }

    private void onCatchClicked(View view) {
        // Users whose sex is not 1 get the VIP dialog and no request is sent.
        if (UserInfoManager.getUserInfo(requireActivity()).getData().getSex() != 1) {
            VipRequiredDialog vipRequiredDialog = new VipRequiredDialog((BaseActivity) requireActivity());
            vipRequiredDialog.alertDialog.show();
            return;
        }

        // The overlay shows and the image is disabled so repeated taps send no second request;
        // each failure path and the result path re-enable it.
        ivcatch.setVisibility(View.VISIBLE);

        ivDestiny.setEnabled(false);

        // The type is the saved int "sp_sm_type", defaulting to 0, sent as a string.
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_CATCH)
                .params("type", "" + SharedPreferencesUtils.getInt(requireContext(), "sp_sm_type", 0))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        // The views are unbound once the fragment's view is gone.
                        if (ivDestiny == null) return;
                        // A failed request hides the overlay and allows another tap.
                        ivcatch.setVisibility(View.GONE);
                        ivDestiny.setEnabled(true);
                        ToastUtils.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String s = (String) o;
                        hideLoading();
                        if (ivDestiny == null) return;
                        try {
                            JSONObject obj = new JSONObject(s);

                            if (obj.getInt("code") == 0) {
                                catchAnimation.start();
                                // The catch animation plays for 1900 ms before the result dialog,
                                // and the parsed response is kept for it.
                                ivcatch.postDelayed(() -> showCatchResult(obj), 1900);
                            } else {
                                ivcatch.setVisibility(View.GONE);
                                ivDestiny.setEnabled(true);
                                ToastUtils.showToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            ivcatch.setVisibility(View.GONE);
                            ivDestiny.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    private void showCatchResult(JSONObject response) {
                        catchAnimation.stop();
                        // The view may be unbound during the delay; the animation is stopped
                        // before this check so it stops either way.
                        if (ivcatch == null) return;
                        ivcatch.setVisibility(View.GONE);

                        // The data field is turned back into text and parsed as a DestinyPoolBean.
                        Object data = response.opt("data");
                        Gson gson = new Gson();

                        DestinyPoolBean destinyPoolBean = gson.fromJson(data.toString(), DestinyPoolBean.class);
                        DestinyPoolCatchDialog destinyPoolCatchDialog = new DestinyPoolCatchDialog((BaseActivity) requireActivity(), destinyPoolBean);

                        destinyPoolCatchDialog.alertDialog.show();
                        destinyPoolCatchDialog.binding.btnConfirm.setOnClickListener(v -> onResultClick(destinyPoolBean, destinyPoolCatchDialog, v));

                        // The image is re-enabled only after the result dialog is shown.
                        ivDestiny.setEnabled(true);
                    }
                });
    }

    /**
     * The detail dialog opens only when VipChecker.check() passes; the catch dialog is dismissed
     * in both cases.
     */
    private void onResultClick(DestinyPoolBean destinyPoolBean, DestinyPoolCatchDialog destinyPoolCatchDialog, View v) {
        if (VipChecker.check()) {
            DestinyDetailDialog destinyDetailDialog = new DestinyDetailDialog((BaseActivity) requireActivity(), destinyPoolBean);
            destinyDetailDialog.alertDialog.show();
        }
        destinyPoolCatchDialog.alertDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before the handler reference is dropped.
        mHandler.removeMessages(0);
        mHandler = null;
        // Stop and release free the player; setting it to null makes the other lifecycle methods
        // skip it.
        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }
}
