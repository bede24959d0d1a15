/*
 * Shows one user's profile, either the signed-in user's own page or another user's, chosen by the
 * "isSelfOrOther" extra that initData reads. Each onResume sets the controls for that mode and
 * calls loadUserInfo. Its reply fills the fields, photo strip, tags, circle card, banner and
 * follow button, creates the DynamicListFragment once, and may add a draggable floating video
 * window played by an AliPlayer. Buttons follow or unfollow, open chat or the gift dialog, copy
 * the ID, play the voice signature through a MediaPlayer, and share to WeChat, QQ or Weibo through
 * static helpers such as requestVideoMatch, which PersonalDetailsVideoBalanceCallBack calls.
 * Fields such as data, userid, guanzhuState, loginUsers and bannerImages are state shared by the
 * network callbacks and the helper classes that hold this activity.
 */
package com.torteren.secondmoveliveproject.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.GiftBottomDialog;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.group.GroupJoinActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.FriendsSetingActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.adapter.PhotoAdapter;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseRVAdapter;
import com.torteren.secondmoveliveproject.base.RVViewHolder;
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean;
import com.torteren.secondmoveliveproject.bean.SendGiftEvent;
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent;
import com.torteren.secondmoveliveproject.fragment.DynamicListFragment;
import com.torteren.secondmoveliveproject.lookimage.ImageBrowser;
import com.torteren.secondmoveliveproject.utils.ClickUtils;
import com.torteren.secondmoveliveproject.utils.ConfigUtils;
import com.torteren.secondmoveliveproject.utils.DialogUtils;
import com.torteren.secondmoveliveproject.utils.FileUtils;
import com.torteren.secondmoveliveproject.utils.ImageLoader;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.spg.common.CommonConfig;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WbShareCallback so the Weibo SDK reports share outcomes through onComplete, onError
 * and onCancel below; onActivityResult passes results to weiboHandler.doResultIntent with this
 * activity as that callback.
 */
public class PersonalDetailsActivity extends BaseActivity implements com.sina.weibo.sdk.share.WbShareCallback {

    @BindView(R.id.head_image_mine)
    ShapeableImageView ivAvatar;

    @BindView(R.id.person_xbnaer)
    XBanner person_xbnaer;

    @BindView(R.id.heard_text)
    TextView heard_text;
    @BindView(R.id.recy_biaoqian)
    RecyclerView recy_biaoqian;
    @BindView(R.id.recy_photo)
    RecyclerView recy_photo;
    @BindView(R.id.rl_myself)
    RelativeLayout rl_myself;
    @BindView(R.id.rl_other)
    RelativeLayout rl_other;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.tvSignature)
    TextView tvSignature;
    @BindView(R.id.tv_enter_circle)
    TextView tvEnterCircle;
    @BindView(R.id.tv_circle_dynamic)
    TextView tvCircleDynamic;
    @BindView(R.id.tv_circle_nick)
    TextView tvCircleNick;
    @BindView(R.id.tvJuli)
    TextView tvJuli;
    @BindView(R.id.iv_circle_cover)
    ImageFilterView ivCircleCover;
    @BindView(R.id.cl_circle)
    ConstraintLayout clCircle;

    @BindView(R.id.tv_guanzhuBtn)
    TextView tv_guanzhuBtn;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.ivVip)
    ImageView ivVip;
    @BindView(R.id.tv_account_id)
    TextView tvAccountId;
    @BindView(R.id.sr_view)
    SmartRefreshLayout srView;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.iv_reommend)
    ImageView ivRecommend;
    @BindView(R.id.tv_recommend)
    TextView tvType;
    @BindView(R.id.ivVoiceSign)
    ImageView ivVoiceSign;
    @BindView(R.id.tvTimeLength)
    TextView tvTimeLength;
    @BindView(R.id.rlVoiceSign)
    RelativeLayout rlVoiceSign;
    @BindView(R.id.ll_recommend)
    LinearLayout llRecommend;
    @BindView(R.id.rl_white_title)
    RelativeLayout rl_white_title;
    @BindView(R.id.rl_svgaLayout)
    RelativeLayout rl_svgaLayout;
    @BindView(R.id.tv_online)
    TextView tvOnline;

    /**
     * Profile of the shown user from the last successful loadUserInfo, null until then, which is
     * why click handlers return early or skip work while it is null; public so the helper classes
     * and static methods can read it.
     */
    public GetOtherUserDataBean.DataBean data;

    /**
     * Pages for the XBanner; loadUserInfo clears it and adds only the avatar URL, so the banner
     * has a single page at position 0, which PersonalDetailsBannerAdapter reads by position.
     */
    List<String> bannerImages = new ArrayList<>();

    @BindView(R.id.tv_diamond)
    TextView tvDiamond;
    private GetOtherUserDataBean otherUserData;


    /**
     * Copied from the "isSelfOrOther" extra: "self" shows the own-profile controls and loads the
     * signed-in user, any other non-null value shows another user, and null makes onResume load
     * nothing.
     */
    public String selfOrOtherMode;
    /**
     * Floating video state: windowManager stays null until the first reply with a playable video,
     * and once set it both blocks a second overlay and tells onDestroy to remove floatView.
     */
    View floatView;
    WindowManager.LayoutParams floatLayoutParams;
    WindowManager windowManager;
    SurfaceView mTextureIew;
    AliPlayer aliPlayer;

    /**
     * True from the voice player's prepared callback until it stops, completes or fails; the voice
     * button uses it to choose between playing and stopping.
     */
    private boolean isPlay;
    PopupWindow popupWindow;

    /**
     * Shown user's ID, set in onResume from the intent or the signed-in user and then replaced by
     * the server's ID in loadUserInfo; toggleFollow sends it and the gift dialog, settings screen
     * and fragment receive it.
     */
    public String userid;
    public int sex;
    private String identity;
    /**
     * First stored user whose States is 1, read once in onCreate; loadUserInfo compares its sex
     * with "2" to decide whether the region line shows.
     */
    private UserDataEntity currentUser;
    private ClipboardManager clipboardManager;
    @BindView(R.id.v_head_bg)
    View v_head_bg;
    private View inflate;
    /**
     * Follow state: 0 until the profile loads, then the server's value; 1 and 2 are the two states
     * the button toggles between, and any other value leaves the button without effect.
     */
    private int guanzhuState = 0;
    /**
     * Server value copied in loadUserInfo and only forwarded to FriendsSetingActivity.
     */
    private int notDongtaiState;
    /**
     * Empty until the first tap on the voice signature copies voiceUrl in; onClick uses the empty
     * value to tell a first tap from later ones.
     */
    private String voicePlayUrl = "";
    /**
     * Set only when the server reports a non-empty voice signature URL with status "2".
     */
    private String voiceUrl;
    private BaseRVAdapter tagAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Created once by the first successful load; the refresh listener finishes at once while it is
     * null.
     */
    DynamicListFragment dynamicFragment;
    /**
     * Backs tagAdapter directly, so loadUserInfo clears and refills this same list and then
     * notifies the adapter.
     */
    private List<String> biaoqianList = new ArrayList<>();
    /**
     * Stored users whose States is 1, loaded in initData; the heart button and the banner adapter
     * treat element 0 as the signed-in user.
     */
    List<UserDataEntity> loginUsers = new ArrayList<>();


    @BindView(R.id.botton_linyout)
    LinearLayout botton_linyout;


    /**
     * Created anew by each shareToQQ call.
     */
    Tencent tencentApi;

    /**
     * Null until the first shareToWeibo call; onActivityResult forwards results to it only after
     * that.
     */
    com.sina.weibo.sdk.openapi.IWBAPI weiboHandler;

    IWXAPI wxApi;
    /**
     * Receives QQ share results, passed both to shareToQQ and to Tencent.onActivityResultData in
     * onActivityResult.
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            DialogUtils.e(PersonalDetailsActivity.this, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            DialogUtils.e(PersonalDetailsActivity.this, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            DialogUtils.log(PersonalDetailsActivity.this, "onError: " + e.errorMessage, "e");
        }


        @Override
        public void onWarning(int code) {
            // Only warning code -19 produces a message; other warning codes are ignored.
            if (code == -19) {
                DialogUtils.e(PersonalDetailsActivity.this, "onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_self_personal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from running; the subscribers are
        // the SendGiftEvent, CircleQuitEvent and catch-all methods below.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Reads the local user table for rows whose States is 1 and keeps the first; with no match
        // currentUser stays null.
        List<UserDataEntity> list = UserDataDaoMaster.getInstance(this, "USER_DATA_BEAN").userDataBeanDao.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).build().list();
        if (list != null && list.size() > 0) {
            currentUser = list.get(0);
        }
    }

    @Override
    public void initData() {
        // Either extra may be missing: a null identity makes back only finish, and a null mode
        // makes onResume load nothing.
        identity = getIntent().getStringExtra("identity");
        selfOrOtherMode = getIntent().getStringExtra("isSelfOrOther");
        loginUsers = UserDataDaoMaster.getInstance(this, "USER_DATA_BEAN").userDataBeanDao.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).build().list();

    }


    @Override
    public void initView() {
        columnTitle();
        // The WeChat API is created and registered here so shareToWeChat can later send through
        // wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");


        // This first MediaPlayer is never prepared; because isComplete starts true, the first
        // startPlay releases it and builds a fresh one.
        mediaPlayer = new MediaPlayer();
        photoAdapter = new PhotoAdapter(this, new ArrayList<>());
        recy_photo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recy_photo.setAdapter(photoAdapter);

        // Each cell shows the string at the same index of biaoqianList, laid out in a five-column
        // grid.
        tagAdapter = new BaseRVAdapter(this, biaoqianList) {
            @Override
            public void onBind(RVViewHolder holder, int position) {
                holder.getTextView(R.id.tv_biaoqian).setText(biaoqianList.get(position));
            }

            @Override
            public int getLayoutId(int pos) {
                return R.layout.layout_gexing_item_abel;
            }
        };
        recy_biaoqian.setLayoutManager(new GridLayoutManager(this, 5));
        recy_biaoqian.setAdapter(tagAdapter);

        clCircle.setOnClickListener(view -> {

            // isJoin equal to 1 opens the join screen with request code 10, which onActivityResult
            // answers with a reload on RESULT_OK; any other value opens the circle's detail screen
            // without waiting for a result.
            if (data == null) return;
            if (data.isJoin == 1) {
                startActivityForResult(new Intent(this, GroupJoinActivity.class).putExtra("circle_id", data.minGroupId), 10);
            } else {
                startActivity(new Intent(this, CircleDetailActivity.class).putExtra("circle_id", data.minGroupId));
            }
        });


        srView.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Until the first successful load has created the fragment there is nothing to
                // page, so the layout's spinner is ended here rather than left running.
                if (dynamicFragment == null) {
                    srView.finishLoadMore();
                    return;
                }

                dynamicFragment.loadMore();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (dynamicFragment == null) {
                    srView.finishRefresh();
                    return;
                }

                dynamicFragment.refreshData();
            }

        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exitToRoom, so the default handling never runs for
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToRoom();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitToRoom() {
        // identity "audience" or "master" reopens the matching voice room screen before finishing;
        // null or any other value only finishes.
        if (identity != null) {
            if (identity.equals("audience")) {
                startActivity(new Intent(this, VoiceRoomNewAudienceActivity.class));
            } else if (identity.equals("master")) {
                startActivity(new Intent(this, VoiceRoomMasterActivity.class));
            }
        }
        PersonalDetailsActivity.this.finish();
    }

    @OnClick(R.id.rl_back_white)
    public void rl_back_white() {
        exitToRoom();
    }


    @OnClick(R.id.rl_myself)
    public void rl_myself() {
        startActivity(new Intent(this, EditDataActivity.class));
    }

    @OnClick(R.id.rl_other)
    public void rl_other() {
        // Profile fields go to the settings screen as extras, with the remark under "remark" and
        // the IM code under "imId"; nothing opens before the profile has loaded.
        if (data == null) return;
        startActivity(new Intent(this, FriendsSetingActivity.class)
                .putExtra("notDongtaiState", notDongtaiState)
                .putExtra("userid", userid)
                .putExtra("avatar", data.getPic())
                .putExtra("sex", data.getSex())
                .putExtra("nick", data.getNick())
                .putExtra("remark", data.bgbeizhu)
                .putExtra("imId", data.getTengxuncode())
                .putExtra("isStealth", data.isinvisible));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendGiftEvent event) {
        // Only events whose refresh flag equals "refresh" are looked at; the gift file path is
        // BaseConstants.Save_gift_path plus the file name taken from the gift URL.
        if (event.getRefreshGuard().equals("refresh")) {
            String giftUrl = event.getGiftUrl();
            event.getGifteffects();
            boolean giftFileExists = FileUtils.fileExists(BaseConstants.Save_gift_path + FileUtils.getFileName(giftUrl));
            new StringBuilder("===").append(giftFileExists).append("==").append(giftUrl);
        }
    }

    @OnClick(R.id.tv_sendLW)
    public void tv_sendLW() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        // Before the profile has loaded there is no one to send a gift to.
        if (data == null) return;
        GiftBottomDialog giftDialog = new GiftBottomDialog();
        // The gift is addressed by both the profile user ID and the IM code as text.
        giftDialog.setData(userid, data.getTengxuncode() + "", "Chat");
        giftDialog.show(getSupportFragmentManager(), "chat");
    }

    @OnClick(R.id.tv_chat)
    public void tv_chat() {

        // The signed-in user is read from the database again on every tap instead of from
        // loginUsers; with no stored user nothing happens at all.
        List<UserDataEntity> list = UserDataDaoMaster.getInstance(this, "USER_DATA_BEAN").userDataBeanDao.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).build().list();
        if (list != null && list.size() > 0) {
            UserDataEntity userDataEntity = list.get(0);

            // Chat opens only when the signed-in user's sex string differs from the shown user's
            // sex number as text, for example "1" against 2; equal values, or a profile not yet
            // loaded, show the refusal toast.
            if (data != null && !userDataEntity.sex.equals("" + data.getSex())) {
                // The chat title prefers the remark name when non-empty and falls back to the
                // nickname.
                ChatActivity.startChat(this, data.getTengxuncode() + "", !TextUtils.isEmpty(data.bgbeizhu) ? data.bgbeizhu : data.getNick() + "");
            } else {
                ToastUtils.showToast("同性之间,禁止交流");
            }
        }
    }

    @OnClick(R.id.tv_guanzhuBtn)
    public void tv_guanzhuBtn() {
        // The request carries the opposite action of the current state: 1 sends type "2" and 2
        // sends type "1"; while guanzhuState is still 0, before the first load, taps do nothing.
        if (guanzhuState == 1) {
            //已经关注 点击取消关注
            toggleFollow("2");
        } else if (guanzhuState == 2) {
            //未关注 点击关注
            toggleFollow("1");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the edit or settings screens reloads the
        // profile; the other-user branch reads the "userid" extra again each time, undoing any ID
        // the server set.
        if (selfOrOtherMode != null) {
            if (selfOrOtherMode.equals("self")) {
                rl_myself.setVisibility(View.VISIBLE);
                rl_other.setVisibility(View.GONE);
                botton_linyout.setVisibility(View.GONE);
                tv_guanzhuBtn.setVisibility(View.GONE);
                rlShare.setVisibility(View.GONE);
                userid = userDataBean.userId + "";
                //自己
                loadUserInfo(userDataBean.userId + "");
            } else {
                userid = getIntent().getStringExtra("userid");
                rl_myself.setVisibility(View.GONE);
                rl_other.setVisibility(View.VISIBLE);
                rlShare.setVisibility(View.VISIBLE);
                botton_linyout.setVisibility(View.VISIBLE);
                tv_guanzhuBtn.setVisibility(View.VISIBLE);
                loadUserInfo(userid);
            }
        }

    }

    private void toggleFollow(String type) {

        HttpParams params = new HttpParams();
        params.put("userid", userid + "");
        params.put("leixing", String.valueOf(type));

        showLoading();
        // The loading indicator shown here is hidden in both the success and error callbacks.
        EasyHttp.post(BaseNetWorkAllApi.APP_appguanzhuandfensi)
                .params(params).accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // The state flips only on code 0 and is based on the value held when
                            // the reply arrives: 1 becomes 2 with the follow style, 2 becomes 1
                            // with the followed style. The server's msg is shown for every parsed
                            // reply, success or not.
                            if (code == 0) {
                                if (guanzhuState == 1) {
                                    guanzhuState = 2;
                                    tv_guanzhuBtn.setText("关注TA");
                                    tv_guanzhuBtn.setTextColor(getResources().getColor(R.color.white));
                                    tv_guanzhuBtn.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg));
                                } else if (guanzhuState == 2) {
                                    guanzhuState = 1;
                                    tv_guanzhuBtn.setText("已关注");
                                    tv_guanzhuBtn.setTextColor(getResources().getColor(R.color.main_text9));
                                    tv_guanzhuBtn.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));
                                }

                            }
                            ToastUtils.showToast(jsonObject.getString("msg"));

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

    private void loadUserInfo(String id) {
        HttpParams params = new HttpParams();
        // Location is sent only when the signed-in user has a longitude, and lat is sent along
        // with it.
        params.put("userid", id + "");
        if (userDataBean.lon != null) {
            params.put("lon", userDataBean.lon);
            params.put("lat", userDataBean.lat);
        }

        EasyHttp.post(BaseNetWorkAllApi.APP_lookTinfo)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Code 0 fills the screen and returns before the toast; code 1001
                            // calls logout and then still shows msg; any other code only shows
                            // msg.
                            if (code == 0) {
                                Gson gson = new Gson();
                                otherUserData = gson.fromJson(result, GetOtherUserDataBean.class);
                                data = otherUserData.getData();
                                if (data != null) {
                                    // userid is replaced by the server's ID, so later follow
                                    // requests, the fragment arguments and the gift dialog use
                                    // that value.
                                    userid = otherUserData.getData().getId() + "";
                                    // The voice row is only ever made visible here, when the URL
                                    // is non-empty and the status is "2"; the length gets an "s"
                                    // suffix, so 12 seconds shows "12s".
                                    if (data.getSignatureDto().getVoiceUrl() != null && !data.getSignatureDto().getVoiceUrl().equals("") &&
                                            data.getSignatureDto().getStatus().equals("2")) {
                                        rlVoiceSign.setVisibility(View.VISIBLE);
                                        tvTimeLength.setText(data.getSignatureDto().getSeconds() + "s");
                                        voiceUrl = data.getSignatureDto().getVoiceUrl();
                                    }
                                    notDongtaiState = otherUserData.getData().getNotDongtaiState();
                                    guanzhuState = otherUserData.getData().getGuanzhuState();
                                    tvAccountId.setText("ID: " + data.getUsercode());
                                    if (data.getVipMap().getIsVip().equals("1")) {
                                        ivVip.setVisibility(View.VISIBLE);
                                    } else {
                                        ivVip.setVisibility(View.GONE);
                                    }

                                    // The diamond line shows only when the value is non-empty and
                                    // CommonConfig.appType is 99.
                                    if (!TextUtils.isEmpty(data.diamonds) && CommonConfig.appType == 99) {
                                        tvDiamond.setVisibility(View.VISIBLE);
                                        tvDiamond.setText("陪玩值: " + data.diamonds);
                                    } else {
                                        tvDiamond.setVisibility(View.GONE);
                                    }

                                    // The region line shows only when the stored signed-in user's
                                    // sex is "2" and the shown user has a region.
                                    if (currentUser.sex.equals("2") && !TextUtils.isEmpty(data.getRegion())) {
                                        tvJuli.setText(data.getRegion());
                                        tvJuli.setVisibility(View.VISIBLE);
                                    } else {
                                        tvJuli.setVisibility(View.GONE);
                                    }

                                    //用户推荐分类
                                    LinearLayout linearLayout = llRecommend;
                                    ImageView ivTag = ivRecommend;
                                    TextView tagName = tvType;
                                    // definition picks the tag style: an empty value hides the
                                    // tag, each of the four known names gets its own icon,
                                    // background and colour, and any other text keeps its own name
                                    // but gets the first style.
                                    String type = data.definition;
                                    if (TextUtils.isEmpty(type)) {
                                        linearLayout.setVisibility(View.GONE);
                                    } else {
                                        tagName.setText(type);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        switch (type) {
                                            case "小众搭子":
                                                ivTag.setImageResource(R.drawable.ic_tag1);
                                                linearLayout.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg);
                                                tagName.setTextColor(getResources().getColor(R.color.tag_1));
                                                break;
                                            case "玩搭子":
                                                ivTag.setImageResource(R.drawable.ic_tag2);
                                                linearLayout.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg2);
                                                tagName.setTextColor(getResources().getColor(R.color.tag_2));
                                                break;
                                            case "饭搭子":
                                                ivTag.setImageResource(R.drawable.ic_tag3);
                                                linearLayout.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg3);
                                                tagName.setTextColor(getResources().getColor(R.color.tag_3));
                                                break;
                                            case "聊搭子":
                                                ivTag.setImageResource(R.drawable.ic_tag4);
                                                linearLayout.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg4);
                                                tagName.setTextColor(getResources().getColor(R.color.tag_4));
                                                break;
                                            default:
                                                ivTag.setImageResource(R.drawable.ic_tag1);
                                                linearLayout.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg);
                                                tagName.setTextColor(getResources().getColor(R.color.tag_1));
                                        }
                                    }

                                    // Status 0 and 1 hide the label but keep its space; any other
                                    // status removes it from the layout.
                                    if (data.getOnlinestatus() == 0) {
                                        tvOnline.setVisibility(View.INVISIBLE);
                                    } else if (data.getOnlinestatus() == 1) {
                                        tvOnline.setVisibility(View.INVISIBLE);
                                    } else {
                                        tvOnline.setVisibility(View.GONE);
                                    }


                                    // Photos arrive as one comma-separated string, so
                                    // "a.jpg,b.jpg" gives two items, which replace the adapter's
                                    // previous list.
                                    if (!TextUtils.isEmpty(data.getXingxiang())) {
                                        recy_photo.setVisibility(View.VISIBLE);
                                        photoAdapter.list.clear();
                                        String xingxiang = data.getXingxiang();
                                        String[] split = xingxiang.split(",");
                                        photoAdapter.list.addAll(new ArrayList<>(Arrays.asList(split)));

                                        // The adapter's VIP flag is true for any signed-in VIP
                                        // value other than exactly "0", null included, since
                                        // TextUtils.equals(null, "0") is false.
                                        photoAdapter.isVip = !TextUtils.equals(ConfigUtils.UserInfoManager.getUserInfo(PersonalDetailsActivity.this).getData().getVipMap().getIsVip(), "0");

                                        photoAdapter.notifyDataSetChanged();
                                    } else {
                                        recy_photo.setVisibility(View.GONE);
                                    }

                                    // The circle card needs a minGroupId; the post count is
                                    // formatted into its label, so 7 gives "7条帖子".
                                    if (TextUtils.isEmpty(data.minGroupId)) {
                                        clCircle.setVisibility(View.GONE);
                                    } else {
                                        clCircle.setVisibility(View.VISIBLE);
                                        tvCircleDynamic.setText(String.format("%s条帖子", data.trendsNum));
                                        tvCircleNick.setText(data.minGroupName);
                                        ImageLoader.INSTANCE.loadCover(data.groupHeads, ivCircleCover);

                                        if (data.isJoin == 1) tvEnterCircle.setText("加入");
                                        else tvEnterCircle.setText("进入");
                                    }

                                    // An empty signature or the literal text "null" leaves the
                                    // previous text in place.
                                    if (!TextUtils.isEmpty(data.getMysign()) && !"null".equals(data.getMysign())) {
                                        tvSignature.setText(data.getMysign());
                                    }


                                    // Header name is the remark when non-empty, otherwise the
                                    // nickname.
                                    heard_text.setText(!TextUtils.isEmpty(data.bgbeizhu) ? data.bgbeizhu : data.getNick() + "");
                                    data.getVipMap().getIsVip();

                                    sex = data.getSex();
                                    if (!TextUtils.isEmpty(data.getAge())) {
                                        tvAge.setText(data.getAge() + "岁");
                                    }

                                    // Sex 1 and 2 choose the icon; other values keep whatever the
                                    // layout already shows.
                                    if (data.getSex() == 1) {
                                        ivSex.setImageResource(R.drawable.ic_article_man);
                                    } else if (data.getSex() == 2) {
                                        ivSex.setImageResource(R.drawable.ic_article_woman);
                                    }

                                    // Same two styles as toggleFollow, applied from the server's
                                    // state; a state other than 1 or 2 leaves the button
                                    // unchanged.
                                    if (guanzhuState == 1) {
                                        tv_guanzhuBtn.setText("已关注");
                                        tv_guanzhuBtn.setTextColor(getResources().getColor(R.color.main_text9));
                                        tv_guanzhuBtn.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_bg_bt));

                                    } else if (guanzhuState == 2) {
                                        tv_guanzhuBtn.setText("关注TA");
                                        tv_guanzhuBtn.setTextColor(getResources().getColor(R.color.white));
                                        tv_guanzhuBtn.setBackground(getResources().getDrawable(R.drawable.personal_guangzhu_bg));
                                    }
                                    // The banner list is rebuilt with only the avatar, so repeated
                                    // loads never add pages.
                                    bannerImages.clear();
                                    bannerImages.add(data.getPic());
                                    ImageLoader.INSTANCE.loadAvatar(data.getPic(), ivAvatar);

                                    person_xbnaer.setData(bannerImages);
                                    // The loader in PersonalDetailsBannerAdapter is set before the
                                    // item click listener, so every item is drawn with the VIP or
                                    // blur rule.
                                    person_xbnaer.loadImage(new PersonalDetailsBannerAdapter(PersonalDetailsActivity.this));
                                    person_xbnaer.setOnItemClickListener(new PersonalDetailsBannerClickListener(PersonalDetailsActivity.this));

                                    person_xbnaer.setClipToOutline(true);
                                    // The overlay is built only for a non-empty video with
                                    // videostate 1 and only while windowManager is null, so
                                    // reloads from onResume or events never add a second window.
                                    if (!TextUtils.isEmpty(otherUserData.getData().video) && otherUserData.getData().videostate == 1 && windowManager == null) {
                                        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                                        floatView = LayoutInflater.from(PersonalDetailsActivity.this).inflate(R.layout.float_layout, null);
                                        mTextureIew = floatView.findViewById(R.id.m_texture_iew);
                                        floatLayoutParams = new WindowManager.LayoutParams();
                                        floatLayoutParams.format = PixelFormat.RGBA_8888;
                                        // Not focusable and not touch-modal, so key input stays
                                        // with the activity and touches outside the small window
                                        // reach the screen below it.
                                        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        floatLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
                                        floatLayoutParams.gravity = Gravity.START | Gravity.TOP;
                                        // With START|TOP gravity x counts from the left, so the
                                        // window's left edge starts 135 dp before the right edge;
                                        // on a 1080 px wide screen at density 3 that is 1080 - 405
                                        // = 675 px, and it sits 40 dp down.
                                        floatLayoutParams.x = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - SizeUtils.dp2px(135);
                                        floatLayoutParams.y = SizeUtils.dp2px(40);
                                        floatView.setOnTouchListener(new DragTouchListener());
                                        windowManager.addView(floatView,floatLayoutParams);

                                        //创建播放器对象
                                        String uri = otherUserData.getData().video;
                                        aliPlayer = AliPlayerFactory.createAliPlayer(PersonalDetailsActivity.this);
                                        aliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                                            @Override
                                            public void onError(ErrorInfo errorInfo) {

                                            }
                                        });

                                        // The player draws only while the surface exists: it is
                                        // attached on creation, told of size changes, and detached
                                        // on destruction.
                                        mTextureIew.getHolder().addCallback(new SurfaceHolder.Callback() {
                                            @Override
                                            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                                                if (aliPlayer != null) {
                                                    aliPlayer.setSurface(holder.getSurface());
                                                }
                                            }

                                            @Override
                                            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                                                if (aliPlayer != null) {
                                                    aliPlayer.surfaceChanged();
                                                }
                                            }

                                            @Override
                                            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                                                if (aliPlayer != null) {
                                                    aliPlayer.setSurface(null);
                                                }
                                            }
                                        });
                                        //设置播放源
                                        UrlSource urlSource = new UrlSource();
                                        urlSource.setUri(uri);
                                        aliPlayer.setDataSource(urlSource);
                                        //设置是否开启硬解码
                                        aliPlayer.enableHardwareDecoder(true);
                                        //设置是否循环播放
                                        PlayerConfig config = aliPlayer.getConfig();
                                        // Frames are cleared on stop, looping is off and playback
                                        // starts once preparation finishes; onStart and onStop
                                        // later resume and pause this same player.
                                        config.mClearFrameWhenStop = true;
                                        aliPlayer.setConfig(config);
                                        aliPlayer.setLoop(false);
                                        aliPlayer.setAutoPlay(true);
                                        aliPlayer.prepare();
                                        aliPlayer.start();

                                        aliPlayer.setOnPreparedListener(() -> {
                                        });

                                        aliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion() {
                                            }
                                        });
                                    }


                                    // The fragment is created and added only once, so later loads
                                    // keep its first arguments; it receives srView directly and
                                    // the user ID and profile through its bundle.
                                    if (dynamicFragment == null) {
                                        dynamicFragment = new DynamicListFragment();

                                        dynamicFragment.srView = srView;

                                        Bundle bundle = new Bundle();
                                        bundle.putString("userId", userid);
                                        bundle.putSerializable("data", data);
                                        dynamicFragment.setArguments(bundle);

                                        getSupportFragmentManager()
                                                .beginTransaction()
                                                .add(R.id.container, dynamicFragment)
                                                .show(dynamicFragment)
                                                .commit();
                                    }
                                    // Tags arrive as a comma-separated string, so "a,b" gives two
                                    // cells; an empty value leaves the grid empty.
                                    biaoqianList.clear();
                                    if (!TextUtils.isEmpty(data.getBiaoqianname())) {
                                        String bqbeinStr = data.getBiaoqianname();
                                        String[] split = bqbeinStr.split(",");
                                        Collections.addAll(biaoqianList, split);
                                    }
                                    tagAdapter.notifyDataSetChanged();
                                }
                                return;
                            } else if (code == 1001) {
                                logout(PersonalDetailsActivity.this);
                            }
                            ToastUtils.showToast(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed load only hides the loader; the screen keeps whatever the last
                        // successful load showed.
                        hideLoading();
                    }
                });
    }


    /**
     * Events delivered to this catch-all subscriber cause no action on this screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    MediaPlayer mediaPlayer;

    @OnClick({R.id.llHeart, R.id.rlShare, R.id.rlVoiceSign, R.id.tv_account_id})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlShare:
                // Each tap inflates a new sheet and PopupWindow. The window behind is dimmed to
                // alpha 0.8 while it shows, and the dismiss listener restores 1; being focusable
                // and outside-touchable lets a tap outside or the back key dismiss it.
                inflate = View.inflate(this, R.layout.wx_dialog_layout, null);
                popupWindow = new PopupWindow(inflate, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
                //调节透明度 背景变暗
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 0.8f;
                getWindow().setAttributes(attributes);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //恢复透明度
                        WindowManager.LayoutParams attributes = getWindow().getAttributes();
                        attributes.alpha = 1f;
                        getWindow().setAttributes(attributes);
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.personal_all), Gravity.BOTTOM, 0, 0);

                // Each of the four share rows gets its own listener object holding this activity.
                inflate.findViewById(R.id.ll_wixinfriend).setOnClickListener(new PersonalDetailsShareWeChatFriendListener(this));
                inflate.findViewById(R.id.ll_wx_pyq).setOnClickListener(new PersonalDetailsShareMomentsListener(this));
                inflate.findViewById(R.id.ll_qq).setOnClickListener(new PersonalDetailsShareQQListener(this));
                inflate.findViewById(R.id.ll_weibo).setOnClickListener(new PersonalDetailsShareWeiboListener(this));
                break;

            case R.id.tv_account_id://复制ID
                //  复制， 获取系统剪贴板
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // There is no ID to copy until the profile has loaded.
                if (data == null) break;
                // The user code, not the internal ID, is what goes to the clipboard.
                clipboardManager.setText(data.getUsercode() + "");
                ToastUtils.showToast("复制成功");
                break;

            case R.id.llHeart:
                // Uses loginUsers from initData and applies the same different-sex rule as
                // tv_chat; the fast-click guard comes after that rule, so refused taps still show
                // the toast.
                if (loginUsers != null && loginUsers.size() > 0) {
                    UserDataEntity resultUser = loginUsers.get(0);
                    if (data != null && !resultUser.sex.equals("" + data.getSex())) {
                        if (ClickUtils.isFastDoubleClick()) return; //防止连续点击
                        // The conversation ID is "c2c_" followed by the IM code, so code 123 gives
                        // "c2c_123"; the result goes to PersonalDetailsHeartConversationCallBack.
                        V2TIMManager.getConversationManager().getConversation("c2c_" + data.getTengxuncode(), new PersonalDetailsHeartConversationCallBack(this));
                    } else {
                        ToastUtils.showToast("同性之间,禁止交流");
                    }
                }

                break;

            case R.id.rlVoiceSign:
                // The first tap copies voiceUrl into voicePlayUrl and plays; later taps stop while
                // isPlay is true and play again otherwise.
                if (TextUtils.isEmpty(voicePlayUrl)) {
                    Log.e("语音播放", "mp3UrL===>1");
                    voicePlayUrl = voiceUrl;
                    startPlay();
                } else {
                    Log.e("语音播放", "mp3UrL===>2");
                    if (!isPlay) {
                        startPlay();
                        Log.e("语音播放", "mp3UrL===>4");
                    } else {
                        stopVoicePlay();
                        Log.e("语音播放", "mp3UrL===>3");
                    }
                }
                break;
        }

    }


    //开始播放
    private void startPlay() {
        // The animated icon is set before the URL checks, so it shows even when no playback
        // starts.
        Glide.with(this).asGif().load(R.drawable.voice_play).into(ivVoiceSign);
        if (voicePlayUrl.isEmpty()){
            return;
        }
        // URLs that contain "caf" anywhere are not played.
        if (voicePlayUrl.equals("") || voicePlayUrl.contains("caf")) {
            return;
        }
        try {
            // A new player is built only when the last one finished or was stopped; while
            // isComplete is false a tap only reattaches the listeners below. The old instance is
            // released before it is replaced, and prepareAsync returns at once, so playback begins
            // in the prepared listener.
            if (isComplete) {
                Log.e("语音播放", "mp3UrL===>" + voicePlayUrl);
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(voicePlayUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                isComplete = false;
            }

        } catch (IOException e) {
            // A source that cannot be set resets both flags and drops the player, so the next tap
            // builds a new one.
            e.printStackTrace();
            if (mediaPlayer != null) {
                isPlay =false;
                isComplete = true;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        if (mediaPlayer != null) {
            //播放完毕监听
            mediaPlayer.setOnCompletionListener(mp -> {
                // Completion goes through stopVoicePlay, which restores the static icon and lets
                // the next tap build a new player.
                if (mediaPlayer != null) {
                    stopVoicePlay();
                }
            });
            //语音播放失败监听
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                if (mediaPlayer != null) {
                    isPlay = false;
                    isComplete = true;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return true;
            });
            //语音预处理完毕监听
            mediaPlayer.setOnPreparedListener(mp -> {
                // isPlay becomes true only here, once preparation has finished.
                isPlay =true;
                mp.start();
                mp.seekTo(0);
            });

        }

    }

    /**
     * True while no voice playback is in progress; startPlay creates a new MediaPlayer only while
     * it is true, and it starts true so the first tap builds one.
     */
    private boolean isComplete = true;
    //停止播放语音
    private void stopVoicePlay() {
        // A stopped MediaPlayer cannot start again without a new prepare, so isComplete goes back
        // to true and the next startPlay builds a fresh instance.
        Glide.with(this).load(R.drawable.home_voice_start).into(ivVoiceSign);
        mediaPlayer.stop();
        isPlay = false;
        isComplete = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The floating video resumes whenever the screen becomes visible and pauses in onStop.
        if (aliPlayer != null) {
            aliPlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (aliPlayer != null) {
            aliPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: the voice player is stopped and released, the overlay view is removed
        // from the WindowManager it was added to, and the video player is detached from its
        // surface before it is released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (windowManager != null) {
            windowManager.removeView(floatView);
        }

        if (aliPlayer != null) {
            aliPlayer.setSurface(null);
            //释放播放器
            aliPlayer.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the circle join screen. Every other result is passed to the QQ SDK, and to
        // the Weibo handler once a Weibo share has created it.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Reloads as onResume would: the signed-in user in self mode, otherwise the current
            // userid.
            if (selfOrOtherMode.equals("self")) {
                //自己
                loadUserInfo(userDataBean.userId + "");
            } else {
                loadUserInfo(userid);
            }
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            if (weiboHandler != null) weiboHandler.doResultIntent(data, this);
        }

    }

    /**
     * Weibo share outcome callbacks from WbShareCallback; each only shows a short toast.
     */
    @Override
    public void onComplete() {
        ToastUtil.toastShortMessage("分享完成");
    }

    @Override
    public void onError(com.sina.weibo.sdk.common.UiError error) {
        ToastUtil.toastShortMessage("分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtil.toastShortMessage("分享取消");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(CircleQuitEvent event) {
        // Only events with owner set trigger a reload, choosing the user by the same self-or-other
        // rule as onResume.
        if (event.owner) {
            if (selfOrOtherMode.equals("self")) {
                loadUserInfo("" + userDataBean.userId);
            } else {
                loadUserInfo(userid);
            }
        }
    }

    //查看大图
    static void previewImages(PersonalDetailsActivity activity, int index, List list) {
        // Opens the image browser on the list at the given index, with a number indicator,
        // single-fling paging and dragging turned off.
        ImageBrowser.from(activity).setData(list).singleFling().disableDrag().setCurrentIndex(index).setIndicatorStyle(ImageBrowser.Style.Number).start();
    }

    //查询聊天状态
    static void checkChatStatus(PersonalDetailsActivity activity) {
        // The chat status request is sent only after the profile is loaded. Its result is handled
        // in PersonalDetailsChatStatusCallBack.
        if (activity.data != null) {
            ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_USERCHATSTATUS)
                    .params("toUserId", "" + activity.data.getTengxuncode()))
                    .execute(new PersonalDetailsChatStatusCallBack(activity));
        }
    }

    //微信分享，scene 为 0 时分享到会话，否则分享到朋友圈
    static void shareToWeChat(PersonalDetailsActivity activity, int scene) {
        // The shared page is the share URL from ConfigUtils.UserInfoManager, with a fixed title
        // and description and the launcher icon as thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ConfigUtils.UserInfoManager.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "想要真实恋爱，真诚交友就来小众搭子~~";
        msg.description = "在小众搭子你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Sent through wxApi, so initView must already have created and registered it.
        activity.wxApi.sendReq(req);
    }

    //QQ 分享
    static void shareToQQ(PersonalDetailsActivity activity) {
        // A new Tencent instance is created on every share with the app's FileProvider authority
        // and stored on the activity.
        activity.tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity, BaseConstants.APP_FileProvider);
        Tencent.setIsPermissionGranted(true);
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", ConfigUtils.UserInfoManager.getShareUrl());
        bundle.putString("summary", "在小众搭子你可以遇到心动的那个人 快来邂逅你的那个TA吧!");
        bundle.putString("imageUrl", "");
        bundle.putString("title", "想要真实恋爱，真诚交友就来小众搭子~~");
        bundle.putString("appName", "小众搭子");
        bundle.putInt("req_type", 1);
        // Results reach qqShareListener here and also through Tencent.onActivityResultData in
        // onActivityResult.
        activity.tencentApi.shareToQQ(activity, bundle, activity.qqShareListener);
    }

    //微博分享
    static void shareToWeibo(PersonalDetailsActivity activity) {
        // Without the Weibo client nothing is registered and only a toast shows.
        if (!BaseActivity.isWeiboInstalled(activity)) {
            ToastUtil.toastShortMessage("请先安装微博客户端");
            return;
        }
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // weiboHandler is stored on the activity so onActivityResult can pass later results to it.
        activity.weiboHandler = com.sina.weibo.sdk.openapi.WBAPIFactory.createWBAPI(activity);
        activity.weiboHandler.registerApp(activity, authInfo);
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a random UUID as its identify value.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = "想要真实恋爱，真诚交友就来小众搭子~~";
        mediaObject.description = "在小众搭子你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // The launcher icon is compressed to JPEG at quality 85 for the thumbnail bytes; if
            // that throws, the share goes on without thumbData.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            mediaObject.thumbData = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mediaObject.actionUrl = ConfigUtils.UserInfoManager.getShareUrl();
        mediaObject.defaultText = "在小众搭子你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        weiboMessage.mediaObject = mediaObject;
        activity.weiboHandler.shareMessage(activity, weiboMessage, false);
    }

    //查询视频通话余额
    static void checkBalance(PersonalDetailsActivity activity) {
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.isHAVEBALANCE)
                .params("tengxuncode", "" + activity.data.getTengxuncode()).params("type", "2"))
                .execute(new PersonalDetailsVideoBalanceCallBack(activity));
    }

    //发起视频匹配
    static void requestVideoMatch(PersonalDetailsActivity activity) {
        // Requires activity.data to be loaded, since the IM code comes from it; showLoading runs
        // before the request, and the reply goes to PersonalDetailsVideoMatchCallBack.
        HttpParams params = new HttpParams();
        params.put("txCode", "" + activity.data.getTengxuncode());
        activity.showLoading();
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo).params(params).accessToken(true)
                .timeStamp(true)).execute(new PersonalDetailsVideoMatchCallBack(activity));
    }

    /**
     * Moves the floating video window with the finger: each move adds the change in raw screen
     * position since the previous event to the window's x and y, so moving from (100, 200) to
     * (110, 195) shifts it 10 px right and 5 px up.
     */
    final class DragTouchListener implements View.OnTouchListener {
        private int deltaX, deltaY, mTouchStartX, mTouchStartY, mTouchCurrentX, mTouchCurrentY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchStartX = (int) motionEvent.getRawX();
                mTouchStartY = (int) motionEvent.getRawY();
                // Deltas restart at zero on each new touch so an earlier drag does not carry over.
                deltaX = 0;
                deltaY = 0;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mTouchCurrentX = (int) motionEvent.getRawX();
                mTouchCurrentY = (int) motionEvent.getRawY();
                deltaX = mTouchCurrentX - mTouchStartX;
                deltaY = mTouchCurrentY - mTouchStartY;
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                floatLayoutParams.x +=  deltaX;
                floatLayoutParams.y +=  deltaY;
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            }
            return false;
        }
    }
}
