/*
 * Runs the app's main tabbed screen and the background work tied to the signed-in user. On start
 * it registers an instant-messaging listener and fetches the profile, version, youth-mode and
 * sign-in state over HTTP. It builds one fragment per bottom tab and switches tabs by hiding and
 * showing fragments inside one container. It also installs static hooks into the call kit, so
 * calls are billed each minute, reported on hangup and checked before dialing. It reacts to
 * EventBus events for gifts, room float windows and tab jumps, and keeps shared state in
 * userDataBean, SharedPreferences and static fields of MainActivityLauncher and BaseAppLication.
 */
package com.torteren.secondmoveliveproject.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.by.im.helper.GroupHelper;
import com.by.im.message.ImAutoMatchMessage;
import com.by.im.message.ImGiftMessage;
import com.by.im.message.ImSpanMessage;
import com.by.im.message.ImTipMessage;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.GiftBottomDialog;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.TXKit.IMKitManager;
import com.torteren.secondmoveliveproject.TXLive.TXLiveManager;
import com.torteren.secondmoveliveproject.TXLive.room.RoomFloatView;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity;
import com.torteren.secondmoveliveproject.adapter.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.anim.AnimationPlayer;
import com.torteren.secondmoveliveproject.base.AppManager;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.JumpTabEvent;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.RoomMinimalityEvent;
import com.torteren.secondmoveliveproject.bean.SignBean;
import com.torteren.secondmoveliveproject.bean.SignOutBean;
import com.torteren.secondmoveliveproject.dialog.AuthTipDialog;
import com.torteren.secondmoveliveproject.dialog.AutoMatchDialog;
import com.torteren.secondmoveliveproject.dialog.CompleteInfoDialog;
import com.torteren.secondmoveliveproject.dialog.CustomDialog;
import com.torteren.secondmoveliveproject.dialog.ExitConfirmDialog;
import com.torteren.secondmoveliveproject.dialog.ExitDialog;
import com.torteren.secondmoveliveproject.dialog.MessageDialog;
import com.torteren.secondmoveliveproject.dialog.YouthModeDialog;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.event.JumpDynamicEvent;
import com.torteren.secondmoveliveproject.event.OnlineNotifyEvent;
import com.torteren.secondmoveliveproject.event.RefreshInfoEvent;
import com.torteren.secondmoveliveproject.fragment.DestinyPoolFragment;
import com.torteren.secondmoveliveproject.fragment.HomePageAnchorFragment;
import com.torteren.secondmoveliveproject.fragment.HomePageFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.HomePageOneFragment;
import com.torteren.secondmoveliveproject.fragment.HotDynamicNewFragmentSCSJ;
import com.torteren.secondmoveliveproject.fragment.LiveFragment;
import com.torteren.secondmoveliveproject.fragment.MineFourFragmentCS;
import com.torteren.secondmoveliveproject.fragment.MineFourFragmentCSSJ1;
import com.torteren.secondmoveliveproject.fragment.ThreeFragmentCS;
import com.torteren.secondmoveliveproject.fragment.ThreeFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.VideoWallFragment;
import com.torteren.secondmoveliveproject.fragment.circle.CircleParentFragment;
import com.torteren.secondmoveliveproject.e.MainActivityLauncher;
import com.torteren.secondmoveliveproject.helper.CacheHelper;
import com.torteren.secondmoveliveproject.helper.FunctionSetPresenter;
import com.torteren.secondmoveliveproject.svga.SvgaView;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.AppInitializer;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.FileUtils;
import com.torteren.secondmoveliveproject.utils.TipDialog;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.torteren.secondmoveliveproject.utils.download.DownloadHelper;
import com.torteren.secondmoveliveproject.view.NoScrollViewPager;
import com.spg.common.CommonConfig;
import com.spg.common.event.GiftEvent;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;
import com.tencent.qcloud.tuikit.tuicallkit.IMCallKitHelper;
import com.tencent.qcloud.tuikit.tuicallkit.IMVideoSendEvent;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKitImpl;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;
import com.tencent.qcloud.tuikit.tuicallkit.view.function.TUICallingWaitFunctionView;
import com.tencent.qcloudnew.tim.uikit.base.TXAppLication;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab fragments, the sign-in fields and the call hooks are filled in initData or in network
 * callbacks, so most of these fields stay null until those have run.
 */
public class MainActivity extends BaseActivity {
    /**
     * Day records for the sign-in grid. requestSignRecord replaces this with a fresh list on each
     * call and fills it only when the reply code is 0. showSignInDialog hands the current list to
     * a new SignInAdapter.
     */
    private List<SignBean.DataBean.ListBean> signRecords;
    /**
     * Time of the last accepted call to isFastDoubleClick. It is static, so every MainActivity
     * instance shares one 800 ms window.
     */
    private static long lastClickTime;

    /**
     * Receives one-to-one IM messages for the signed-in user and routes them by payload. Plain
     * text starts the new-message animation. Custom payloads are dispatched on their businessID
     * field or, for gifts, on a marker substring.
     */
    private final class ImMessageListener extends V2TIMSimpleMsgListener {

        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            // A plain text message can start the notification animation. showMessageNotify drops
            // the user's own messages and rate-limits the rest.
            showMessageNotify(sender);
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            // Null or empty payloads are dropped before any parsing.
            if (customData == null || customData.length == 0) {
                return;
            }
            // The bytes are decoded with the platform default charset before JSON parsing.
            String customStr = new String(customData);
            String businesID;

            try {
                // optString yields an empty string when businessID is missing, so such messages
                // fall through to the gift marker check below. Malformed JSON returns early and
                // shows nothing.
                businesID = new JSONObject(customStr).optString("businessID");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            //消息秘书(客服)
            if (TextUtils.equals(businesID, "Custom_Secretary_Message")) {
                // Type 3 opens a message dialog. Type 1 with the fixed text prefix bumps
                // MainActivityLauncher.onlineNotifyCount and posts OnlineNotifyEvent. Any other type
                // does nothing. The early return skips the gift and tip branches below.
                ImSpanMessage imSpanMessage = new Gson().fromJson(customStr, ImSpanMessage.class);
                if (imSpanMessage.getType() == 3) {
                    new MessageDialog().showMessage(MainActivity.this, imSpanMessage.getText());
                }
                if (imSpanMessage.getType() == 1 && imSpanMessage.getText().startsWith("你的亲密度好友")) {
                    MainActivityLauncher.onlineNotifyCount++;
                    EventBus.getDefault().post(new OnlineNotifyEvent());
                }
                return;
            } else if (TextUtils.equals(businesID, "custom_matching")) { //自动匹配成功
                // Gson maps the whole payload onto ImAutoMatchMessage.
                ImAutoMatchMessage imAutoMatchMessage = new Gson().fromJson(customStr, ImAutoMatchMessage.class);
                // A new match dialog is built only when none exists yet, or when the previous one
                // is no longer showing and the activity is not finishing. A match that arrives
                // while a dialog is visible is ignored rather than stacked.
                if (matchDialog == null || (!matchDialog.dialog.isShowing() && !isFinishing())) {
                    matchDialog = new AutoMatchDialog(MainActivity.this);
                    matchDialog.showMatch(imAutoMatchMessage);
                    matchDialog.dialog.show();
                }
                return;
            } else if (customStr.contains("@@@@@***")) { //礼物
                showMessageNotify(sender);
                // Outside a call screen the gift only triggers the notification above. The
                // animation plays only while the top activity is a BaseCallActivity.
                if (BaseAppLication.getTopActivity() instanceof BaseCallActivity) {
                    ImGiftMessage imGiftMessage = new Gson().fromJson(customStr, ImGiftMessage.class);
                    showGiftAnimation(imGiftMessage.getSvgaUrl());
                }
            } else if (TextUtils.equals(businesID, "im_tip_qbt")) {
                ImTipMessage imTipMessage = new Gson().fromJson(customStr, ImTipMessage.class);

                // Only the group_active_user tip type is handled. It files the sender's one-to-one
                // conversation, keyed as c2c_ plus the sender's user ID, into a conversation group
                // through GroupHelper.
                if (TextUtils.equals(imTipMessage.getType(), "group_active_user")) {
                    GroupHelper.addConversationGroup("c2c_" + sender.getUserID());
                }
            }

        }

    }
    /**
     * Kept as a field so that onDestroy removes the same instance that onCreate registered.
     */
    private ImMessageListener imMessageListener;

    /**
     * Starts the incoming-message animation at most once per 3000 ms. It is skipped when the
     * sender ID equals the user's own tengxuncode and when the sender has no avatar URL. Example:
     * messages at 0 ms and 1200 ms animate once, and a message at 3100 ms animates again because
     * the delayed reset has cleared messageNotifyShown.
     */
    private void showMessageNotify(V2TIMUserInfo sender) {
        if (!TextUtils.equals(sender.getUserID(), "" + userDataBean.tengxuncode)
                && !TextUtils.isEmpty(sender.getFaceUrl()) && !messageNotifyShown) {
            messageNotifyShown = true;
            AnimationPlayer.getInstance().start();
            // The reset is posted on llInfo, so it runs on the main thread 3 s later whether or
            // not the animation has ended.
            llInfo.postDelayed(() -> {
                messageNotifyShown = false;
            }, 3000);
        }
    }

    /**
     * Day-count label inside the sign-in dialog. It stays null until showSignInDialog has run,
     * which is why requestSignRecord checks it before writing to it.
     */
    private TextView continuousSignText;
    CacheHelper helper;
    /**
     * Holds the latest version-update dialog; showUpdateDialog replaces it on each call.
     */
    CustomDialog updateDialog;
    /**
     * Latest sign-success dialog. requestSignRecord does not open the sign-in dialog while this
     * one is showing.
     */
    CustomDialog signSuccessDialog;
    private SignInAdapter signInAdapter;
    /**
     * Reused across auto-match messages so that only one match dialog is visible at a time.
     */
    private AutoMatchDialog matchDialog;
    /**
     * Loads the feature switch set in onCreate.
     */
    FunctionSetPresenter startupHelper;
    /**
     * Time of the first back press in the double-press-to-exit check; 0 means no press yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs first, then the initialisers and network setup. The IM listener is
        // registered right after, so custom messages reach this screen for its whole lifetime,
        // until onDestroy removes it.
        super.onCreate(savedInstanceState);
        AppInitializer.initConfig();
        AppInitializer.initServices();
        initNetwork();
        imMessageListener = new ImMessageListener();
        V2TIMManager.getInstance().addSimpleMsgListener(imMessageListener);
        System.out.println("----------->   onCreate");
        startupHelper = new FunctionSetPresenter();
        // Profile data may be absent on a first run, so the sex check is guarded by the null test.
        // Accounts whose stored sex is 2 get their anchor state reset before the function set is
        // loaded.
        if (UserInfoManager.getUserInfo(this).getData() != null) {
            if (UserInfoManager.getUserInfo(this).getData().getSex() == 2) {
                FunctionSetPresenter.resetAnchorState();
            }
        }

        startupHelper.loadFunctionSet();
        helper = new CacheHelper();

        // Posts a location update with empty lon, lat and shi values. The reply is only printed,
        // and errors are ignored.
        HttpParams httpParams = new HttpParams();
        httpParams.put("lon", "");
        httpParams.put("lat", "");
        httpParams.put("shi", "");

        EasyHttp.post(BaseNetWorkAllApi.APP_updateWeiZhi).params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        System.out.println("-------成功啦" + result);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                });
    }

    @Override
    public void initData() {
        // CommonConfig.isCssjMode picks the background colour here. The same flag later picks the
        // tab texts, icons and fragment classes.
        if (CommonConfig.isCssjMode) {
            rlMainBg.setBackgroundResource(R.color.white);
        } else {
            rlMainBg.setBackgroundResource(R.color.main_bg);
        }
        // Fetches the IM user signature, then logs into the live service under the cached
        // tengxuncode. Failures are silent.
        EasyHttp.post(BaseNetWorkAllApi.APP_getUserSig).accessToken(true).timeStamp(true).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                loginLive("" + userDataBean.tengxuncode, result, userDataBean.nick);
            }

            @Override
            public void onError(ApiException e) {
            }

        });

        Log.e("====token==", userDataBean.token + "===");

        // In CSSJ mode, tabs two and three are relabelled and the mode's own home, dynamic, chat
        // and mine fragments are used. The other mode uses DestinyPoolFragment for tab two and
        // picks the home fragment by the user's sex string.
        if (CommonConfig.isCssjMode) {
            tv_tab_two.setText("发现");
            tv_tab_three.setText("消息");
            tabSelectedColor = R.color.maj_main;
            ivTabCircle.setBackgroundResource(R.drawable.main_tab_1);
            iv_tab2.setBackgroundResource(R.drawable.main_tab_2);
            iv_tab3.setBackgroundResource(R.drawable.main_tab_3);
            iv_tab4.setBackgroundResource(R.drawable.main_tab_4);

            homeFragment = new HomePageFragmentCSSJ();
            dynamicFragment = new HotDynamicNewFragmentSCSJ();
            chatFragment = new ThreeFragmentCSSJ();
            mineFragment = new MineFourFragmentCSSJ1();

        } else {
            tabSelectedColor = R.color.main_bottom_tab;
            ivTabCircle.setBackgroundResource(R.drawable.main_tab_bt_one);
            iv_tab2.setBackgroundResource(R.drawable.main_tab_bt_two);
            iv_tab3.setBackgroundResource(R.drawable.main_tab_bt_three);
            iv_tab4.setBackgroundResource(R.drawable.main_tab_bt_four);
            mineFragment = new MineFourFragmentCS();

            dynamicFragment = new DestinyPoolFragment();
            chatFragment = new ThreeFragmentCS();

            // userDataBean.sex is a string here, so "2" selects HomePageAnchorFragment. Any other
            // value, including null, selects HomePageOneFragment.
            if (TextUtils.equals(userDataBean.sex, "2")) {
                homeFragment = new HomePageAnchorFragment();
            } else {
                homeFragment = new HomePageOneFragment();
            }
        }
        // These three fragments are shared by both modes. Each is added to the container only the
        // first time its tab is chosen.
        tabOneFragment = new CircleParentFragment();
        liveFragment = new LiveFragment();
        videoWallFragment = new VideoWallFragment();

        // Only the home fragment is added up front. currentFragment must point at it so that
        // switchFragment hides it on the first tab change.
        currentFragment = homeFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ivTabCircle.setSelected(true);
        tvTabCircle.setTextColor(getResources().getColor(tabSelectedColor));
        fragmentTransaction.add(R.id.container, homeFragment).show(homeFragment).commit();

        // While register_enter is still 0, selectHomeTab restyles the home tab and sets the status
        // bar. Its switchFragment call does nothing, because currentFragment already is
        // homeFragment.
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 0) {

            selectHomeTab();

        }

        // The loading indicator is shared by the profile request and the version check, and
        // whichever callback returns first hides it.
        showLoading();
        requestMessages();
        // The version check sends the channel ID and the fixed build number 46; the server answers
        // with updatestate and the download links.
        EasyHttp.post(BaseNetWorkAllApi.APP_appversion).params("qudaoid", "" + CommonConfig.channelId)
                .params("verint", "" + 46)
                .accessToken(true).
                timeStamp(true).execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                JSONObject dataObject = new JSONObject(data);
                                String content = dataObject.getString("content");
                                int updatestate = dataObject.getInt("updatestate");
                                String url = dataObject.getString("url");
                                String urlnew = dataObject.getString("urlnew");
                                String verint = dataObject.getString("verint");
                                String vername = dataObject.getString("vername");
                                // updatestate 1 shows a dialog that cannot be cancelled, 2 shows a
                                // cancellable one, and any other value shows nothing.
                                // CommonConfig.useOldUrl picks url or urlnew. Example: updatestate
                                // 2 with useOldUrl false opens a closeable dialog that downloads
                                // urlnew.
                                if (updatestate == 1) {
                                    showUpdateDialog(false, vername, content, CommonConfig.useOldUrl ? url : urlnew);
                                } else if (updatestate == 2) {
                                    showUpdateDialog(true, vername, content, CommonConfig.useOldUrl ? url : urlnew);
                                }

                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });

        String announceShow = SharedPreferencesUtils.getString(MainActivity.this, "announceShow", " ");
        // The default " " is not "true", so the youth-mode dialog appears until one of its buttons
        // stores "true". The exit path in onKeyDown writes "false" again, so the dialog returns on
        // the next launch.
        String youthModeShow = SharedPreferencesUtils.getString(MainActivity.this, "youthModeShow", " ");
        // If an earlier initData call already built the dialog, it is shown again instead of being
        // rebuilt.
        if (youthModeDialog == null) {
            if (!"true".equals(youthModeShow)) {
                youthModeDialog = YouthModeDialog.showDialog(this, new YouthModeDialog.YouthModeListener() {
                    @Override
                    public void onCancel() {
                        // Cancel and confirm both store the flag, so either choice hides the
                        // prompt on later launches.
                        SharedPreferencesUtils.saveString(MainActivity.this, "youthModeShow", "true");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1500);

                    }

                    @Override
                    public void onConfirm() {
                        SharedPreferencesUtils.saveString(MainActivity.this, "youthModeShow", "true");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1500);
                    }

                    @Override
                    public void onOpenYouthMode() {
                        // Asks the server for the current youth-mode state and opens the matching
                        // open or close screen.
                        requestYouthModeStatus(false);
                    }
                });
            }
        } else if (!youthModeDialog.isShowing()) {
            youthModeDialog.show();
        }

        // These call-kit hooks are static fields. The last MainActivity to run initData owns them,
        // and they keep a reference to it until it finishes (onDestroy clears them).
        TUICallKitImpl.onHangupListener = (duration, userModel) -> {
            reportCallDuration(duration, userModel);
        };
        TUICallingAction.onHangupListener = () -> {
            markCallPending();
        };

        // Accounts whose sex string is "2" get no per-second timer hook, so their calls are never
        // billed or snapshotted from here. All other accounts are billed each minute.
        if (TextUtils.equals(userDataBean.sex, "2")) {
            TUICallKitImpl.onTimeListener = null;
        } else {
            TUICallKitImpl.onTimeListener = new TUICallKitImpl.OnTimeListener() {

                @Override
                public void timeChange(int seconds, CallingUserModel model) {

                    System.out.println("--------> currentVideo  " + CommonConfig.isVideoCall);
                    System.out.println("--------> time  " + seconds);

                    // Bills once per whole minute of call time. Example: seconds 60 and 120
                    // trigger a charge and 61 to 119 do not. A second event for the same minute
                    // within 800 ms is dropped by isFastDoubleClick.
                    if (seconds % 60 == 0) {

                        if (isFastDoubleClick()) {
                            return;
                        }

                        //3 视频聊天, 2 语音聊天
                        deductFee(CommonConfig.isVideoCall ? "3" : "2", model.userId);
                    }
                    // Video calls capture the remote stream three times, at 10, 30 and 50 seconds.
                    // Later minutes are not captured, because seconds keeps counting past 60.
                    if ((seconds == 10 || seconds == 30 || seconds == 50) && CommonConfig.isVideoCall) {
                        takeSnapshot();
                    }

                }
            };
        }

        // The hook is also stored in checkBalanceHook, so onDestroy can tell whether the static
        // still holds this activity's hook before clearing all of them.
        TUICallingWaitFunctionView.onICheckBalance = checkBalanceHook = new TUICallingWaitFunctionView.ICheckBalance() {
            @Override
            public void checkBalance(CallingUserModel model, TUICallingAction action) {
                checkBlackList(model, action);
            }
        };

        // The message badge starts bouncing at once; DestinyPoolAnimEvent can pause it or restart
        // it later.
        setMessageAnimating(true);
        // At startup the youth-mode check opens YouthModeActivity only when the server reports the
        // mode as on.
        requestYouthModeStatus(true);

    }

    /**
     * Fetches youth-mode status and routes on isStartup. At startup, only a youngMode other than
     * "0" opens YouthModeActivity. From the dialog, "0" opens YouthModeOpenActivity and any other
     * value opens YouthModeActivity. Non-zero codes, parse errors and network errors open nothing.
     */
    private void requestYouthModeStatus(boolean isStartup) {
        EasyHttp.post(BaseNetWorkAllApi.APP_YOUTH_MODE_STATUS)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) o);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optString returns an empty string for a missing key. That does
                                // not equal "0", so it is routed like an active mode.
                                String youngMode = data.optString("youngMode");

                                if (isStartup) {
                                    if (!"0".equals(youngMode)) {
                                        //打开青少年模式
                                        Intent intent = new Intent(MainActivity.this, YouthModeActivity.class);
                                        intent.putExtra("status", "youngMode");
                                        startActivity(intent);
                                    }
                                } else {

                                    if ("0".equals(youngMode)) {
                                        //非青少年模式
                                        Intent intent = new Intent(MainActivity.this, YouthModeOpenActivity.class);
                                        intent.putExtra("status", "youngMode");
                                        startActivity(intent);
                                    } else {
                                        //关闭青少年模式
                                        Intent intent = new Intent(MainActivity.this, YouthModeActivity.class);
                                        intent.putExtra("status", "youngMode");
                                        startActivity(intent);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Switch icon inside the sign-in dialog; changeAlertStatus updates it after the server accepts
     * a change.
     */
    ImageView switchStatusView;

    /**
     * Loads the sign-in week and decides whether to pop up the sign-in dialog. checkAuthStatus
     * starts it on the first profile load when register_enter is 2.
     */
    final void requestSignRecord() {
        signRecords = new ArrayList<>();
        EasyHttp.post(BaseNetWorkAllApi.APP_SIGN_RECORD).accessToken(true).timeStamp(true).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The day count, signed flag and reminder flag are read before the code check,
                    // so they change even when the server reports an error.
                    todaySigned = data.optString("todaySigned");
                    data.optString("node");
                    continuousDays = data.optString("onDay");
                    alertStatus = data.optString("alert");
                    if (code == 0) {
                        signRecords.clear();
                        SignBean bean = new Gson().fromJson(result, SignBean.class);
                        List<SignBean.DataBean.ListBean> list = bean.getData().getList();
                        signRecords.addAll(list);
                        // The dialog opens only when reminders are on (alert "1"), today is
                        // unsigned ("0") and no sign-success dialog is on screen. Example: alert
                        // "1" with todaySigned "1" shows nothing.
                        if ("1".equals(alertStatus) && "0".equals(todaySigned)
                                && (signSuccessDialog == null || !signSuccessDialog.isShowing())) {
                            showSignInDialog();
                        }

                        // If a sign-in dialog was built earlier, its day label is refreshed in
                        // place.
                        if (continuousSignText != null) {
                            continuousSignText.setText("已连续签到" + continuousDays + "天");
                        }
                        signInAdapter.notifyDataSetChanged();
                    } else {
                        // Non-zero codes toast the server message; any parse failure is only
                        // logged.
                        ToastUtils.showToast(String.valueOf(jsonObject.getString("msg")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Sign button in the sign-in dialog; it is reassigned each time the dialog is built.
     */
    TextView tvSign;

    /**
     * Builds a new sign-in dialog each time from the current fields: day count, reminder switch
     * state, sign button text and the seven-day grid. It reads continuousDays, todaySigned and
     * alertStatus directly, so requestSignRecord must have filled them first.
     */
    private void showSignInDialog() {
        CustomDialog signInDialog = new CustomDialog(MainActivity.this);
        signInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signInDialog.setContentView(R.layout.dialog_singin);

        RecyclerView recy_signin = signInDialog.findViewById(R.id.recy_signin);
        RelativeLayout rlSwitch = signInDialog.findViewById(R.id.rlSwitch);
        switchStatusView = signInDialog.findViewById(R.id.ivStatus);
        continuousSignText = signInDialog.findViewById(R.id.continuous_singin);
        continuousSignText.setText("已连续签到" + continuousDays + "天");
        signInDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInDialog.dismiss();
            }
        });
        tvSign = signInDialog.findViewById(R.id.iv_shouru);
        // Any alertStatus other than "0" shows the switch as on.
        if (alertStatus.equals("0")) {
            switchStatusView.setImageResource(R.drawable.switch_off);
        } else {
            switchStatusView.setImageResource(R.drawable.switch_on);
        }
        rlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current state; the icon changes only after the
                // server confirms.
                changeAlertStatus("0".equals(alertStatus) ? "1" : "0");
            }
        });
        signInDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInDialog.dismiss();
            }
        });
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // "1" marks today as signed and swaps the button's label and background.
        if (todaySigned.equals("1")) {
            tvSign.setText("已签到");
            tvSign.setBackgroundResource(R.drawable.signin_btn_shape);
        } else {
            tvSign.setText("签到");
            tvSign.setBackgroundResource(R.drawable.confirm_bg);
        }
        // Four columns with item 6 spanning two, so seven days fill two full rows: items 0 to 3 on
        // the first row, and 4, 5 and the wide 6 on the second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 6 ? 2 : 1;
            }
        });
        recy_signin.setLayoutManager(gridLayoutManager);
        // Each dialog gets its own adapter over signRecords. The field keeps the newest one so
        // requestSignRecord can refresh it.
        signInAdapter = new SignInAdapter(signRecords);
        recy_signin.setAdapter(signInAdapter);
        signInDialog.show();
    }

    /**
     * Sends the reminder toggle. On code 0, both alertStatus and the switch icon take the
     * requested status. The server's msg is toasted for every reply that parses.
     */
    private void changeAlertStatus(String status) {
        EasyHttp.post(BaseNetWorkAllApi.APP_changeAlertStatus)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String msg = json.getString("msg");
                            if (code == 0) {
                                alertStatus = status;
                                switchStatusView.setImageResource("0".equals(status)
                                        ? R.drawable.switch_off : R.drawable.switch_on);
                            }
                            ToastUtils.showToast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Signs in for today. Code 0 opens the success dialog, with the reply's msg as the title and
     * its data text as the next-day line. Other codes toast msg, and errors are silent.
     */
    private void signIn() {
        EasyHttp.post(BaseNetWorkAllApi.APP_qiandao).accessToken(true).timeStamp(true).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (code == 0) {
                        showSignSuccessDialog(msg, object.optString("data"));
                    } else {
                        ToastUtils.showToast("" + msg);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Shows the success dialog and keeps it in signSuccessDialog, so requestSignRecord does not
     * open the sign-in dialog over it.
     */
    private void showSignSuccessDialog(String title, String tomorrowText) {
        signSuccessDialog = new CustomDialog(this);
        signSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signSuccessDialog.setContentView(R.layout.activity_signin_dialog);
        TextView tvTitle = signSuccessDialog.findViewById(R.id.tv_title_sign);
        TextView tvTomorrowGet = signSuccessDialog.findViewById(R.id.tvTomorrowGet);
        TextView tvSignSuccessDay = signSuccessDialog.findViewById(R.id.tvSignSuccessDay);
        tvTomorrowGet.setText(tomorrowText);
        tvTitle.setText(title);
        // The streak shown is the pre-sign count plus one. Example: continuousDays "2" shows a
        // three-day streak.
        tvSignSuccessDay.setText("连续签到" + (Integer.valueOf(continuousDays) + 1) + "天成功");
        signSuccessDialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signSuccessDialog.dismiss();
            }
        });
        signSuccessDialog.findViewById(R.id.iv_shouru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signSuccessDialog.dismiss();
            }
        });
        signSuccessDialog.show();
    }

    /**
     * Logs into the live service under the given user ID.
     */
    private void loginLive(String userId, String userSig, String nickname) {
        TXLiveManager.getInstance().login(userId, new TXLiveManager.LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Builds the update dialog. cancelable controls both back-key dismissal and whether the close
     * link is visible; INVISIBLE keeps the link's space, so the layout does not shift. The
     * DownloadHelper singleton gets a new listener bound to this dialog's views, replacing any
     * earlier one.
     */
    private void showUpdateDialog(boolean cancelable, String versionName, String content, String url) {
        updateDialog = new CustomDialog(MainActivity.this);

        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.room_version_updata_layout);
        updateDialog.setCancelable(cancelable);
        TextView tvVersionContent = updateDialog.findViewById(R.id.tv_versionText);
        ProgressBar downProgressBar = updateDialog.findViewById(R.id.downProgressBar);
        TextView tvVersionSJ = updateDialog.findViewById(R.id.tv_versionSJ);
        tvVersionContent.setText(String.valueOf(content));
        if (cancelable) {
            updateDialog.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
        } else {
            updateDialog.findViewById(R.id.tv_close).setVisibility(View.INVISIBLE);
        }
        TextView tv_version = updateDialog.findViewById(R.id.tv_versionsss);
        tv_version.setText(String.valueOf(versionName));
        DownloadHelper.getInstance().listener = new DownloadHelper.downloadListener() {
            @Override
            public void starDownload() {
                // While a download runs, the button is disabled and relabelled; unableDownload and
                // downloadDone enable it again.
                tvVersionSJ.setText("正在下载中...");
                tvVersionSJ.setEnabled(false);
            }

            @Override
            public void unableDownload() {
                tvVersionSJ.setEnabled(true);
            }

            @Override
            public void inDownload(int progress) {
                // Progress values from the helper go straight to the bar.
                downProgressBar.setProgress(progress);
            }

            @Override
            public void downloadDone(File apkFile) {
                tvVersionSJ.setEnabled(true);
            }
        };

        tvVersionSJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts downloading the chosen URL; progress comes back through inDownload.
                DownloadHelper.getInstance().download(url, MainActivity.this, tvVersionSJ);
            }
        });

        updateDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    /**
     * Binds the seven day cells of the sign-in grid. Styling depends on todaySigned and on
     * continuousDays parsed as a number. Days signed earlier get a grey cell with a check mark,
     * one cell is highlighted, and the remaining cells stay plain grey. Position 6 also shows a
     * gift icon in its double-width cell.
     */
    public final class SignInAdapter extends BaseRecyclerAdapter {

        public SignInAdapter(List<SignBean.DataBean.ListBean> list) {
            super(list);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.item_signin;
        }

        @Override
        public final void bindItem(BaseRecyclerAdapter.ViewHolder holder, Object item, int position) {
            SignBean.DataBean.ListBean dataBean = (SignBean.DataBean.ListBean) item;
            TextView tv_day = (TextView) holder.getView(R.id.tv_day);
            holder.getView(R.id.img_type);
            RelativeLayout re_bg = (RelativeLayout) holder.getView(R.id.re_bg);
            ImageView ivSignIn = (ImageView) holder.getView(R.id.ivSignIn);
            TextView tv_danwei = (TextView) holder.getView(R.id.tvUnit);
            TextView tv_money = (TextView) holder.getView(R.id.tv_money);
            // Only the last cell shows the gift icon. The explicit GONE branch stops a recycled
            // holder from carrying the icon to another position.
            if (position == 6) {
                holder.getView(R.id.ivGift).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ivGift).setVisibility(View.GONE);
            }
            tv_day.setText("第" + dataBean.getDay() + "天");
            tv_money.setText(dataBean.getGiveDiamonds() + "");

            // Today already signed: the days counted in continuousDays get check marks, and the
            // cell of the last counted day, at position continuousDays minus 1, is highlighted.
            // Example: continuousDays 3 gives grey checked cells at 0 and 1 and a highlighted
            // checked cell at 2. Cells 3 to 6 get no styling from this branch.
            if (todaySigned.equals("1")) {
                //已签到
                if (Double.parseDouble(continuousDays) == 1) {
                    if (position == 0) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));

                    }

                } else if (Double.parseDouble(continuousDays) == 2) {
                    if (position <= 0) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 1) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(continuousDays) == 3) {
                    if (position < 2) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 2) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(continuousDays) == 4) {
                    if (position < 3) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 3) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(continuousDays) == 5) {
                    if (position < 4) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 4) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(continuousDays) == 6) {
                    if (position < 5) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 5) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(continuousDays) == 7) {
                    if (position < 6) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 6) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    }
                }

            } else {
                //未签到
                if (Double.parseDouble(continuousDays) == 0) {
                    // The unsigned branches share one pattern. The next day to sign, at position
                    // continuousDays, is highlighted without a check; earlier cells are grey with
                    // checks and later cells plain grey. Example: continuousDays 2 gives checked
                    // grey at 0 and 1, the highlight at 2 and plain grey at 3 to 6. With a count
                    // of 0, as here, only position 0 is highlighted.
                    if (position == 0) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 1) {
                    if (position == 0) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 1) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 2) {
                    if (position < 2) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 2) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 3) {
                    if (position < 3) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 3) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 4) {
                    if (position < 4) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 4) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 5) {
                    if (position < 5) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 5) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(continuousDays) == 6) {
                    // A count of 6 highlights the last, double-width cell. An unsigned count of 7
                    // or more matches no branch.
                    if (position < 6) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    } else if (position == 6) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        re_bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tv_money.setTextColor(getResources().getColor(R.color.white));
                        tv_danwei.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        re_bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tv_money.setTextColor(getResources().getColor(R.color.main_text3));
                        tv_danwei.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                }

            }

        }
    }

    /**
     * Neither calls super nor writes to outState, so nothing is saved for this activity. Its
     * fragments are not restored from a bundle; initData builds new ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Applies the status bar style, then honours an optional "task" extra that names the tab to
     * open. "home" opens tab one, the CircleParentFragment, not the home fragment. Unknown or
     * absent values change nothing.
     */
    @Override
    public void initView() {
        statusbar(true);
        String type = getIntent().getStringExtra("task");
        if (type != null) {
            if (type.equals("home")) {
                selectTabOne();
            } else if (type.equals("chat")) {
                selectChatTab();
            } else if (type.equals("dynamic")) {
                selectDynamicTab();
            } else if (type.equals("live")) {
                selectLiveTab();
            } else if ((type.equals("mine"))) {
                selectMineTab();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first profile request succeeds, the profile is fetched again on every resume;
        // requestMessages clears isFirst.
        if (!isFirst) {
            requestMessages();
        }
        // The chat tab keeps its own status bar style, so only the other tabs restore the light
        // flag.
        if (!chatTabSelected) {
            statusBarLight = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so the flag holds only while this screen is visible.
        statusBarLight = false;
    }

    /**
     * The refresh and retry buttons in the auth and contact prompts both rerun the profile
     * request, which calls checkAuthStatus again and re-evaluates the prompts.
     */
    private void onRefreshClicked(View v) {
        requestMessages();
    }

    private void onRetryClicked(View v) {
        requestMessages();
    }

    private void onBindPhoneClicked(View view) {
        startActivity(new Intent(MainActivity.this, MobileShowConfigActivity.class));
    }

    /**
     * Opens profile editing and closes the avatar prompt that launched it.
     */
    private void onEditDataClicked(CompleteInfoDialog infoDialog, View view) {
        startActivity(new Intent(MainActivity.this, EditDataActivity.class));
        infoDialog.dialog.dismiss();
    }

    /**
     * Finishes this screen when a SignOutBean carrying SignOutBean.TAG is posted; other messages
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignOutBean signOutBean) {
        if (signOutBean.getEventMsg().equals(SignOutBean.TAG)) {
            MainActivity.this.finish();
        }
    }

    /**
     * Contact-binding prompt, kept so the next checkAuthStatus can dismiss it before showing
     * another.
     */
    CompleteInfoDialog bindDialog;

    /**
     * The live tab is the only one that requests permissions and calls statusbar with false.
     */
    private void selectLiveTab() {
        chatTabSelected = false;
        statusBarLight = true;
        requestPermission();
        switchTab(iv_tab_center, tvLive);
        statusbar(false);
        switchFragment(liveFragment);
    }

    /**
     * The chat tab clears statusBarLight and sets chatTabSelected, so onResume leaves the flag off
     * while this tab is open.
     */
    private void selectChatTab() {
        chatTabSelected = true;
        statusBarLight = false;
        switchTab(iv_tab3, tv_tab_three);
        statusbar(true);
        switchFragment(chatFragment);
    }

    private void selectHomeTab() {
        chatTabSelected = false;
        statusBarLight = true;
        switchTab(ivTabCircle, tvTabCircle);
        statusbar(true);
        switchFragment(homeFragment);
    }

    private void selectTabOne() {
        chatTabSelected = false;
        statusBarLight = true;
        switchTab(iv_tab1, tv_tab_one);
        statusbar(true);
        switchFragment(tabOneFragment);
    }

    /**
     * One debounce time shared by both enter and close on the floating room window, so any two
     * taps within 1000 ms count once.
     */
    private long lastRoomClickTime = 0;

    /**
     * Floating window for a minimised room; null when no room is minimised.
     */
    public RoomFloatView roomFloatView;
    /**
     * Real-name prompt, dismissed before each new check so prompts do not stack.
     */
    Dialog realNameDialog;

    /**
     * Shows or tears down the floating window for a minimised room. When isCloseRoomFloat is
     * false, an existing window is destroyed, the user is marked offline and the four room
     * activities are finished by name. When it is true, the window is created once, its cover is
     * refreshed and it is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomMin(RoomMinimalityEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isCloseRoomFloat()) {
            if (roomFloatView != null) {
                roomFloatView.destory();
                roomFloatView = null;
                // The online flag is cleared before the room activities are finished by the names
                // they were registered under.
                TXAppLication.getInstanceTX().isOnline = false;
                BaseAppLication.destoryActivity("VoiceAudienceRoom");
                BaseAppLication.destoryActivity("VoiceMasterRoom");
                BaseAppLication.destoryActivity("VideoAudienceRoom");
                BaseAppLication.destoryActivity("VideoMasterRoom");

            }
        } else {
            if (roomFloatView == null) {
                // The listener captures this first event. enter() therefore always reopens the
                // room type and role that this event carried, even though later events only update
                // the cover.
                roomFloatView = new RoomFloatView(MainActivity.this, new RoomFloatView.RoomFloatListener() {
                    @Override
                    public void enter() {
                        long currentTimeMillis = System.currentTimeMillis();

                        // Taps less than 1000 ms after the last handled one are ignored.
                        if (currentTimeMillis - lastRoomClickTime >= 1000) {
                            lastRoomClickTime = currentTimeMillis;

                            // Room type 1 opens a voice room and type 2 a video room, each as
                            // anchor or audience; any other type does nothing.
                            if (event.getRoomType() == 1) {
                                if (event.isAnchor()) {
                                    //进入主播房间
                                    startActivity(new Intent(MainActivity.this, VoiceRoomMasterActivity.class));
                                } else {
                                    //进入用户房间
                                    startActivity(new Intent(MainActivity.this, VoiceRoomNewAudienceActivity.class));
                                }
                            } else if (event.getRoomType() == 2) {

                                if (event.isAnchor()) {
                                    //进入主播房间
                                    startActivity(new Intent(MainActivity.this, VideoLiveRoomMasterActivity.class));
                                } else {
                                    //进入用户房间
                                    startActivity(new Intent(MainActivity.this, VideoLiveRoomAudienceActivity.class));
                                }
                            }

                        }

                    }

                    @Override
                    public void close() {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastRoomClickTime >= 1000) {
                            lastRoomClickTime = currentTimeMillis;
                            // Close repeats the teardown from the first branch and clears the
                            // field, so the next event builds a new window.
                            roomFloatView.destory();
                            TXAppLication.getInstanceTX().isOnline = false;
                            roomFloatView = null;
                            BaseAppLication.destoryActivity("VoiceAudienceRoom");
                            BaseAppLication.destoryActivity("VoiceMasterRoom");
                            BaseAppLication.destoryActivity("VideoAudienceRoom");
                            BaseAppLication.destoryActivity("VideoMasterRoom");
                        }

                    }
                });
            }
            if (event != null) {
                roomFloatView.sethead(event.getRoomImageFM());
            } else {
                roomFloatView.sethead(R.mipmap.heard);
            }
            roomFloatView.show();
        }
    }

    /**
     * Fetches the user's profile and spreads it through the app. On code 0 it stores the raw JSON
     * and notifies listeners. It then copies the fields into userDataBean and the local table,
     * writes key flags to SharedPreferences, syncs the IM profile and runs the auth checks. Code
     * 1001 clears local data and returns to login. Both codes clear isFirst, which turns on
     * refetching in onResume.
     */
    private void requestMessages() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage).headers("token", userDataBean.token + "").accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        // Hides the indicator that initData showed before this request.
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                UserInfoManager.getUserInfo(MainActivity.this).getData();
                                // The raw reply is saved before anything else, so screens that
                                // react to RefreshInfoEvent read the new data.
                                UserInfoManager.saveUserInfo(MainActivity.this, result);
                                EventBus.getDefault().post(new RefreshInfoEvent());
                                // The same reply is parsed again with Gson for the field-by-field
                                // copy below.
                                MinePersonalBean bean = new Gson().fromJson(result, MinePersonalBean.class);
                                // matchingoff is kept on the application object, where other
                                // screens read it.
                                BaseAppLication.matchingoff = bean.getData().matchingoff;
                                UserDataBeanDao userDataBeanDao = UserDataDaoMaster.getInstance(MainActivity.this, "USER_DATA_BEAN").userDataBeanDao;
                                userDataBean.states = 1;
                                userDataBean.charmvalue = bean.getData().getCharmvalue() + "";
                                userDataBean.code = bean.getData().getCode();
                                userDataBean.createtime = bean.getData().getCreatetime();
                                userDataBean.diamonds = bean.getData().getDiamonds() + "";
                                userDataBean.dongtai = bean.getData().getDongtai() + "";
                                userDataBean.dongtaiall = bean.getData().getDongtaiall() + "";
                                userDataBean.endonlinetime = bean.getData().getEndonlinetime() + "";
                                userDataBean.fansnumall = bean.getData().getFansnumall() + "";
                                userDataBean.giftfunction = bean.getData().getGiftfunction() + "";
                                userDataBean.guanzhu = bean.getData().getGuanzhu() + "";
                                userDataBean.invitationcode = bean.getData().getInvitationcode() + "";
                                userDataBean.jinbi = bean.getData().getJinbi() + "";
                                userDataBean.loginname = bean.getData().getLoginname() + "";
                                userDataBean.messagealert = bean.getData().getMessagealert() + "";
                                userDataBean.mi = bean.getData().getMi() + "";
                                userDataBean.nearfunction = bean.getData().getNearfunction() + "";
                                userDataBean.onlinestatus = bean.getData().getOnlinestatus() + "";
                                userDataBean.status = bean.getData().getStatus();
                                userDataBean.pic = "" + bean.getData().getPic();
                                userDataBean.sex = "" + bean.getData().getSex();
                                userDataBean.shipinstate = bean.getData().getShipinstate() + "";
                                userDataBean.shipinzb = bean.getData().getShipinzb() + "";
                                userDataBean.states = bean.getData().getStates();//可用状态 0停用，1启用，2冻结
                                userDataBean.teenagers = bean.getData().getTeenagers() + "";//是否为青少年模式  0不是  1是
                                userDataBean.usercode = bean.getData().getUsercode() + "";

                                userDataBean.yinpinzb = bean.getData().getYinpinzb() + "";

                                userDataBean.address = bean.getData().getAddress();
                                userDataBean.xingxiang = bean.getData().getXingxiang();
                                userDataBean.birthday = bean.getData().getBirthday();
                                userDataBean.mysign = bean.getData().getMysign();
                                userDataBean.nick = bean.getData().getNick();
                                userDataBean.userId = bean.getData().getId();//用户主键id
                                userDataBean.tengxuncode = bean.getData().getTengxuncode();
                                userDataBean.fansnum = bean.getData().getFansnum();
                                userDataBean.lat = bean.getData().getLat();
                                userDataBean.lon = bean.getData().getLon();
                                userDataBean.biaoqianname = bean.getData().getBiaoqianname();
                                userDataBean.nianshouru = bean.getData().getNianshouru();
                                userDataBean.shengao = bean.getData().getShengao();
                                userDataBean.zhiyename = bean.getData().getZhiyename();
                                userDataBean.tizhong = bean.getData().getTizhong();
                                userDataBean.isguizu = bean.getData().getIsguizu();
                                userDataBean.medal = bean.getData().getMedal();
                                userDataBean.guizutime = bean.getData().getGuizutime();

                                userDataBean.nobleid = bean.getData().getNobleid();//贵族id
                                userDataBean.headWear = bean.getData().getHeadWear();//佩戴状态
                                userDataBean.roomcollectnum = bean.getData().getRoomcollectnum();//房间收藏数
                                userDataBean.iswanshan = bean.getData().getIswanshan();//完善信息 1否 2是
                                userDataBean.issendimg = bean.getData().getIssendimg();//是否能发图片
                                userDataBean.minimgmoney = bean.getData().getMinimgmoney();
                                userDataBean.isVip = bean.getData().getVipMap().getIsVip();//是否为vip

                                userDataBean.toushiSvga = bean.getData().getToushiSvga();
                                userDataBean.goodusercode = bean.getData().getGoodusercode();//是否设置了靓号

                                BaseAppLication.getInstance().sayHelloText = bean.getData().sayhellotxt;

                                // These keys let other screens read the image-sending rules, auth
                                // state, sex and ID without the database. UserSex is the key that
                                // checkAuthStatus reads.
                                SharedPreferencesUtils.saveInt(MainActivity.this, "isSendFile", bean.getData().getIssendimg());

                                SharedPreferencesUtils.saveString(MainActivity.this, "isSendFileExplain", bean.getData().getMinimgmoney());
                                SharedPreferencesUtils.saveInt(MainActivity.this, "Shimingrenzheng", bean.getData().getStatus());
                                SharedPreferencesUtils.saveInt(MainActivity.this, "UserSex", bean.getData().getSex());
                                SharedPreferencesUtils.saveInt(MainActivity.this, "userId", bean.getData().getId());
                                SharedPreferencesUtils.saveInt(MainActivity.this, "isReal", bean.getData().getIsReal());

                                // If several entries are named REAL_NAME_AUTH, the status of the
                                // last one is stored. If none is, the saved value stays unchanged.
                                for (int i = 0; i < bean.getData().getUserAuthDtoList().size(); i++) {
                                    if (TextUtils.equals("REAL_NAME_AUTH", bean.getData().getUserAuthDtoList().get(i).getAuthNameEn())) {
                                        SharedPreferencesUtils.saveInt(MainActivity.this, "isRealName", bean.getData().getUserAuthDtoList().get(i).getStatus());
                                    }
                                }
                                SharedPreferencesUtils.saveString(MainActivity.this, "avatar", bean.getData().getPic());
                                // The updated bean is written back with insertOrReplace before any
                                // screen is opened.
                                userDataBeanDao.insertOrReplace(userDataBean);
                                // iswanshan 2 sends the user to complete the profile and returns
                                // early. That skips the IM sync, the states and auth checks, and
                                // the isFirst reset below.
                                if (userDataBean.iswanshan == 2) {
                                    startActivity(new Intent(MainActivity.this, PerfecttheinformationActivity.class));
                                    return;
                                }

                                // The IM profile is pushed only when an IM user is logged in. An
                                // empty avatar or nick leaves that IM field as it was.
                                if (!TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                                    V2TIMUserFullInfo timUserProfile = new V2TIMUserFullInfo();
                                    if (!TextUtils.isEmpty(bean.getData().getPic())) {
                                        timUserProfile.setFaceUrl(bean.getData().getPic());
                                        IMKitManager.getInstance().setAvatar(bean.getData().getPic());
                                    }
                                    if (!TextUtils.isEmpty(bean.getData().getNick())) {
                                        timUserProfile.setNickname(bean.getData().getNick());
                                    }
                                    // The VIP flag is sent as the IM level. A non-numeric value is
                                    // logged and leaves the level unset.
                                    try {
                                        timUserProfile.setLevel(Integer.valueOf(bean.getData().getVipMap().getIsVip()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    V2TIMManager.getInstance().setSelfInfo(timUserProfile, new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(int code, String desc) {

                                        }
                                    });
                                }
                                // A states value of 2 opens ExitDialog; the auth checks below
                                // still run.
                                if (bean.getData().getStates() == 2) {
                                    ExitDialog.create(MainActivity.this).show();
                                }

                                // appType 2 takes the forced-verification flag from
                                // isConstraintRealByTanPu, and other app types take it from
                                // isConstraintReal. The other arguments are the same in both
                                // branches.
                                if (CommonConfig.appType == 2) {
                                    int isReal = bean.getData().getIsReal();
                                    String promptAuth = bean.getData().promptAuth;
                                    String wechatNum = bean.getData().wechatNum;
                                    checkAuthStatus(isReal, promptAuth, wechatNum,
                                            bean.getData().isConstraintRealByTanPu);
                                } else {
                                    int isReal = bean.getData().getIsReal();
                                    String promptAuth = bean.getData().promptAuth;
                                    String wechatNum = bean.getData().wechatNum;
                                    checkAuthStatus(isReal, promptAuth, wechatNum, bean.getData().isConstraintReal);
                                }
                            } else if (code == 1001) {
                                UserDataBeanDao userDataBeanDao = UserDataDaoMaster.getInstance(MainActivity.this, "USER_DATA_BEAN").userDataBeanDao;
                                userDataBeanDao.deleteAll();
                                SharedPreferencesUtils.SharedPreRemove(MainActivity.this);
                                AppManager.finishAllActivity();
                                startActivity(new Intent(MainActivity.this, QuickLoginActivity.class));
                                finish();
                            }

                            isFirst = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Chooses the account prompt to show, checking in order: real-name verification, contact
     * binding, then avatar replacement. The first two return after showing, so at most one of them
     * appears per call. Only users whose stored sex is not 1 are checked. On its first call it
     * also requests the sign-in records, but only when register_enter is 2.
     */
    private void checkAuthStatus(int isReal, String promptAuth, String wechatNum, int constraintReal) {
        // Reads the sex that requestMessages saved just before this call. A missing value gives 0,
        // which is not 1, so those users are also checked.
        int sex = SharedPreferencesUtils.getInt(MainActivity.this, "UserSex", 0);
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 2 && firstSignCheck) {
            requestSignRecord();
        }
        // Cleared on every path, so later profile refreshes never request sign-in records again.
        firstSignCheck = false;
        if (sex != 1) {
            SharedPreferencesUtils.getInt(MainActivity.this, "isRealName", 0);
            // The previous prompt is closed first, so a refresh replaces it rather than stacking
            // another.
            if (realNameDialog != null && realNameDialog.isShowing()) {
                realNameDialog.dismiss();
            }
            // Verification is demanded only when isReal is not 2 and the server forces it with
            // constraintReal 1. Example: isReal 1 with constraintReal 0 moves on to the contact
            // check.
            if (isReal != 2 && constraintReal == 1) {//没实名认证直接去进行实名认证
                AuthTipDialog authDialog = new AuthTipDialog();
                realNameDialog = authDialog.createDialog(MainActivity.this, isReal, "ID: " + userDataBean.usercode,
                        promptAuth);
                // Refresh reruns requestMessages, which closes this prompt and rebuilds it while
                // the user is still unverified.
                authDialog.refreshButton.setOnClickListener(v -> onRefreshClicked(v));
                return;
            }
            // An empty contact value opens the bind prompt, and its cancel button is relabelled as
            // refresh.
            if (TextUtils.isEmpty(wechatNum)) {
                if (bindDialog != null && bindDialog.dialog.isShowing()) {
                    bindDialog.dialog.dismiss();
                }
                bindDialog = new CompleteInfoDialog(MainActivity.this);
                bindDialog.binding.tvCancel.setText("刷新");
                bindDialog.binding.tvCancel.setOnClickListener(v -> onRetryClicked(v));
                bindDialog.binding.tvContent.setText("请绑定联系方式");
                bindDialog.binding.tvConfirm.setText("去绑定");
                bindDialog.dialog.show();
                bindDialog.binding.tvConfirm.setOnClickListener(v -> onBindPhoneClicked(v));
                return;
            }
            // A contact value is present, so any bind prompt left from an earlier check is closed.
            if (bindDialog != null && bindDialog.dialog.isShowing()) {
                bindDialog.dialog.dismiss();
            }
            // Compares the stored avatar with CommonConfig.defaultAvatar; a match asks the user to
            // upload their own photo.
            if (TextUtils.equals(UserInfoManager.getUserInfo(MainActivity.this).
                    getData().getPic(), CommonConfig.defaultAvatar)) {
                CompleteInfoDialog personDialog = new CompleteInfoDialog(MainActivity.this);
                personDialog.setSingleButton();
                personDialog.binding.tvContent.setText("请重新上传本人头像");
                personDialog.binding.tvConfirm.setOnClickListener(v -> onEditDataClicked(personDialog, v));
                personDialog.dialog.show();
            }
        }
    }

    /**
     * ButterKnife binds bottom-bar clicks to these handlers by view ID.
     */
    @OnClick(R.id.ll_tab_circle)
    public void ll_tab_circle() {
        selectHomeTab();
    }

    /**
     * Streak length as a numeric string from the server. The sign dialogs read it, and the adapter
     * parses it as a number.
     */
    String continuousDays;
    /**
     * "1" when today is already signed; set by requestSignRecord.
     */
    private String todaySigned;
    /**
     * "1" when sign-in reminders are on and "0" when off; changeAlertStatus updates it after a
     * confirmed change.
     */
    String alertStatus;
    /**
     * Makes checkAuthStatus request sign records only on its first call.
     */
    boolean firstSignCheck = true;

    @OnClick(R.id.ll_tab1)
    public void ll_tab1() {
        // The first visit to tab one moves register_enter from 0 to 1, so later initData runs no
        // longer force the home tab. Other values are left alone.
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 0) {
            SharedPreferencesUtils.saveInt(MainActivity.this, "register_enter", 1);
        }
        selectTabOne();
    }

    @OnClick(R.id.ll_tab2)
    public void ll_tab2() {

        selectDynamicTab();
    }

    /**
     * Also reached from initView and from JumpDynamicEvent.
     */
    private void selectDynamicTab() {
        chatTabSelected = false;
        statusBarLight = true;
        switchTab(iv_tab2, tv_tab_two);
        statusbar(true);
        switchFragment(dynamicFragment);
    }

    @OnClick(R.id.ll_tab_center)
    public void ll_tab_center() {
        selectLiveTab();
    }

    @OnClick(R.id.ll_tab3)
    public void ll_tab3() {

        selectChatTab();
    }

    @OnClick(R.id.ll_tab4)
    public void ll_tab4() {

        selectMineTab();
    }

    private void selectMineTab() {
        chatTabSelected = false;
        statusBarLight = true;
        switchTab(iv_tab4, tv_tab_four);
        statusbar(true);
        switchFragment(mineFragment);
    }

    /**
     * Clears the selected state and normal colour on all seven tab icons and labels, then
     * highlights the chosen pair with tabSelectedColor, which depends on the mode.
     */
    private void switchTab(ImageView imageView, TextView textView) {
        ivTabCircle.setSelected(false);
        iv_tab1.setSelected(false);
        iv_tab2.setSelected(false);
        iv_tab3.setSelected(false);
        iv_tab4.setSelected(false);
        iv_tab_center.setSelected(false);
        iv_video_wall.setSelected(false);

        tvTabCircle.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tv_tab_one.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tv_tab_two.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tv_tab_three.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tvLive.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tv_tab_four.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));
        tv_tab_video_wall.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal));

        imageView.setSelected(true);
        textView.setTextColor(getResources().getColor(tabSelectedColor));
    }

    /**
     * Double press to exit. The first back press shows a toast and stamps the time; a second press
     * within 2000 ms opens the exit confirmation. Example: presses at 0 ms and 1500 ms open the
     * dialog, while presses at 0 ms and 2500 ms only toast twice. The back key is always consumed,
     * so back alone never closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ExitConfirmDialog.showDialog(this, new ExitConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm resets anchor state for sex 2, re-arms the announce and
                        // youth-mode prompts, closes every activity and ends the process.
                        if (UserInfoManager.getUserInfo(MainActivity.this).getData().getSex() == 2) {
                            FunctionSetPresenter.resetAnchorState();
                        }
                        SharedPreferencesUtils.saveString(MainActivity.this, "announceShow", "false");
                        SharedPreferencesUtils.saveString(MainActivity.this, "youthModeShow", "false");
                        AppManager.finishAllActivity();
                        MainActivity.this.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Youth-mode prompt, kept so a later initData shows it again instead of building another.
     */
    private Dialog youthModeDialog;

    /**
     * Colour of the selected tab; initData switches it to maj_main in CSSJ mode.
     */
    private int tabSelectedColor = R.color.main_bottom_tab;

    /**
     * True until the first profile request returns code 0 or 1001; until then onResume does not
     * refetch.
     */
    boolean isFirst = true;

    /**
     * Light status bar flag. It stays true for every tab except chat while the screen is resumed.
     */
    boolean statusBarLight = true;
    /**
     * Lets showMessageNotify play the animation at most once every 3 s.
     */
    boolean messageNotifyShown;

    /**
     * One fragment per tab, all created in initData. Each is added to the container on first use
     * and afterwards only shown or hidden.
     */
    private CircleParentFragment tabOneFragment;
    private LiveFragment liveFragment;
    private BaseFragment chatFragment;
    BaseFragment homeFragment;
    /**
     * ButterKnife binds these views by ID from the activity layout.
     */
    @BindView(R.id.iv_notify_avatar)
    ImageFilterView ivAvatar;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(com.bnms.mkjs.R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tab_live)
    TextView tvLive;
    @BindView(R.id.view_pager)
    NoScrollViewPager view_pager;
    @BindView(R.id.iv_tab_center)
    ImageView iv_tab_center;//中间
    @BindView(R.id.iv_tab1)
    ImageView iv_tab1;
    @BindView(R.id.tv_tab_one)
    TextView tv_tab_one;
    @BindView(R.id.iv_tab2)
    ImageView iv_tab2;
    @BindView(R.id.tv_tab_two)
    TextView tv_tab_two;
    @BindView(R.id.iv_tab3)
    ImageView iv_tab3;
    @BindView(R.id.tv_tab_three)
    TextView tv_tab_three;
    @BindView(R.id.iv_tab4)
    ImageView iv_tab4;
    @BindView(R.id.tv_tab_four)
    TextView tv_tab_four;

    @BindView(R.id.iv_tab_circle)
    ImageView ivTabCircle;
    @BindView(R.id.tv_tab_circle)
    TextView tvTabCircle;

    private BaseFragment mineFragment;
    private BaseFragment dynamicFragment;

    @BindView(R.id.ll_tab_circle)
    LinearLayout llTabCircle;

    /**
     * Root background, whose colour follows the product mode.
     */
    @BindView(R.id.rl_main_bg)
    RelativeLayout rlMainBg;

    /**
     * Empty catch-all subscriber overriding the base class; the typed onMessageEvent overloads
     * handle the actual events.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    /**
     * Fragment currently shown in the container; switchFragment hides it before showing the next
     * one.
     */
    Fragment currentFragment;

    /**
     * Opens the gift picker over whatever activity is on top, addressed to
     * MainActivityLauncher.txCode, and DoubleUtils filters out repeated taps. The top activity
     * must be a FragmentActivity for the cast to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoSendGift(IMVideoSendEvent imVideoSendEvent) {
        if (!DoubleUtils.isFastDoubleClick()) {
            System.out.println("-----> " + BaseAppLication.getTopActivity().getLocalClassName());
            GiftBottomDialog giftBottomDialog = new GiftBottomDialog();
            //txCode  接收者 送给谁
            giftBottomDialog.setData(MainActivityLauncher.sendUserId, MainActivityLauncher.txCode, "Chat");
            giftBottomDialog.show(((FragmentActivity) BaseAppLication.getTopActivity()).getSupportFragmentManager(), "Chat");
        }
    }

    /**
     * Switches to tab two when another screen asks for the dynamic page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadDynamicPage(JumpDynamicEvent jumpDynamicEvent) {
        selectDynamicTab();

    }

    /**
     * Plays a gift animation only when three conditions hold: the gift went to the current call
     * peer, a call screen is on top, and playAnim is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GiftEvent giftEvent) {
        if (giftEvent.userid.equals(MainActivityLauncher.txCode)) {
            if (BaseAppLication.getTopActivity() instanceof BaseCallActivity) {
                if (giftEvent.playAnim) {
                    showGiftAnimation(giftEvent.svgaUrl);
                }
            }
        }
    }

    /**
     * Checks that a file name, joined to the gift folder and resolved to a canonical path, stays
     * inside that folder. Example: "a.svga" resolves under the folder and passes, while
     * "../a.svga" resolves to its parent and fails. Appending the separator to the base stops a
     * sibling folder whose name only starts with the same text from passing. Null, empty or
     * unresolvable names return false.
     */
    private static boolean isInGiftFolder(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            String base = new File(BaseConstants.Save_gift_path).getCanonicalPath();
            String target = new File(BaseConstants.Save_gift_path + fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plays a downloaded SVGA gift in the call screen's container. The file name taken from the
     * URL must pass isInGiftFolder. A file that is not on disk yet is handed to onDownloadGifsFile
     * instead of being played here.
     */
    private void showGiftAnimation(String svgaUrl) {
        if (svgaUrl == null || !isInGiftFolder(FileUtils.getFileName(svgaUrl))) {
            return;
        }
        boolean isFileExist = FileUtils.fileExists(BaseConstants.Save_gift_path + FileUtils.getFileName(svgaUrl));

        if (!isFileExist) {
            onDownloadGifsFile(String.valueOf(svgaUrl));
        } else {
            try {
                // canPlayGift lets only one animation play at a time. It is cleared before
                // playback starts and set again if setup throws, and a gift that arrives while
                // another plays is skipped.
                if (BaseAppLication.canPlayGift && IMCallKitHelper.rlSVGA != null) {
                    SvgaView svgaView = new SvgaView(MainActivity.this);
                    //设置开始播放,等播放完毕,下个动画才会开始
                    BaseAppLication.canPlayGift = false;
                    // Removes the previous player view before adding the new one.
                    IMCallKitHelper.rlSVGA.removeAllViews();
                    IMCallKitHelper.rlSVGA.addView(svgaView);
                    svgaView.play(svgaUrl, BaseConstants.Save_gift_path + FileUtils.getFileName(svgaUrl));
                }

            } catch (Exception e) {
                //设置可播放,等播放完毕,下个动画才会开始
                BaseAppLication.canPlayGift = true;
                e.printStackTrace();

            }

        }
    }

    @BindView(R.id.ll_video_wall)
    LinearLayout ll_video_wall;
    @BindView(R.id.iv_video_wall)
    ImageView iv_video_wall;
    @BindView(R.id.tv_tab_video_wall)
    TextView tv_tab_video_wall;
    private VideoWallFragment videoWallFragment;

    /**
     * Video wall tab, using the same sequence as the other tab selectors.
     */
    @OnClick({R.id.ll_video_wall})
    public void ll_video_wall() {
        chatTabSelected = false;
        statusBarLight = true;
        switchTab(iv_video_wall, tv_tab_video_wall);
        statusbar(true);
        switchFragment(videoWallFragment);
    }

    /**
     * True only while the chat tab is selected; onResume reads it.
     */
    boolean chatTabSelected;

    /**
     * Switches to the chat tab after a 300 ms delay, posted on a tab view so it runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpTab(JumpTabEvent event) {
        iv_tab1.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectChatTab();
            }
        }, 300);
    }

    /**
     * Hides the current fragment and shows the target in one transaction, adding the target to the
     * container on first use. Choosing the fragment that is already current does nothing, so
     * repeated taps cost no transaction.
     */
    private void switchFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(currentFragment);
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.container, fragment).show(fragment).commit();
            } else {
                fragmentTransaction.show(fragment).commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the IM listener and stops the badge animation after the base class teardown.
        super.onDestroy();
        V2TIMManager.getInstance().removeSimpleMsgListener(imMessageListener);
        if (messageNumAnimator != null) {
            messageNumAnimator.cancel();
        }
        // A finished screen lets go of the call-kit hooks, unless a newer main screen has set its own.
        if (isFinishing() && TUICallingWaitFunctionView.onICheckBalance == checkBalanceHook) {
            TUICallKitImpl.onHangupListener = null;
            TUICallingAction.onHangupListener = null;
            TUICallKitImpl.onTimeListener = null;
            TUICallingWaitFunctionView.onICheckBalance = null;
        }
    }

    /**
     * Hangup hook that reports the call length once per call. It sends only when duration is
     * positive and the TUICallingAction hook has set callPending, then clears the flag in every
     * case. Example: a 95-second video call after markCallPending posts num "95" with leixing "1".
     */
    private void reportCallDuration(int duration, CallingUserModel model) {
        System.out.println("lxy-----> " + duration);

        if (duration > 0 && callPending) {
            String cotype;//1是视频2是语音
            if (CommonConfig.isVideoCall) {
                cotype = "1";
            } else {
                cotype = "2";

            }
            String to_txcode = model.userId;
            String callTime = String.valueOf(duration);
            // Both ends are identified by IM codes: the caller comes from the stored profile and
            // the peer from the call model.
            EasyHttp.post(BaseNetWorkAllApi.APP_REPORT_CALL_DURATION).params("formtxcode", UserInfoManager.getUserInfo(this).getData().getTengxuncode() + "")
                    .params("totxcode", to_txcode)
                    .params("leixing", cotype)
                    .params("num", callTime)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            String result = (String) o;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    String msg = jsonObject.optString("msg");
                                    ToastUtils.showToast(msg);

                                }
                            } catch (Exception e) {

                            }
                        }
                    });

        }
        // Reset even when nothing was sent, so the next report needs a fresh markCallPending.
        callPending = false;
    }

    /**
     * Charges one unit of call time for the peer. A non-zero reply code hangs up the call and
     * shows the tip dialog; network errors leave the call running.
     */
    private void deductFee(String type, String txCode) {
        System.out.println("------------> txCode " + txCode);

        EasyHttp.post(BaseNetWorkAllApi.APP_feeDeduction)
                .params("type", type)
                .params("txCode", txCode).execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code != 0) {
                                hangUpCall();
                                showTipDialog();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                });
    }

    /**
     * Captures a frame from the remote stream of MainActivityLauncher.txCode through the TRTC
     * singleton.
     */
    private void takeSnapshot() {
        TRTCCloud.sharedInstance(this).snapshotVideo(MainActivityLauncher.txCode, 0, 0,
                new TRTCCloudListener.TRTCSnapshotListener() {
                    @Override
                    public void onSnapshotComplete(Bitmap source) {
                    }
                });
    }

    /**
     * Ends the current call through the call engine instance.
     */
    private void hangUpCall() {
        TUICallEngine.createInstance(this).hangup(new TUICommonDefine.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Pre-call hook. It records the peer as MainActivityLauncher.txCode, which the gift picker,
     * the snapshot and the gift-event handler read, then asks the server about the blacklist and
     * toasts its message on a non-zero code.
     */
    private void checkBlackList(CallingUserModel model, TUICallingAction action) {
        MainActivityLauncher.txCode = model.userId;
        EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK).params("tengxuncode", model.userId)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        try {
                            JSONObject rootData = new JSONObject((String) o);
                            if (rootData.getInt("code") != 0) {
                                ToastUtils.showToast(rootData.optString("msg"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Shown on the top activity so it appears over whichever screen is current; its button only
     * dismisses it.
     */
    private void showTipDialog() {
        TipDialog tipDialog = new TipDialog(BaseAppLication.getTopActivity());
        tipDialog.listener = () -> tipDialog.dialog.dismiss();
        tipDialog.dialog.show();
    }

    /**
     * Set by the TUICallingAction hangup hook and consumed by reportCallDuration.
     */
    public boolean callPending;
    /**
     * This activity's balance-check hook, compared in onDestroy against the static hook before the
     * statics are cleared.
     */
    private TUICallingWaitFunctionView.ICheckBalance checkBalanceHook;

    /**
     * Returns true when called within 800 ms of the last accepted call, without moving the window;
     * otherwise it records the time and returns false. Example: calls at 0, 500 and 900 ms return
     * false, true and false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Called by the TUICallingAction hangup hook to allow the next duration report.
     */
    private void markCallPending() {
        callPending = true;
    }

    /**
     * Pauses or restarts the badge animation as the event requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DestinyPoolAnimEvent event) {
        setMessageAnimating(event.isPlay);
    }

    /**
     * Created on first use by setMessageAnimating and cancelled in onDestroy.
     */
    ObjectAnimator messageNumAnimator;

    @BindView(R.id.tv_MessageNum)
    TextView tv_MessageNum;

    /**
     * Builds the badge animator once, then starts or pauses it. It moves translationY through 0,
     * -15, 0, 15 and 0 pixels over 500 ms with linear timing, repeated forever, so the badge bobs
     * up and down twice a second.
     */
    private void setMessageAnimating(boolean isPlaying) {
        if (messageNumAnimator == null) {
            messageNumAnimator = ObjectAnimator.ofFloat(tv_MessageNum, "translationY", new float[]{0, -15, 0, 15, 0});
            messageNumAnimator.setRepeatCount(ValueAnimator.INFINITE);
            messageNumAnimator.setInterpolator(new LinearInterpolator());
            messageNumAnimator.setDuration(500);
        }
        if (isPlaying) {
            messageNumAnimator.start();
        } else {
            messageNumAnimator.pause();
        }

    }
}
