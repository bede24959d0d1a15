/*
 * Runs the app's main screen: a bottom bar of seven tabs whose fragments are built once in
 * initData and swapped by hiding and showing them in switchFragment, plus the global hooks that
 * stay active while the app is open. On start it registers an IM message listener and installs
 * static call-kit hooks that report call durations, deduct fees each minute, take video snapshots
 * and check balances. It also fires requests for the app version, the youth-mode status and the
 * user's profile. The profile response handled in requestMessages is copied into userDataBean, the
 * local DAO and preferences. That data then drives the real-name, contact-binding and avatar
 * prompts in checkRealName and, at most once per instance, the daily sign-in dialog. EventBus
 * handlers switch tabs, show or tear down the floating room window and play gift animations during
 * calls, and onDestroy unregisters the listener and, for a finishing instance, clears the call
 * hooks.
 */
package com.torteren.secondmoveliveproject.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.torteren.secondmoveliveproject.svga.SvgaView;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity;
import com.torteren.secondmoveliveproject.anim.AnimationPlayer;
import com.torteren.secondmoveliveproject.base.AppManager;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.adapter.BaseRecyclerAdapter;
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
import com.torteren.secondmoveliveproject.e.MainActivityLauncher;
import com.torteren.secondmoveliveproject.event.DestinyPoolAnimEvent;
import com.torteren.secondmoveliveproject.event.JumpDynamicEvent;
import com.torteren.secondmoveliveproject.event.OnlineNotifyEvent;
import com.torteren.secondmoveliveproject.event.RefreshInfoEvent;
import com.torteren.secondmoveliveproject.fragment.HomePageFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.HotDynamicNewFragmentSCSJ;
import com.torteren.secondmoveliveproject.fragment.LiveFragment;
import com.torteren.secondmoveliveproject.fragment.MineFourFragmentCSSJ1;
import com.torteren.secondmoveliveproject.fragment.ThreeFragmentCSSJ;
import com.torteren.secondmoveliveproject.fragment.VideoWallFragment;
import com.torteren.secondmoveliveproject.fragment.circle.CircleParentFragment;
import com.torteren.secondmoveliveproject.helper.CacheHelper;
import com.torteren.secondmoveliveproject.helper.FunctionSetPresenter;
import com.torteren.secondmoveliveproject.utils.ChargeDialog;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.AppInitializer;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.FileUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * userDataBean, statusbar, showLoading, hideLoading, requestPermission, initNetwork and
 * onDownloadGifsFile are not declared in this class, so they are inherited from BaseActivity or
 * its supertypes; initView and initData are overrides of its hooks.
 */
public class MjMainActivity extends BaseActivity {
    @BindView(R.id.iv_video_wall)
    ImageView          iv_video_wall;
    @BindView(R.id.iv_tab1)
    ImageView          iv_tab1;
    @BindView(R.id.iv_tab2)
    ImageView          iv_tab2;
    @BindView(R.id.iv_tab3)
    ImageView          iv_tab3;
    @BindView(R.id.iv_tab4)
    ImageView          iv_tab4;
    @BindView(R.id.iv_tab_center)
    ImageView          iv_tab_center;
    @BindView(R.id.tv_tab_one)
    TextView           tv_tab_one;
    @BindView(R.id.tv_tab_two)
    TextView           tv_tab_two;
    @BindView(R.id.tv_tab_three)
    TextView           tv_tab_three;
    @BindView(R.id.tv_tab_four)
    TextView           tv_tab_four;
    @BindView(R.id.tv_tab_video_wall)
    TextView           tv_tab_video_wall;
    @BindView(R.id.tv_tab_live)
    TextView           tvLive;
    @BindView(R.id.ll_video_wall)
    LinearLayout       ll_video_wall;
    @BindView(R.id.view_pager)
    NoScrollViewPager  view_pager;
    @BindView(R.id.tv_MessageNum)
    TextView           tv_MessageNum;
    @BindView(com.bnms.mkjs.R.id.tv_name)
    TextView           tvName;
    @BindView(R.id.tv_content)
    TextView           tvContent;
    @BindView(R.id.iv_notify_avatar)
    ImageFilterView    ivAvatar;
    @BindView(R.id.ll_info)
    LinearLayout       llInfo;
    @BindView(R.id.ll_tab_circle)
    LinearLayout       llTabCircle;
    @BindView(R.id.iv_tab_circle)
    ImageView          ivTabCircle;
    @BindView(R.id.tv_tab_circle)
    TextView tvTabCircle;
    /**
     * Colour resource given to the selected tab's label, both in initData for the default circle
     * tab and in selectTab; every other label gets main_bottom_tab_normal_mj.
     */
    private int                                tabSelectedColor = R.color.maj_main;
    /**
     * Stays true until the first requestMessages response has been parsed; while it is true
     * onResume skips requestMessages. The code-0 path that opens the profile-completion screen
     * returns before clearing it, so in that case later resumes don't refetch either.
     */
    boolean isFirst = true;
    /**
     * Cleared by showChatTab and onStop; set again by the other tab methods and by onResume
     * whenever the chat tab is not the selected one.
     */
    boolean refreshOnResume = true;
    boolean chatSelected;
    boolean avatarNotified;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * after launch always falls in the toast branch of onKeyDown.
     */
    private long                                   lastBackPressTime;
    /**
     * One debounce clock shared by the floating room window's enter and close actions: a tap on
     * either within 1000 ms of the last accepted tap is ignored.
     */
    private long lastRoomClickTime;
    /**
     * Each tab's fragment is built once in initData and reused. Going by the code, homeFragment is
     * the CircleParentFragment shown by tab 1, while circleFragment is the HomePageFragmentCSSJ
     * shown by the circle tab and added first.
     */
    private CircleParentFragment homeFragment;
    BaseFragment circleFragment;
    private BaseFragment dynamicFragment;
    private BaseFragment chatFragment;
    private BaseFragment mineFragment;
    private LiveFragment liveFragment;
    private VideoWallFragment videoWallFragment;
    /**
     * Built lazily by toggleMessageAnimation on first use and cancelled in onDestroy.
     */
    ObjectAnimator messageAnimator;
    /**
     * The same instance is registered in onCreate and removed in onDestroy, so it must not be
     * replaced in between.
     */
    private ImMessageListener messageListener;
    /**
     * Last verification dialog built by checkRealName, kept so the next call can dismiss it before
     * building another.
     */
    Dialog                                 verifyDialog;
    /**
     * Contact-binding prompt from checkRealName; both of its branches dismiss a showing one before
     * doing anything else.
     */
    CompleteInfoDialog bindPromptDialog;
    CustomDialog updateDialog;
    /**
     * Assigned when showSignDialog builds the grid; signData calls notifyDataSetChanged on it
     * after refreshing signList.
     */
    private SignInAdapter                          signAdapter;
    TextView                               tvSign;
    private TextView continuousSignText;
    /**
     * Switch icon in the sign-in dialog; showSignDialog sets it to on or off from signAlert.
     */
    ImageView switchStatusView;
    /**
     * Replaced by a new empty list at the start of each signData call, then filled from the
     * response on code 0.
     */
    private List<SignBean.DataBean.ListBean>       signList;
    CustomDialog signSuccessDialog;
    private Dialog                                 youthModeDialog;
    private AutoMatchDialog matchingDialog;
    /**
     * Strings copied from the sign-record response in signData. todaySigned of "1" renders the
     * sign button as done and selects the signed-today branch of the adapter; signDays is parsed
     * as a number by the adapter and as an integer by showSignSuccessDialog; signAlert of "1" lets
     * signData open the dialog by itself.
     */
    private String todaySigned;
    String signDays;
    String signAlert;
    /**
     * Created in onCreate, where loadFunctionSet runs; onKeyDown's exit path also calls
     * resetAnchorState through it.
     */
    FunctionSetPresenter startupHelper;
    CacheHelper utilHelper;
    /**
     * Floating room window. It is non-null only between the RoomMinimalityEvent that creates it
     * and the close action or closing event that destroys it and nulls it.
     */
    public RoomFloatView roomFloatView;
    /**
     * Set by markCallPending from the TUICallingAction hang-up hook; reportCallDuration sends a
     * report only while it is true and always clears it afterwards.
     */
    public boolean awaitingCallReport;
    /**
     * This instance's balance hook, kept so onDestroy can compare it by identity with the global
     * TUICallingWaitFunctionView.onICheckBalance.
     */
    private TUICallingWaitFunctionView.ICheckBalance balanceCheck;
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_main_mj;
    }
    /**
     * Fragment now shown in R.id.container. switchFragment hides it before showing another, so it
     * must always be an added fragment; initData meets this by setting it to circleFragment and
     * adding that fragment.
     */
    Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // App-wide configuration and services are set up before the network layer and the IM
        // listener that depend on the running app.
        AppInitializer.initConfig();
        AppInitializer.initServices();
        initNetwork();
        // The listener is registered on the IM SDK singleton, so it receives messages for as long
        // as this activity lives, whichever tab is shown.
        messageListener = new ImMessageListener();
        V2TIMManager.getInstance().addSimpleMsgListener(messageListener);
        System.out.println("----------->   onCreate");
        startupHelper = new FunctionSetPresenter();
        // A profile with sex 2 has its anchor state reset at startup. When there is no stored
        // profile data, or sex differs, the reset is skipped.
        if (UserInfoManager.getUserInfo(this).getData() != null && UserInfoManager.getUserInfo(this).getData().getSex() == 2) {
            FunctionSetPresenter.resetAnchorState();
        }
        startupHelper.loadFunctionSet();
        utilHelper = new CacheHelper();
        // Posts a location update with empty lon, lat and shi values; MjMainPositionCallBack
        // handles the reply.
        HttpParams params = new HttpParams();
        params.put("lon", "");
        params.put("lat", "");
        params.put("shi", "");
        EasyHttp.post(BaseNetWorkAllApi.APP_updateWeiZhi).params(params).accessToken(true).timeStamp(true).execute(new MjMainPositionCallBack(this));
    }

    /**
     * Starts the user-sig request, builds the tab fragments, shows the circle tab, starts the
     * profile and version requests, shows the youth-mode dialog if needed and installs the
     * call-kit hooks.
     */
    @Override
    public void initData()
    {
        // MjMainUserSigCallBack receives the signature response for this activity.
        EasyHttp.post(BaseNetWorkAllApi.APP_getUserSig).accessToken(true).timeStamp(true).execute(new MjMainUserSigCallBack(this));
        circleFragment = new HomePageFragmentCSSJ();
        dynamicFragment = new HotDynamicNewFragmentSCSJ();
        chatFragment = new ThreeFragmentCSSJ();
        mineFragment = new MineFourFragmentCSSJ1();
        homeFragment = new CircleParentFragment();
        liveFragment = new LiveFragment();
        videoWallFragment = new VideoWallFragment();
        // currentFragment is set before the first transaction, so the first switchFragment call
        // has a fragment to hide.
        currentFragment = circleFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ivTabCircle.setSelected(true);
        tvTabCircle.setTextColor(getResources().getColor(tabSelectedColor));
        fragmentTransaction.add(R.id.container, circleFragment).show(circleFragment).commit();
        // With register_enter at 0, showCircleTab runs; switchFragment returns at once because
        // circleFragment is already current, so only the tab visuals and status bar are reapplied.
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 0) {
            showCircleTab();
        }
        // The loading view is shown before the two requests below, each of which hides it in both
        // onSuccess and onError.
        showLoading();
        requestMessages();
        // Version check sent with the channel id and a fixed verint value; the reply decides
        // whether an update dialog appears.
        EasyHttp.post(BaseNetWorkAllApi.APP_appversion).params("qudaoid", CommonConfig.channelId + "").params("verint", "46").accessToken(true).timeStamp(true).execute(new SimpleCallBack()
        {
            public final void onSuccess(Object o) {
                String result = (String) o;
                // Both this request and requestMessages hide the loading view, so it disappears
                // when the first of them returns.
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        String data = obj.getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        String content = jsonObject.getString("content");
                        int state = jsonObject.getInt("updatestate");
                        String url = jsonObject.getString("url");
                        String urlnew = jsonObject.getString("urlnew");
                        jsonObject.getString("verint");
                        String vername = jsonObject.getString("vername");
                        // updatestate 1 builds a dialog that can't be cancelled and hides its
                        // close button, 2 builds a cancellable one with the close button shown,
                        // and any other value shows nothing. The download URL is urlnew unless
                        // CommonConfig.useOldUrl is set. Any parse error is swallowed by the empty
                        // catch.
                        if (state == 1) {
                            showUpdateDialog(false, vername, content,
                                    !CommonConfig.useOldUrl ? urlnew : url);
                        } else if (state == 2) {
                            showUpdateDialog(true, vername, content,
                                    !CommonConfig.useOldUrl ? urlnew : url);
                        }
                    }
                } catch (Exception e) {
                }
            }

            public final void onError(ApiException e) {
                hideLoading();
            }
        });
        SharedPreferencesUtils.getString(this, "announceShow", " ");
        // The youth-mode prompt appears on each start until the stored youthModeShow value is
        // "true"; onKeyDown's exit path writes "false", so it appears again after an explicit
        // exit.
        String youthModeShow = SharedPreferencesUtils.getString(this, "youthModeShow", " ");
        if (this.youthModeDialog == null) {
            if (!"true".equals(youthModeShow)) {
                this.youthModeDialog = YouthModeDialog.showDialog(this, new YouthModeDialog.YouthModeListener()
                {
                    public final void onCancel() {
                        // Cancel and confirm both mark the prompt as seen.
                        SharedPreferencesUtils.saveString(MjMainActivity.this, "youthModeShow", "true");
                        new Handler().postDelayed(new Runnable()
                        {
                            public final void run() {
                            }
                        }, 1500);
                    }

                    // Opening youth mode from the prompt asks the server for the current status
                    // and opens the matching screen.
                    public final void onOpenYouthMode() {
                        checkYouthMode(false);
                    }

                    public final void onConfirm() {
                        SharedPreferencesUtils.saveString(MjMainActivity.this, "youthModeShow", "true");
                        new Handler().postDelayed(new Runnable()
                        {
                            public final void run() {
                            }
                        }, 1500);
                    }
                });
            }
        } else if (!this.youthModeDialog.isShowing()) {
            // Reached only when initData runs again on an instance whose dialog already exists; it
            // re-shows that dialog instead of building a new one.
            this.youthModeDialog.show();
        }
        // Both hangup hooks are static fields that capture this activity. A later MjMainActivity
        // replaces them, and until then, or until this one finishes, they keep this instance reachable.
        TUICallKitImpl.onHangupListener = (durationInSeconds, model) -> {
            // The duration and peer from the call kit are passed to reportCallDuration, which
            // sends them only if a hang-up was marked.
            reportCallDuration(durationInSeconds, model);
        };
        TUICallingAction.onHangupListener = () -> {
            // Marks that a hang-up came through TUICallingAction, which arms the next
            // reportCallDuration.
            markCallPending();
        };
        // Profiles with sex "2", as held in userDataBean now, get no per-second call callback, so
        // no fees are deducted and no snapshots are taken for them.
        if (TextUtils.equals(userDataBean.sex, "2")) {
            TUICallKitImpl.onTimeListener = null;
        } else {
            TUICallKitImpl.onTimeListener = new TUICallKitImpl.OnTimeListener()
            {
                public final void timeChange(int seconds, CallingUserModel callingUserModel) {
                    System.out.println("--------> currentVideo  " + CommonConfig.isVideoCall);
                    System.out.println("--------> time  " + seconds);
                    // A fee is deducted each time the elapsed seconds reach a multiple of 60, e.g.
                    // at 60 and 120. The static 800 ms guard drops a second callback for the same
                    // second. The type is "3" for video calls and "2" otherwise, with the peer's
                    // id taken from the call model.
                    if (seconds % 60 == 0) {
                        if (MjMainActivity.isFastDoubleClick()) {
                            return;
                        }
                        deductFee(CommonConfig.isVideoCall ? "3" : "2", callingUserModel.userId);
                    }
                    // During video calls a snapshot of the remote video is taken at seconds 10, 30
                    // and 50, and only at those seconds.
                    if (seconds == 10 || seconds == 30 || seconds == 50) if (CommonConfig.isVideoCall) snapshotVideo();
                }
            };
        }
        // The chained assignment installs the global balance hook and keeps the same object in
        // balanceCheck for onDestroy's identity check.
        TUICallingWaitFunctionView.onICheckBalance = balanceCheck = new MjMainCheckBalanceHook(this);
        // The message badge starts bouncing at once; DestinyPoolAnimEvent later pauses or restarts
        // it.
        toggleMessageAnimation(true);
        // At start, checkYouthMode opens the youth-mode screen only when the server reports the
        // mode as active.
        checkYouthMode(true);
    }

    /**
     * isSTart true is the startup check: a youngMode other than "0" opens YouthModeActivity and
     * "0" opens nothing. False comes from the prompt: "0" opens YouthModeOpenActivity and any
     * other value opens YouthModeActivity. Replies with a nonzero code, or that fail to parse, do
     * nothing.
     */
    private void checkYouthMode(final boolean isSTart) {
        EasyHttp.post(BaseNetWorkAllApi.APP_YOUTH_MODE_STATUS).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject json = new JSONObject((String) o);
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject object = json.optJSONObject("data");
                        String youngMode = object.optString("youngMode");
                        if (isSTart) {
                            if (!"0".equals(youngMode)) {
                                startActivity(new Intent(MjMainActivity.this, YouthModeActivity.class).putExtra("status", "youngMode"));
                            }
                        } else {
                            if ("0".equals(youngMode)) {
                                startActivity(new Intent(MjMainActivity.this, YouthModeOpenActivity.class).putExtra("status", "youngMode"));
                            } else {
                                startActivity(new Intent(MjMainActivity.this, YouthModeActivity.class).putExtra("status", "youngMode"));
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
     * Fetches the sign-in record, stores the streak fields, refills signList and opens the sign-in
     * dialog when alerts are on and today isn't signed.
     */
    final void signData() {
        signList = new ArrayList<>();
        EasyHttp.post(BaseNetWorkAllApi.APP_SIGN_RECORD).accessToken(true).timeStamp(true).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // data is read before code is checked, so a reply without a data object ends
                    // in the catch block and leaves everything unchanged.
                    JSONObject data = object.optJSONObject("data");
                    todaySigned = data.optString("todaySigned");
                    data.optString("node");
                    signDays = data.optString("onDay");
                    signAlert = data.optString("alert");
                    if (code == 0) {
                        signList.clear();
                        List<SignBean.DataBean.ListBean> list = new Gson().fromJson(result, SignBean.class).getData().getList();
                        signList.addAll(list);
                        // The dialog opens only when signAlert is "1", todaySigned is "0" and no
                        // success dialog is showing, so a finished sign-in doesn't reopen it on
                        // top.
                        if (signAlert.equals("1")) {
                            if (todaySigned.equals("0")) {
                                if (signSuccessDialog == null || !signSuccessDialog.isShowing()) {
                                    showSignDialog();
                                }
                            }
                        }
                        // continuousSignText exists only after showSignDialog has run at least
                        // once.
                        if (continuousSignText != null) {
                            continuousSignText.setText("已连续签到" + signDays + "天");
                        }
                        signAdapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code only shows the server's msg as a toast; signList keeps
                        // the empty list created above.
                        ToastUtils.showToast(String.valueOf(object.getString("msg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The intent extra "task" picks the starting tab: "home", "chat", "dynamic", "live" or "mine".
     * A missing extra or any other value leaves the circle tab chosen in initData.
     */
    @Override
    public void initView()
    {
        statusbar(true);
        String tab = getIntent().getStringExtra("task");
        if (tab == null)
            return;
        if (tab.equals("home"))
            showHomeTab();
        else if (tab.equals("chat"))
            showChatTab();
        else if (tab.equals("dynamic"))
            showDynamicTab();
        else if (tab.equals("live"))
            showLiveTab();
        else if (tab.equals("mine"))
            showMineTab();
    }

    /**
     * After the first profile response has been handled, each return to this screen refetches the
     * profile, which also re-runs the real-name and binding prompts in checkRealName.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst)
            requestMessages();
        if (!chatSelected)
            refreshOnResume = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        refreshOnResume = false;
    }

    /**
     * The verification dialog's refresh button lands here; refetching the profile re-runs
     * checkRealName, which dismisses the old dialog first.
     */
    private void onRefreshClick(View view) {
        requestMessages();
    }

    /**
     * The binding prompt's refresh button; it follows the same refetch path as onRefreshClick.
     */
    private void onRetryClick(View view) {
        requestMessages();
    }

    /**
     * Opens the contact-binding screen but leaves the prompt open; the refetch on the next
     * onResume decides whether it is still needed.
     */
    private void onBindPhoneClick(View view)
    {
        startActivity(new Intent(this, MobileShowConfigActivity.class));
    }

    /**
     * The tip dialog is dismissed after the edit screen is started, so it doesn't stay above the
     * screen when the user comes back.
     */
    private void onEditProfileClick(CompleteInfoDialog dialog, View view) {
        startActivity(new Intent(this, EditDataActivity.class));
        dialog.dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignOutBean signOutBean) {
        // Only a SignOutBean carrying SignOutBean.TAG closes this screen; other sign-out messages
        // are ignored.
        if (signOutBean.getEventMsg().equals(SignOutBean.TAG)) {
            finish();
        }
    }

    /**
     * Unlike the other tabs, the live tab first calls requestPermission and switches the status
     * bar with false instead of true.
     */
    private void showLiveTab() {
        chatSelected = false;
        refreshOnResume = true;
        requestPermission();
        selectTab(iv_tab_center, tvLive);
        statusbar(false);
        switchFragment(liveFragment);
    }

    /**
     * The only tab that clears refreshOnResume and sets chatSelected, so onResume leaves
     * refreshOnResume false while chat is selected.
     */
    private void showChatTab() {
        chatSelected = true;
        refreshOnResume = false;
        selectTab(iv_tab3, tv_tab_three);
        statusbar(true);
        switchFragment(chatFragment);
    }

    private void showCircleTab() {
        chatSelected = false;
        refreshOnResume = true;
        selectTab(ivTabCircle, tvTabCircle);
        statusbar(true);
        switchFragment(circleFragment);
    }

    private void showHomeTab() {
        chatSelected = false;
        refreshOnResume = true;
        selectTab(iv_tab1, tv_tab_one);
        statusbar(true);
        switchFragment(homeFragment);
    }

    /**
     * An event with isCloseRoomFloat false tears down any floating window and destroys the four
     * room activities by tag. True creates the window if none exists, sets its image from the
     * event and shows it.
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
                // The online flag is cleared together with the window, so the room is no longer
                // treated as active once its activities are destroyed.
                TXAppLication.getInstanceTX().isOnline = false;
                BaseAppLication.destoryActivity("VoiceAudienceRoom");
                BaseAppLication.destoryActivity("VoiceMasterRoom");
                BaseAppLication.destoryActivity("VideoAudienceRoom");
                BaseAppLication.destoryActivity("VideoMasterRoom");
            }
        } else {
            // The window and its listener are built only once. Later true events reuse them, so
            // enter still uses the room type and anchor flag of the event that created the window;
            // only the image is refreshed.
            if (roomFloatView == null) {
                roomFloatView = new RoomFloatView(this, new RoomFloatView.RoomFloatListener() {
                    @Override
                    public void enter() {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastRoomClickTime < 1000) {
                            return;
                        }
                        lastRoomClickTime = currentTime;
                        // Room type 1 opens the voice room and 2 the video room, picking the
                        // master or audience screen by isAnchor; any other type does nothing apart
                        // from consuming the debounce.
                        if (event.getRoomType() == 1) {
                            if (event.isAnchor()) {
                                startActivity(new Intent(MjMainActivity.this, VoiceRoomMasterActivity.class));
                            } else {
                                startActivity(new Intent(MjMainActivity.this, VoiceRoomNewAudienceActivity.class));
                            }
                        } else if (event.getRoomType() == 2) {
                            if (event.isAnchor()) {
                                startActivity(new Intent(MjMainActivity.this, VideoLiveRoomMasterActivity.class));
                            } else {
                                startActivity(new Intent(MjMainActivity.this, VideoLiveRoomAudienceActivity.class));
                            }
                        }

                    }

                    @Override
                    public void close() {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastRoomClickTime < 1000) {
                            return;
                        }
                        // The view is removed and the field cleared before the room activities are
                        // destroyed. A later true event then builds a new window.
                        lastRoomClickTime = currentTime;
                        roomFloatView.destory();
                        TXAppLication.getInstanceTX().isOnline = false;
                        roomFloatView = null;
                        BaseAppLication.destoryActivity("VoiceAudienceRoom");
                        BaseAppLication.destoryActivity("VoiceMasterRoom");
                        BaseAppLication.destoryActivity("VideoAudienceRoom");
                        BaseAppLication.destoryActivity("VideoMasterRoom");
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
     * Fetches the user's profile. Code 0 refreshes all local copies and runs the follow-up
     * prompts; code 1001 wipes local data and returns to login; other codes only hide the loading
     * view and clear isFirst.
     */
    private void requestMessages() {
        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage)
                .headers("token", userDataBean.token + "")
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String response = (String) o;
                        hideLoading();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (code == 0) {
                                UserInfoManager.getUserInfo(MjMainActivity.this).getData();
                                // The raw response is saved before RefreshInfoEvent is posted, so
                                // subscribers that re-read the stored profile see the new data.
                                UserInfoManager.saveUserInfo(MjMainActivity.this, response);
                                EventBus.getDefault().post(new RefreshInfoEvent());
                                MinePersonalBean bean = new Gson().fromJson(response, MinePersonalBean.class);
                                {
                                    // Copied into an application-wide static so other screens read
                                    // the current matching setting.
                                    BaseAppLication.matchingoff = bean.getData().matchingoff;

                                    // Every profile field is copied onto the shared userDataBean
                                    // before it is written to the DAO below; numeric fields are
                                    // stored as strings by appending "".
                                    UserDataBeanDao userDataBeanDao = UserDataDaoMaster.getInstance(MjMainActivity.this, "USER_DATA_BEAN").userDataBeanDao;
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
                                    userDataBean.pic = bean.getData().getPic() + "";
                                    userDataBean.sex = bean.getData().getSex() + "";
                                    userDataBean.shipinstate = bean.getData().getShipinstate() + "";
                                    userDataBean.shipinzb = bean.getData().getShipinzb() + "";
                                    userDataBean.states = bean.getData().getStates();
                                    userDataBean.teenagers = bean.getData().getTeenagers() + "";
                                    userDataBean.usercode = bean.getData().getUsercode() + "";
                                    userDataBean.yinpinzb = bean.getData().getYinpinzb() + "";
                                    userDataBean.address = bean.getData().getAddress();
                                    userDataBean.xingxiang = bean.getData().getXingxiang();
                                    userDataBean.birthday = bean.getData().getBirthday();
                                    userDataBean.mysign = bean.getData().getMysign();
                                    userDataBean.nick = bean.getData().getNick();
                                    userDataBean.userId = bean.getData().getId();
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
                                    userDataBean.nobleid = bean.getData().getNobleid();
                                    userDataBean.headWear = bean.getData().getHeadWear();
                                    userDataBean.roomcollectnum = bean.getData().getRoomcollectnum();
                                    userDataBean.iswanshan = bean.getData().getIswanshan();
                                    userDataBean.issendimg = bean.getData().getIssendimg();
                                    userDataBean.minimgmoney = bean.getData().getMinimgmoney();
                                    userDataBean.isVip = bean.getData().getVipMap().getIsVip();
                                    userDataBean.toushiSvga = bean.getData().getToushiSvga();
                                    userDataBean.goodusercode = bean.getData().getGoodusercode();
                                    BaseAppLication.getInstance().sayHelloText = bean.getData().sayhellotxt;
                                    // Preferences mirror a few fields for code that reads them
                                    // without the DAO; checkRealName reads UserSex from here right
                                    // after this block.
                                    SharedPreferencesUtils.saveInt(MjMainActivity.this, "isSendFile", bean.getData().getIssendimg());
                                    SharedPreferencesUtils.saveString(MjMainActivity.this, "isSendFileExplain", bean.getData().getMinimgmoney());
                                    SharedPreferencesUtils.saveInt(MjMainActivity.this, "Shimingrenzheng", bean.getData().getStatus());
                                    SharedPreferencesUtils.saveInt(MjMainActivity.this, "UserSex", bean.getData().getSex());
                                    SharedPreferencesUtils.saveInt(MjMainActivity.this, "userId", bean.getData().getId());
                                    SharedPreferencesUtils.saveInt(MjMainActivity.this, "isReal", bean.getData().getIsReal());
                                    // Only entries whose authNameEn is REAL_NAME_AUTH write
                                    // isRealName. If several match, the last one wins; if none
                                    // match, the stored value from an earlier run stays.
                                    for (int i = 0; i < bean.getData().getUserAuthDtoList().size(); i++) {
                                        if (TextUtils.equals("REAL_NAME_AUTH", bean.getData().getUserAuthDtoList().get(i).getAuthNameEn())) {
                                            SharedPreferencesUtils.saveInt(MjMainActivity.this, "isRealName", bean.getData().getUserAuthDtoList().get(i).getStatus());
                                        }

                                    }
                                    SharedPreferencesUtils.saveString(MjMainActivity.this, "avatar", bean.getData().getPic());
                                    // Persisted only after every field above has been assigned, so
                                    // the stored row matches this response as a whole.
                                    userDataBeanDao.insertOrReplace(userDataBean);
                                    // iswanshan 2 opens the profile-completion screen and returns.
                                    // That skips the IM profile sync, the exit dialog,
                                    // checkRealName and clearing isFirst.
                                    if (userDataBean.iswanshan == 2) {
                                        startActivity(new Intent(MjMainActivity.this, PerfecttheinformationActivity.class));
                                        return;
                                    } else {
                                        // The IM profile is updated only when an IM user is logged
                                        // in. An empty avatar or nickname leaves that field unset
                                        // in the update rather than blanking it.
                                        if (!TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                                            V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                            if (!TextUtils.isEmpty(bean.getData().getPic())) {
                                                v2TIMUserFullInfo.setFaceUrl(bean.getData().getPic());
                                                IMKitManager.getInstance().setAvatar(bean.getData().getPic());
                                            }
                                            if (!TextUtils.isEmpty(bean.getData().getNick())) {
                                                v2TIMUserFullInfo.setNickname(bean.getData().getNick());
                                            }
                                            // The IM level comes from the isVip string; a value
                                            // that isn't an integer is caught and the level stays
                                            // unset.
                                            try {
                                                v2TIMUserFullInfo.setLevel(Integer.valueOf(bean.getData().getVipMap().getIsVip()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError(int code, String desc) {
                                                }
                                            });
                                        }

                                        // States 2 shows ExitDialog, but the code then goes on
                                        // into checkRealName.
                                        if (bean.getData().getStates() == 2) {
                                            ExitDialog.create(MjMainActivity.this).show();
                                        }
                                        // For appType 2 the real-name requirement comes from
                                        // isConstraintRealByTanPu, otherwise from
                                        // isConstraintReal; all other arguments are the same.
                                        if (CommonConfig.appType == 2) {
                                            checkRealName(bean.getData().getIsReal(), bean.getData().promptAuth, bean.getData().wechatNum, bean.getData().isConstraintRealByTanPu);

                                        } else {
                                            checkRealName(bean.getData().getIsReal(), bean.getData().promptAuth, bean.getData().wechatNum, bean.getData().isConstraintReal);
                                        }
                                    }
                                }
                            } else if (code == 1001) {
                                // Code 1001 deletes the stored user rows, clears preferences and
                                // finishes every activity before opening quick login, so no screen
                                // keeps the old session.
                                UserDataDaoMaster.getInstance(MjMainActivity.this, "USER_DATA_BEAN").userDataBeanDao.deleteAll();
                                SharedPreferencesUtils.SharedPreRemove(MjMainActivity.this);
                                AppManager.finishAllActivity();
                                startActivity(new Intent(MjMainActivity.this, QuickLoginActivity.class));
                                finish();
                            }
                            isFirst = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick(R.id.ll_tab_circle)
    public void ll_tab_circle() {
        showCircleTab();
    }

    @OnClick(R.id.ll_tab1)
    public void ll_tab1() {
        // The first tap of tab 1 moves register_enter from 0 to 1, after which initData no longer
        // calls showCircleTab. A value of 2, which checkRealName tests, is left as it is.
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 0) {
            SharedPreferencesUtils.saveInt(this, "register_enter", 1);
        }
        showHomeTab();
    }

    @OnClick(R.id.ll_tab2)
    public void ll_tab2() {
        showDynamicTab();
    }

    private void showDynamicTab() {
        chatSelected = false;
        refreshOnResume = true;
        selectTab(iv_tab2, tv_tab_two);
        statusbar(true);
        switchFragment(dynamicFragment);
    }

    @OnClick(R.id.ll_tab_center)
    public void ll_tab_center() {
        showLiveTab();
    }

    @OnClick(R.id.ll_tab3)
    public void ll_tab3() {
        showChatTab();
    }

    @OnClick(R.id.ll_tab4)
    public void ll_tab4() {
        showMineTab();
    }

    private void showMineTab() {
        chatSelected = false;
        refreshOnResume = true;
        selectTab(iv_tab4, tv_tab_four);
        statusbar(true);
        switchFragment(mineFragment);
    }

    /**
     * Clears the selected state and label colour of all seven tabs, then highlights the given
     * pair; each caller passes the icon and label of one tab.
     */
    private void selectTab(ImageView iv, TextView tv) {
        ivTabCircle.setSelected(false);
        iv_tab1.setSelected(false);
        iv_tab2.setSelected(false);
        iv_tab3.setSelected(false);
        iv_tab4.setSelected(false);
        iv_tab_center.setSelected(false);
        iv_video_wall.setSelected(false);
        tvTabCircle.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tv_tab_one.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tv_tab_two.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tv_tab_three.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tvLive.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tv_tab_four.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        tv_tab_video_wall.setTextColor(getResources().getColor(R.color.main_bottom_tab_normal_mj));
        iv.setSelected(true);
        tv.setTextColor(getResources().getColor(tabSelectedColor));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, or one more than 2000 ms after the last toast, only shows the toast.
        // E.g. presses at 0 ms and 1500 ms open the exit dialog. Because the stamp isn't updated
        // on the second press, a third press at 1800 ms opens it again. Both cases return true, so
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ExitConfirmDialog.showDialog(this, new ExitConfirmDialog.OnConfirmListener() {
                    public final void onConfirm() {
                        // On confirmed exit, sex 2 profiles reset their anchor state, and both
                        // prompt flags are set to "false" so the announcement and youth-mode
                        // prompts can show on the next launch.
                        if (UserInfoManager.getUserInfo(MjMainActivity.this).getData().getSex() == 2) {
                            startupHelper.resetAnchorState();
                        }
                        SharedPreferencesUtils.saveString(MjMainActivity.this, "announceShow", "false");
                        SharedPreferencesUtils.saveString(MjMainActivity.this, "youthModeShow", "false");
                        // Activities are finished before the process ends; System.exit normally
                        // doesn't return, which leaves killProcess as a further step.
                        AppManager.finishAllActivity();
                        finish();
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
     * Tabs are switched by hiding and showing rather than replacing, so each fragment keeps its
     * state. A fragment is added to R.id.container the first time it is chosen, and choosing the
     * current fragment does nothing.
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
        super.onDestroy();
        V2TIMManager.getInstance().removeSimpleMsgListener(messageListener);
        if (messageAnimator != null) {
            messageAnimator.cancel();
        }
        // A finished screen lets go of the call-kit hooks, unless a newer main screen has set its own.
        if (isFinishing() && TUICallingWaitFunctionView.onICheckBalance == balanceCheck) {
            TUICallKitImpl.onHangupListener = null;
            TUICallingAction.onHangupListener = null;
            TUICallKitImpl.onTimeListener = null;
            TUICallingWaitFunctionView.onICheckBalance = null;
        }
    }

    /**
     * Opens the gift sheet for the call peer in MainActivityLauncher.sendUserId and txCode, on
     * whatever activity is on top. DoubleUtils drops repeated events that arrive close together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoSendGift(IMVideoSendEvent event) {
        if (!DoubleUtils.isFastDoubleClick()) {
            // getTopActivity must be a FragmentActivity, because the gift sheet is attached to
            // its fragment manager.
            System.out.println("-----> " + BaseAppLication.getTopActivity().getLocalClassName());
            GiftBottomDialog giftBottomDialog = new GiftBottomDialog();
            giftBottomDialog.setData(MainActivityLauncher.sendUserId, MainActivityLauncher.txCode, "Chat");
            giftBottomDialog.show(((FragmentActivity) BaseAppLication.getTopActivity()).getSupportFragmentManager(), "Chat");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadDynamicPage(JumpDynamicEvent jumpDynamicEvent) {
        // A JumpDynamicEvent switches to the dynamic tab with the same state changes as tapping
        // tab 2.
        showDynamicTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GiftEvent event) {
        // A gift animation plays only when the gift's user matches the current call peer in
        // MainActivityLauncher.txCode, a call screen is on top and the event asks for animation.
        if (event.userid.equals(MainActivityLauncher.txCode)) {
            if (BaseAppLication.getTopActivity() instanceof BaseCallActivity) {
                if (event.playAnim) {
                    showGiftSvga(event.svgaUrl);
                }
            }
        }
    }

    /**
     * Plays the gift's SVGA from the local gift folder; the file name is derived from the URL, so
     * a cached file is found by the same name.
     */
    private void showGiftSvga(String svgaUrl) {
        boolean isFileExist = FileUtils.fileExists(BaseConstants.Save_gift_path + FileUtils.getFileName(svgaUrl));
        if (!isFileExist) {
            // A gift whose file is missing is only downloaded here; nothing plays for it on this
            // call.
            onDownloadGifsFile(String.valueOf(svgaUrl));
        } else {
            try {
                // canPlayGift gates one animation at a time. It is set false before playing, and
                // this method sets it back to true only on an exception.
                if (BaseAppLication.canPlayGift) {
                    // With no SVGA container the method returns before touching canPlayGift.
                    if (IMCallKitHelper.rlSVGA == null) {
                        return;
                    }
                    // The view is created before canPlayGift is cleared, so a failure while
                    // constructing it resets the flag in the catch block.
                    SvgaView svgaView = new SvgaView(this);
                    BaseAppLication.canPlayGift = false;
                    // Any previous animation view is removed, so the container holds only this
                    // one.
                    IMCallKitHelper.rlSVGA.removeAllViews();

                    IMCallKitHelper.rlSVGA.addView(svgaView);

                    svgaView.play(svgaUrl, BaseConstants.Save_gift_path + FileUtils.getFileName(svgaUrl));

                }
            } catch (Exception e) {
                BaseAppLication.canPlayGift = true;
                e.printStackTrace();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpTab(JumpTabEvent jumpTabEvent) {
        // The switch to the chat tab is delayed by 300 ms on the tab icon's handler, after the
        // event handler itself has returned.
        iv_tab1.postDelayed(new Runnable() {
            public final void run() {
                showChatTab();
            }
        }, 300);
    }

    /**
     * Overrides the inherited catch-all subscriber with an empty body, so events without a typed
     * handler here are ignored by this screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
    }

    /**
     * super is not called, so the framework saves no view or fragment state for this activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sends one duration report per marked hang-up. The call type is "1" for video and "2" for
     * audio, sent with this user's IM code and the peer's id. A zero duration or an unmarked
     * hang-up sends nothing, and the mark is cleared either way.
     */
    private void reportCallDuration(int durationInSeconds, CallingUserModel model) {
        System.out.println("dev-----> " + durationInSeconds);
        if (durationInSeconds > 0 && awaitingCallReport) {
            String currentType = CommonConfig.isVideoCall ? "1" : "2";
            String remoteUserId = model.userId;
            String callDuration = String.valueOf(durationInSeconds);
            EasyHttp.post(BaseNetWorkAllApi.APP_REPORT_CALL_DURATION)
                    .params("formtxcode", UserInfoManager.getUserInfo(this).getData().getTengxuncode() + "")
                    .params("totxcode", remoteUserId)
                    .params("leixing", currentType)
                    .params("num", callDuration).execute(new MjMainCallDurationCallBack(this));
        }
        awaitingCallReport = false;
    }

    /**
     * Called from the TUICallingAction hang-up hook; arms the next reportCallDuration.
     */
    private void markCallPending() {
        awaitingCallReport = true;
    }

    /**
     * Static, so the 800 ms window is shared by every caller in the process, not per instance.
     */
    private static long lastClickTime;
    /**
     * Returns true when called within 800 ms of the last accepted call, without moving the stamp.
     * E.g. calls at 0, 500 and 900 ms return false, true and false.
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        if (interval < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DestinyPoolAnimEvent event) {
        // The event's isPlay starts or pauses the message badge animation.
        toggleMessageAnimation(event.isPlay);
    }

    private void toggleMessageAnimation(boolean isPlay) {
        if (messageAnimator == null) {
            // translationY keyframes 0, -15, 0, 15, 0 pixels over 500 ms, repeated forever at a
            // constant speed, so the badge swings up and down around its resting place.
            messageAnimator = ObjectAnimator.ofFloat(tv_MessageNum, "translationY", 0.0f, -15.0f, 0.0f, 15.0f, 0.0f);
            messageAnimator.setRepeatCount(ValueAnimator.INFINITE);
            messageAnimator.setInterpolator(new LinearInterpolator());
            messageAnimator.setDuration(500);
        }
        if (isPlay) {
            // start restarts from the first keyframe each time; pause holds the badge at its
            // current offset until the next start.
            messageAnimator.start();
        } else {
            messageAnimator.pause();
        }
    }

    @OnClick({R.id.ll_video_wall})
    public void ll_video_wall() {
        // The video-wall tab uses the same state changes as the other non-chat tabs.
        chatSelected = false;
        refreshOnResume = true;
        selectTab(iv_video_wall, tv_tab_video_wall);
        statusbar(true);
        switchFragment(videoWallFragment);
    }

    /**
     * Routes one-to-one IM messages by the businessID in their JSON payload. The routes cover
     * secretary notices, match invites, gift messages and group tips; plain text messages only
     * trigger the incoming-message notice.
     */
    final class ImMessageListener extends V2TIMSimpleMsgListener {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            // A null or empty payload is ignored, and so is one that is not JSON.
            if (customData == null || customData.length == 0) {
                return;
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(customData);
            String businessID;
            try {
                businessID = new JSONObject(data).optString("businessID");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (TextUtils.equals(businessID, "Custom_Secretary_Message")) {
                ImSpanMessage message = new Gson().fromJson(data, ImSpanMessage.class);
                // Type 3 opens a message dialog with the text. Type 1 counts an online notice and
                // posts OnlineNotifyEvent only when the text starts with a fixed prefix.
                if (message.getType() == 3) {
                    new MessageDialog().showMessage(MjMainActivity.this, message.getText());
                }
                if (message.getType() == 1) {
                    if (message.getText().startsWith("你的亲密度好友")) {
                        MainActivityLauncher.onlineNotifyCount++;
                        EventBus.getDefault().post(new OnlineNotifyEvent());
                    }
                }
                return;
            }
            if (TextUtils.equals(businessID, "custom_matching")) {
                ImAutoMatchMessage message = new Gson().fromJson(data, ImAutoMatchMessage.class);
                // A new match dialog is built only when none exists, or when the last one is
                // closed and this screen isn't finishing, so a showing dialog is never replaced.
                if (matchingDialog == null || (!matchingDialog.dialog.isShowing() && !isFinishing())) {
                    matchingDialog = new AutoMatchDialog(MjMainActivity.this);
                    matchingDialog.showMatch(message);
                    matchingDialog.dialog.show();
                }
                return;
            }
            // gift messages carry this marker in their payload
            if (data.contains("@@@@@***")) {
                showMessageNotify(sender);
                if (BaseAppLication.getTopActivity() instanceof BaseCallActivity) {
                    ImGiftMessage message = new Gson().fromJson(data, ImGiftMessage.class);
                    showGiftSvga(message.getSvgaUrl());
                }
            } else if (TextUtils.equals(businessID, "im_tip_qbt")) {
                ImTipMessage message = new Gson().fromJson(data, ImTipMessage.class);
                // group_active_user tips add the sender's one-to-one conversation, keyed "c2c_"
                // plus the sender's id, to a conversation group.
                if (TextUtils.equals(message.getType(), "group_active_user")) {
                    GroupHelper.addConversationGroup("c2c_" + sender.getUserID());
                }
            }
        }

        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            // Every incoming text message goes through the same notice path, which ignores the
            // user's own messages.
            showMessageNotify(sender);
        }
    }

    /**
     * Starts the incoming-message animation for messages from others whose sender has an avatar
     * URL.
     */
    private void showMessageNotify(V2TIMUserInfo sender) {
        if (TextUtils.equals(sender.getUserID(), userDataBean.tengxuncode + "")) {
            return;
        }
        // avatarNotified is not reset here: MjMainNotifyRearmRunnable clears it 3000 ms later, so
        // the notice animates at most once per 3 s.
        if (!TextUtils.isEmpty(sender.getFaceUrl()) && !avatarNotified) {
            avatarNotified = true;
            AnimationPlayer.getInstance().start();
            llInfo.postDelayed(new MjMainNotifyRearmRunnable(this), 3000);
        }
    }

    /**
     * Builds the sign-in dialog from signList and the streak fields that signData has just set; it
     * must not run before those fields are filled.
     */
    private void showSignDialog() {
        CustomDialog signDialog = new CustomDialog(this);
        signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signDialog.setContentView(R.layout.dialog_singin);
        RecyclerView recyclerView = signDialog.findViewById(R.id.recy_signin);
        RelativeLayout rlSwitch = signDialog.findViewById(R.id.rlSwitch);
        switchStatusView = signDialog.findViewById(R.id.ivStatus);
        continuousSignText = signDialog.findViewById(R.id.continuous_singin);
        // Shows the current streak; signData updates this same view again after later refreshes.
        continuousSignText.setText("已连续签到" + signDays + "天");
        signDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new MjMainCloseSignDialogListener(this, signDialog));
        tvSign = signDialog.findViewById(R.id.iv_shouru);
        // Only "0" shows the switch as off; any other signAlert value shows it on.
        if (signAlert.equals("0")) {
            switchStatusView.setImageResource(R.drawable.switch_off);
        } else {
            switchStatusView.setImageResource(R.drawable.switch_on);
        }
        rlSwitch.setOnClickListener(new MjMainAlertSwitchListener(this));
        // setOnClickListener replaces the listener set a few lines above, so only
        // MjMainCloseSignDialogListener handles the close icon.
        signDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new MjMainCloseSignDialogListener(this, signDialog));
        // The sign button's listener is attached whatever todaySigned is; only its text and
        // background differ.
        tvSign.setOnClickListener(new MjMainSignInClickListener(this));
        if (todaySigned.equals("1")) {
            tvSign.setText("已签到");
            tvSign.setBackgroundResource(R.drawable.signin_btn_shape);
        } else {
            tvSign.setText("签到");
            tvSign.setBackgroundResource(R.drawable.confirm_bg);
        }
        // A four-column grid; MjMainSignSpanSizeLookup decides how many columns each item spans.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new MjMainSignSpanSizeLookup(this));
        recyclerView.setLayoutManager(manager);
        // Stored in signAdapter so signData's notifyDataSetChanged can redraw this grid after a
        // refresh.
        recyclerView.setAdapter(signAdapter = new SignInAdapter(signList));
        signDialog.show();
    }

    void changeAlertStatus(String status) {
        // The requested status is handed to MjMainAlertStatusCallBack with the reply.
        EasyHttp.post(BaseNetWorkAllApi.APP_changeAlertStatus).execute(new MjMainAlertStatusCallBack(this, status));
    }

    void signIn() {
        // MjMainSignInCallBack handles the sign-in reply for this activity.
        EasyHttp.post(BaseNetWorkAllApi.APP_qiandao).accessToken(true).timeStamp(true).execute(new MjMainSignInCallBack(this));
    }

    /**
     * signSuccessDialog is replaced on each call; signData checks whether it is showing before
     * opening the sign-in dialog.
     */
    void showSignSuccessDialog(String title, String tomorrowGet) {
        signSuccessDialog = new CustomDialog(this);
        signSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signSuccessDialog.setContentView(R.layout.activity_signin_dialog);
        TextView tvTitle = signSuccessDialog.findViewById(R.id.tv_title_sign);
        TextView tvTomorrowGet = signSuccessDialog.findViewById(R.id.tvTomorrowGet);
        TextView tvSignSuccessDay = signSuccessDialog.findViewById(R.id.tvSignSuccessDay);
        tvTomorrowGet.setText(tomorrowGet);
        tvTitle.setText(title);
        // The streak shown is signDays plus one, e.g. "3" shows 4. signDays must be an integer
        // string, as Integer.valueOf throws on anything else.
        tvSignSuccessDay.setText("连续签到" + (Integer.valueOf(signDays) + 1) + "天成功");
        signSuccessDialog.findViewById(R.id.ivClose).setOnClickListener(new MjMainCloseSignSuccessListener(this));
        signSuccessDialog.findViewById(R.id.iv_shouru).setOnClickListener(new MjMainConfirmSignSuccessListener(this));
        signSuccessDialog.show();
    }

    void loginLive(String userId, String userSig, String nickname) {
        // MjMainLiveLoginCallBack receives the login result together with the user id, sig and
        // nickname passed in.
        TXLiveManager.getInstance().login(userId, new MjMainLiveLoginCallBack(this, userId, userSig, nickname));
    }

    /**
     * Draws one cell per sign-in day from signList, styling it from todaySigned and signDays.
     */
    public final class SignInAdapter extends BaseRecyclerAdapter {
        public SignInAdapter(List<SignBean.DataBean.ListBean> list) { super(list);

        }

        @Override
        public final int getLayoutId() {
            return R.layout.item_signin;
        }

        @Override
        public final void bindItem(ViewHolder holder, Object item, int pos) {
            SignBean.DataBean.ListBean listBean = (SignBean.DataBean.ListBean) item;
            TextView tv_day = (TextView) holder.getView(R.id.tv_day);
            holder.getView(R.id.img_type);
            final RelativeLayout bg = (RelativeLayout) holder.getView(R.id.re_bg);
            final ImageView ivSignIn = (ImageView) holder.getView(R.id.ivSignIn);
            final TextView tvUnit = (TextView) holder.getView(R.id.tvUnit);
            TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
            // Only the seventh cell, position 6, shows the gift icon.
            if (pos == 6) {
                holder.getView(R.id.ivGift).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ivGift).setVisibility(View.GONE);
            }
            tv_day.setText("第" + listBean.getDay() + "天");
            tvMoney.setText(listBean.getGiveDiamonds() + "");
            // Signed today with a streak of n from 1 to 7: cells before n-1 get the grey done
            // style with the check shown, and cell n-1 gets the highlighted style with the check
            // shown. Later cells are not touched. E.g. signDays "3" greys 0 and 1 and highlights
            // 2. Any other streak value styles nothing.
            if (todaySigned.equals("1")) {
                if (Double.parseDouble(signDays) == 1.0) {
                    if (pos == 0) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tvMoney.setTextColor(getResources().getColor(R.color.white));
                        tvUnit.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (Double.parseDouble(signDays) == 2.0) {
                    // pos <= 0 picks only position 0, the same as pos < 1 in the pattern of the
                    // other streak values.
                    if (pos <= 0) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 1) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 3.0) {
                    if (pos < 2) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 2) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 4.0) {
                    if (pos < 3) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 3) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 5.0) {
                    if (pos < 4) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 4) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 6.0) {
                    if (pos < 5) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 5) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 7.0) {
                    if (pos < 6) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 6) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.VISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }

            } else {
                // Not signed today with a streak of n from 0 to 6: cells before n are grey with
                // the check shown, cell n is highlighted with the check hidden, and later cells
                // are grey with the check hidden. E.g. signDays "3" greys 0 to 2 with checks,
                // highlights 3 and greys 4 to 6. A streak of 7 or more styles nothing.
                if (Double.parseDouble(signDays) == 0.0) {
                    if (pos == 0) {
                        tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                        bg.setBackgroundResource(R.drawable.signined_shape);
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setTextColor(getResources().getColor(R.color.white));
                        tvMoney.setTextColor(getResources().getColor(R.color.white));
                        tvUnit.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivSignIn.setVisibility(View.INVISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    }
                } else if (Double.parseDouble(signDays) == 1.0) {
                    if (pos == 0) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 1) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 2.0) {
                    if (pos < 2) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 2) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 3.0) {
                    if (pos < 3) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 3) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 4.0) {
                    if (pos < 4) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 4) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 5.0) {
                    if (pos < 5) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 5) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                } else if (Double.parseDouble(signDays) == 6.0) {
                    if (pos < 6) {
                        ivSignIn.setVisibility(View.VISIBLE);
                        tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                        bg.setBackgroundResource(R.drawable.gray_8dp);
                        tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                        tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                        tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                    } else {
                        if (pos == 6) {
                            tv_day.setBackgroundResource(R.drawable.tv_signied_bg);
                            bg.setBackgroundResource(R.drawable.signined_shape);
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setTextColor(getResources().getColor(R.color.white));
                            tvMoney.setTextColor(getResources().getColor(R.color.white));
                            tvUnit.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ivSignIn.setVisibility(View.INVISIBLE);
                            tv_day.setBackgroundResource(R.drawable.tv_signir_bg);
                            bg.setBackgroundResource(R.drawable.gray_8dp);
                            tv_day.setTextColor(getResources().getColor(R.color.main_text9));
                            tvMoney.setTextColor(getResources().getColor(R.color.main_text3));
                            tvUnit.setTextColor(getResources().getColor(R.color.main_text6));
                        }
                    }
                }
            }

        }
    }

    /**
     * Lets checkRealName call signData at most once per activity instance, however often the
     * profile is refetched.
     */
    boolean needSignRecord = true;

    /**
     * Runs after each code-0 profile reply. It opens the sign-in check once, then for profiles
     * whose stored sex is not 1 shows one prompt. The options are the real-name tip, a
     * contact-binding prompt or an avatar re-upload tip, tried in that order.
     */
    private void checkRealName(int isReal, String text,
                               String wechatNum, int isConstraintReal) {
        // UserSex is read from preferences, which requestMessages writes just before calling
        // here. Reordering those writes would give this method the previous value.
        int sex = SharedPreferencesUtils.getInt(this, "UserSex", 0);
        // The sign record is fetched only when register_enter is 2; needSignRecord is cleared
        // whatever its value, so a later change to 2 has no effect in this instance.
        if (SharedPreferencesUtils.getInt(this, "register_enter", 0) == 2) {
            if (needSignRecord) {
                signData();
            }
        }
        needSignRecord = false;
        if (sex == 1) {
            return;
        }
        SharedPreferencesUtils.getInt(this, "isRealName", 0);
        // An earlier verification dialog is closed first. Its refresh button re-enters this method
        // through requestMessages, so without this each refresh would stack another dialog.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        // A real-name tip is shown when isReal isn't 2 and the matching constraint flag is 1. Its
        // refresh button refetches the profile, which returns here and replaces the tip.
        if (isReal != 2 && isConstraintReal == 1) {
            AuthTipDialog authTipDialog = new AuthTipDialog();
            verifyDialog = authTipDialog.createDialog(this, isReal, "ID: " + userDataBean.usercode, text);
            authTipDialog.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshClick(v);
                }
            });
        } else {
            // An empty wechatNum replaces any showing binding prompt with a new one, whose left
            // button refreshes and whose right button opens the binding screen.
            if (TextUtils.isEmpty(wechatNum)) {
                if (bindPromptDialog != null && bindPromptDialog.dialog.isShowing()) {
                    bindPromptDialog.dialog.dismiss();
                }
                bindPromptDialog = new CompleteInfoDialog(this);
                bindPromptDialog.binding.tvCancel.setText("刷新");
                bindPromptDialog.binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetryClick(v);
                    }
                });
                bindPromptDialog.binding.tvContent.setText("请绑定联系方式");
                bindPromptDialog.binding.tvConfirm.setText("去绑定");
                bindPromptDialog.dialog.show();
                bindPromptDialog.binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBindPhoneClick(v);
                    }
                });
            } else {
                // With a contact present, any binding prompt is closed. If the stored avatar
                // equals CommonConfig.defaultAvatar, a single-button tip asks for a new photo.
                if (bindPromptDialog != null && bindPromptDialog.dialog.isShowing()) {
                    bindPromptDialog.dialog.dismiss();
                }
                String pic = UserInfoManager.getUserInfo(this).getData().getPic();
                if (TextUtils.equals(pic, CommonConfig.defaultAvatar)) {
                    CompleteInfoDialog tipDialog = new CompleteInfoDialog(this);
                    tipDialog.setSingleButton();
                    tipDialog.binding.tvContent.setText("请重新上传本人头像");
                    tipDialog.binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEditProfileClick(tipDialog, v);
                        }
                    });
                    tipDialog.dialog.show();
                }
            }
        }
    }

    /**
     * isCancel controls both back-press cancelling and the close button's visibility, so a forced
     * update leaves no way to dismiss the dialog.
     */
    private void showUpdateDialog(boolean isCancel, String version, String content, String url) {
        updateDialog = new CustomDialog(this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.room_version_updata_layout);
        updateDialog.setCancelable(isCancel);
        TextView tv_versionText = updateDialog.findViewById(R.id.tv_versionText);
        ProgressBar propress = updateDialog.findViewById(R.id.downProgressBar);
        TextView tv_versionSJ = updateDialog.findViewById(R.id.tv_versionSJ);
        tv_versionText.setText(content + "");
        if (isCancel) {
            updateDialog.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
        } else {
            updateDialog.findViewById(R.id.tv_close).setVisibility(View.INVISIBLE);
        }
        TextView tv_versionsss = updateDialog.findViewById(R.id.tv_versionsss);
        tv_versionsss.setText(version + "");
        // The download helper is a singleton holding one listener, so progress is always reported
        // to the views of the most recently built update dialog.
        DownloadHelper.getInstance().listener = new MjMainUpdateDownloadListener(this, tv_versionSJ, propress);
        tv_versionSJ.setOnClickListener(new MjMainUpgradeClickListener(this, url, tv_versionSJ));
        updateDialog.findViewById(R.id.tv_close).setOnClickListener(new MjMainCloseUpdateDialogListener(this));
        updateDialog.show();
    }

    /**
     * Asks the server to charge for the running call; type is "3" for video and "2" otherwise, as
     * chosen in the per-second hook, and MjMainFeeDeductionCallBack handles the reply.
     */
    private void deductFee(String leixing, String txcode) {
        System.out.println("------------> txCode " + txcode);
        EasyHttp.post(BaseNetWorkAllApi.APP_feeDeduction)
                .params("type", leixing)
                .params("txCode", txcode)
                .execute(new MjMainFeeDeductionCallBack(this));
    }
    /**
     * Takes a snapshot of the remote stream of the user in MainActivityLauncher.txCode, so that
     * field must hold the current call peer.
     */
    private void snapshotVideo() {
        TRTCCloud.sharedInstance(this).snapshotVideo(MainActivityLauncher.txCode, 0, 0,new MjMainSnapshotListener(this));
    }

    /**
     * Hangs up the current call through the call engine; MjMainHangupCallBack receives the result.
     */
    void hangupCall() {
        TUICallEngine.createInstance(this).hangup(new MjMainHangupCallBack(this));
    }

    /**
     * Stores the peer's id in MainActivityLauncher.txCode before the request, which is the value
     * snapshotVideo and the GiftEvent check later read.
     */
    void checkBlacklist(CallingUserModel model, TUICallingAction action) {
        MainActivityLauncher.txCode = model.userId;
        EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK).params("tengxuncode", model.userId)
                .execute(new MjMainBlacklistCallBack(this, model, action));
    }

    /**
     * The charge dialog is built on the top activity, so it appears above a call screen rather
     * than on this one.
     */
    void showChargeDialog() {
        ChargeDialog chargeDialog = new ChargeDialog(BaseAppLication.getTopActivity());
        chargeDialog.listener = new MjMainChargePopupListener(this);
        chargeDialog.dialog.show();
    }

}
