/*
 * Runs the membership purchase screen. loadVipList fetches the plan list and the user's membership
 * status, fills priceList for a three-column grid, and then selects the standard tab, which picks
 * the default plan. Tab clicks, grid clicks and the three buy buttons all work on the same shared
 * state: priceList, selectedIndex, selectedPrice and isVip. Each buy button opens PayDialog, whose
 * choice goes to submitOrder. submitOrder requests an order and hands it to native WeChat pay, a
 * browser page for WeChat H5, or Alipay on a worker thread. A WeChat event or a successful Alipay
 * result calls loadVipList again to refresh the status.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseRVAdapter;
import com.torteren.secondmoveliveproject.base.RVViewHolder;
import com.torteren.secondmoveliveproject.bean.AlipayBuyVipBean;
import com.torteren.secondmoveliveproject.bean.H5WXPayBean;
import com.torteren.secondmoveliveproject.bean.VipBean;
import com.torteren.secondmoveliveproject.bean.WXPayBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.torteren.secondmoveliveproject.dialog.PayDialog;
import com.torteren.secondmoveliveproject.dialog.VipTypeDialog;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.ImageUtils;
import com.torteren.secondmoveliveproject.utils.PayResult;
import com.torteren.secondmoveliveproject.utils.SpanTextBuilder;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.torteren.secondmoveliveproject.utils.WxPayHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {
    /**
     * Price of the plan chosen on the active tab, as a string. It is set to null on every tab
     * switch and only set again when a matching plan is found. While it is null or empty, both tab
     * submit buttons return without acting.
     */
    private String selectedPrice;
    /**
     * Membership flag from the last successful load, where "1" is treated as a member. It stays
     * null until a load succeeds. It chooses between renew and open wording on the buy button.
     */
    private String isVip;
    @BindView(R.id.llNick)
    LinearLayout llNick;
    @BindView(R.id.ivHead)
    RoundedImageView ivHead;
    @BindView(R.id.vipLogo)
    ImageView vipLogo;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvVipStatus)
    TextView tvVipStatus;
    @BindView(R.id.tvOpen)
    TextView tvOpen;
    @BindView(R.id.recyclerPrice)
    RecyclerView recyclerPrice;
    @BindView(R.id.tv_gj)
    TextView tvGj;
    @BindView(R.id.tv_pt)
    TextView tvPt;
    @BindView(R.id.iv_gj_line)
    ImageFilterView ivGjLine;
    @BindView(R.id.iv_pt_line)
    ImageFilterView ivPtLine;
    @BindView(R.id.iv_bg)
    ImageFilterView ivBg;

    @BindView(R.id.tv_submit_price)
    TextView tv_submit_price;
    @BindView(R.id.iv_submit_price)
    ImageFilterView iv_submit_price;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_price_symbol)
    TextView tv_price_symbol;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.tv_yinsi)
    TextView tv_yinsi;
    @BindView(R.id.tv_yonghu)
    TextView tv_yonghu;

    @BindView(R.id.chckBox)
    CheckBox chckBox;
    //当前选择的会员类型
    private int selectedIndex = 0;
    /**
     * Filled only by loadVipList, which clears it and then adds the new plans, so a reload
     * replaces the list instead of appending. The grid adapter, updateTabState and submitOrder all
     * index into it with selectedIndex.
     */
    private List<VipBean.DataDTO.ListDTO> priceList = new ArrayList<>();
    private BaseRVAdapter priceAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initData() {
        // Created here because submitOrder uses it for the native WeChat payment path.
        wxPayHelper = new WxPayHelper(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        recyclerPrice.setLayoutManager(manager);
        // Binds each cell straight from priceList by position. The cell's look depends on
        // selectedIndex, so any change to the selection needs a full rebind.
        priceAdapter = new BaseRVAdapter(this, priceList) {
            @Override
            public void onBind(RVViewHolder holder, int position) {
                RelativeLayout rlContent = (RelativeLayout) holder.getView(R.id.rlContent);
                TextView tvPrice = holder.getTextView(R.id.tvPrice);
                TextView tvTag = holder.getTextView(R.id.tvTag);
                TextView tvTime = holder.getTextView(R.id.tvTime);
                TextView tvAmount = holder.getTextView(R.id.tvAmount);
                tvTime.setText(priceList.get(position).getNum() + "个月");
                tvTag.setText(priceList.get(position).getStrKey());
                tvAmount.setText("￥" + priceList.get(position).getPrice());
                // Builds the per-day price as spans: the currency sign, the per-day price, then
                // the per-day suffix. The builder's proportion field is set to 0.5 right after the
                // sign is appended and again after the suffix is appended.
                SpanTextBuilder.Builder spanTextBuilder = SpanTextBuilder.create("", VipActivity.this).append("￥");
                spanTextBuilder.proportion = 0.5f;
                SpanTextBuilder.Builder priceBuilder = spanTextBuilder.append(priceList.get(position).getPriceDay() + "");
                priceBuilder = priceBuilder.append("/天");
                priceBuilder.proportion = 0.5f;
                priceBuilder.into(tvPrice);
                // Only the cell at selectedIndex gets the selected background and highlight
                // colour. Every other cell is reset explicitly, because recycled views may still
                // carry the old style.
                if (position == selectedIndex) {
                    rlContent.setBackgroundResource(R.drawable.vip_price_select_shape);
                    tvPrice.setTextColor(getResources().getColor(R.color.color_ff9900));
                } else {
                    rlContent.setBackgroundResource(R.drawable.vip_price_unselect_shape);
                    tvPrice.setTextColor(getResources().getColor(R.color.main_text3));
                }
                // A tap makes this cell the selection and puts its price into the buy button text.
                // notifyDataSetChanged then redraws every cell, so the previously selected cell
                // loses its highlight. The tab-specific price area is not updated here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedIndex = position;
                        selectedPrice = "" + priceList.get(position).getPrice();
                        if (isVip.equals("1")) {
                            tvOpen.setText("￥" + priceList.get(position).getPrice() + "立即续费");
                        } else {
                            tvOpen.setText("￥" + priceList.get(position).getPrice() + "立即开通");
                        }
                        notifyDataSetChanged();
                    }
                });
                // Tag backgrounds depend only on position: the first and second cells each get
                // their own drawable, and every later cell shares the third.
                if (position == 0) {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon1);
                } else if (position == 1) {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon2);
                } else {
                    tvTag.setBackgroundResource(R.drawable.vip_tag_icon3);
                }

            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.item_vip_price_layout;
            }
        };
        recyclerPrice.setAdapter(priceAdapter);
        // The loading indicator is hidden in both the success and the error callbacks of
        // loadVipList.
        showLoading();
        loadVipList();
    }

    /**
     * Called at start-up, after a WeChat pay event and after a successful Alipay result. The
     * response is parsed once as JSON to check the code. Only when the code is 0 is it parsed
     * again with Gson into VipBean. With any other code, nothing on screen changes. A malformed
     * response only prints the exception.
     */
    private void loadVipList() {
        EasyHttp.post(BaseNetWorkAllApi.APP_VIP_LIST)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String respose = (String) o;
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(respose);
                            if (json.optInt("code") == 0) {
                                VipBean bean = new Gson().fromJson(respose, VipBean.class);
                                // Clearing first keeps a reload from duplicating plans in the
                                // grid.
                                priceList.clear();
                                priceList.addAll(bean.getData().getList());
                                VipBean.DataDTO.UserDTO userBean = bean.getData().getUser();
                                priceAdapter.notifyDataSetChanged();

                                ImageUtils.loadImage(VipActivity.this, userBean.getPic(), ivHead);
                                tvNickName.setText(userBean.getNick());

                                isVip = userBean.getIsVip();
                                // For a member, the local user record whose States column equals 1
                                // is updated so that its isVip is "1". Only the first such record
                                // is changed. The local record is not touched for non-members.
                                if ("1".equals(isVip)) {
                                    UserDataBeanDao userDao = UserDataDaoMaster.getInstance(getBaseContext(), "USER_DATA_BEAN").userDataBeanDao;
                                    QueryBuilder<UserDataEntity> qb = QueryBuilder.internalCreate(userDao);
                                    Property property = UserDataBeanDao.Properties.States;
                                    WhereCondition whereCondition = property.eq(1);
                                    List<UserDataEntity> list = qb.where(whereCondition).build().list();
                                    list.get(0).isVip = "1";
                                    userDao.update(list.get(0));

                                    vipLogo.setVisibility(View.VISIBLE);
                                    tvVipStatus.setText("您已开通VIP,将于" + userBean.getVipEndDate() + "过期");
                                    // Button text is seeded from the first plan (no price when
                                    // none is listed), matching selectedIndex's initial 0.
                                    // updateTabState on the next line then moves selectedIndex to
                                    // the standard plan if one is listed.
                                    tvOpen.setText(priceList.isEmpty() ? "立即续费" : priceList.get(0).getPrice() + "立即续费");
                                } else {
                                    vipLogo.setVisibility(View.GONE);
                                    tvVipStatus.setText("您尚未开通VIP会员");
                                    tvOpen.setText(priceList.isEmpty() ? "立即开通" : priceList.get(0).getPrice() + "立即开通");
                                }
                                // Every successful load ends on the standard tab. This moves
                                // selectedIndex and replaces the buy button text whenever a
                                // standard plan exists. For example, plans [premium, standard]
                                // leave selectedIndex at 1, with the standard price on the button.
                                updateTabState(true);
                            }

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

    @Override
    public void initView() {
        columnTitle();
        // The listener does nothing. The submit handlers read chckBox.isChecked() directly at the
        // moment of payment.
        chckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // Underlines the agreement links so they read as tappable.
        tv_yonghu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_yonghu.getPaint().setAntiAlias(true);//抗锯齿
        tv_yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_yinsi.getPaint().setAntiAlias(true);//抗锯齿
    }

    /**
     * isPt true selects the standard tab and false selects the premium tab. Each branch swaps tab
     * emphasis, background, price colours and which submit view is visible. It then scans
     * priceList for the plan whose strKey equals the tab's label. The loop does not break, so the
     * last matching plan wins. If no plan matches, selectedPrice stays null, the price area keeps
     * its old values and the buy button text is left unchanged.
     */
    private void updateTabState(boolean isPt) {
        // Cleared first so that a price from the other tab can never be submitted when this tab
        // has no matching plan.
        selectedPrice = null;
        if (isPt) {

            ivPtLine.setVisibility(View.VISIBLE);
            ivGjLine.setVisibility(View.INVISIBLE);
            tvPt.setTextSize(18);

            tvGj.setTextSize(14);
            tvPt.getPaint().setFakeBoldText(true);
            tvGj.getPaint().setFakeBoldText(false);

            ivBg.setImageResource(R.drawable.putong);
            llPrice.setBackgroundResource(R.drawable.kuang);
            tvPrice.setTextColor(getResources().getColor(R.color.vip_normal));
            tv_price_symbol.setTextColor(getResources().getColor(R.color.vip_normal));
            // The standard tab shows the text submit button and hides the image one. Each has its
            // own click handler, and both share the same checks.
            tv_submit_price.setVisibility(View.VISIBLE);
            iv_submit_price.setVisibility(View.GONE);
            for (int i = 0; i < priceList.size(); i++) {
                if (TextUtils.equals("普通会员", priceList.get(i).getStrKey())) {
                    tvPrice.setText(priceList.get(i).getPrice() + "");
                    tv_time.setText(priceList.get(i).getNum() + "个月");
                    selectedPrice = "" + priceList.get(i).getPrice();

                    selectedIndex = i;
                }
            }
        } else {
            ivPtLine.setVisibility(View.INVISIBLE);
            ivGjLine.setVisibility(View.VISIBLE);
            tvPt.setTextSize(14);

            tvGj.setTextSize(18);
            tvPt.getPaint().setFakeBoldText(false);
            tvGj.getPaint().setFakeBoldText(true);

            ivBg.setImageResource(R.drawable.gaoji);
            llPrice.setBackgroundResource(R.drawable.ic_kuang_high);
            tvPrice.setTextColor(getResources().getColor(R.color.vip_high));
            tv_price_symbol.setTextColor(getResources().getColor(R.color.vip_high));
            tv_submit_price.setVisibility(View.GONE);
            iv_submit_price.setVisibility(View.VISIBLE);
            for (int i = 0; i < priceList.size(); i++) {
                if (TextUtils.equals("高级会员", priceList.get(i).getStrKey())) {
                    tvPrice.setText(priceList.get(i).getPrice() + "");
                    tv_time.setText(priceList.get(i).getNum() + "个月");
                    selectedPrice = "" + priceList.get(i).getPrice();

                    selectedIndex = i;
                }
            }
        }
        // The button text changes only when the scan found a plan. The renew or open wording
        // follows isVip.
        if (selectedPrice != null) {
            tvOpen.setText("￥" + selectedPrice + ("1".equals(isVip) ? "立即续费" : "立即开通"));
        }
        // Rebinds the grid so that the highlighted cell follows the selectedIndex just chosen.
        priceAdapter.notifyDataSetChanged();
    }


    @OnClick({R.id.ll_pt, R.id.ll_gj})
    public void onClickTab(View view) {
        // The standard tab view maps to true. Every other bound id, meaning the premium tab, maps
        // to false.
        if (view.getId() == R.id.ll_pt) {
            updateTabState(true);
        } else {
            updateTabState(false);
        }
    }

    @OnClick(R.id.tv_submit_price)
    public void tvSubmitPrice(View view) {

        // Returns silently when the current tab has no matching plan, or before the plans have
        // loaded.
        if (TextUtils.isEmpty(selectedPrice)) {
            return;
        }
        // The agreement checkbox must be ticked before the payment dialog opens. Otherwise only a
        // toast is shown.
        if (!chckBox.isChecked()) {
            ToastUtils.showToast("请先勾选用户和隐私协议");
        } else {
            // The dialog is given the price for display. Its WeChat choice becomes payType "1" and
            // its Alipay choice becomes "2".
            PayDialog.show(this, selectedPrice, new PayDialog.PayDialogListener() {
                @Override
                public void onWechatPay() {
                    submitOrder("1");
                }

                @Override
                public void onAlipay() {
                    submitOrder("2");
                }
            });
        }
    }

    @OnClick(R.id.iv_submit_price)
    public void ivSubmitPrice(View view) {
        // Same flow as tvSubmitPrice. This button is the one visible on the premium tab.
        if (TextUtils.isEmpty(selectedPrice)) {
            return;
        }
        if (!chckBox.isChecked()) {
            ToastUtils.showToast("请先勾选用户和隐私协议");
        } else {
            PayDialog.show(this, selectedPrice, new PayDialog.PayDialogListener() {
                @Override
                public void onWechatPay() {
                    submitOrder("1");
                }

                @Override
                public void onAlipay() {
                    submitOrder("2");
                }
            });
        }
    }

    @OnClick({R.id.rl_back1, R.id.rl_back, R.id.tvOpen, R.id.tvVip1, R.id.tvVip2, R.id.tvVip3, R.id.tvVip4, R.id.tvVip5, R.id.tvVip6})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
            case R.id.rl_back1:
                finish();
                break;
            case R.id.tvOpen:
                // Unlike the tab submit buttons, this path skips the agreement checkbox and
                // charges for whatever plan selectedIndex points at. Nothing happens until plans
                // have loaded.
                if (priceList.isEmpty()) {
                    break;
                }
                // The dialog price and, later, the order id in submitOrder both come from the plan
                // at selectedIndex.
                PayDialog.show(this, "" + priceList.get(selectedIndex).getPrice(), new PayDialog.PayDialogListener() {
                    @Override
                    public void onWechatPay() {
                        submitOrder("1");
                    }

                    @Override
                    public void onAlipay() {
                        submitOrder("2");
                    }
                });
                break;
            case R.id.tvVip1:
                // Each benefit view opens VipTypeDialog with its own key, from "1" to "6".
                VipTypeDialog.show(VipActivity.this, "1");
                break;
            case R.id.tvVip2:
                VipTypeDialog.show(VipActivity.this, "2");
                break;
            case R.id.tvVip3:
                VipTypeDialog.show(VipActivity.this, "3");
                break;
            case R.id.tvVip4:
                VipTypeDialog.show(VipActivity.this, "4");
                break;
            case R.id.tvVip5:
                VipTypeDialog.show(VipActivity.this, "5");
                break;
            case R.id.tvVip6:
                VipTypeDialog.show(VipActivity.this, "6");
                break;

        }
    }

    @OnClick(R.id.tv_yonghu)
    public void tv_yonghu() {
        // Opens the agreement page in the in-app WebViewActivity, passing the address and the
        // title as extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @OnClick(R.id.tv_yinsi)
    public void tv_yinsi() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT);
        intent.putExtra("title", "隐私协议");
        startActivity(intent);
    }

    /**
     * Set in initData. submitOrder needs it to be non-null for native WeChat payments.
     */
    WxPayHelper wxPayHelper;

    /**
     * Received on the main thread through EventBus. Whatever isResult() reports, the plan list and
     * membership status are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxPayEvent(WxPayEvent event) {
        Log.e("====WxPayEvent==", event.isResult() + "===");
        loadVipList();
    }

    /**
     * payType is "1" for WeChat or "2" for Alipay. The order is placed for the plan at
     * selectedIndex when this method is called. In onSuccess, the reply is handled only when the
     * code is 0. A network error shows a payment-failed toast.
     */
    private void submitOrder(final String payType) {
        String type = payType;
        // When the stored user info has wxPayState 2 and WeChat was chosen, the request sends "4"
        // for H5 payment. payType itself is unchanged, so onSuccess still takes the WeChat branch.
        if (UserInfoManager.getUserInfo(this).getData().wxPayState == 2 && TextUtils.equals(payType, "1")) {
            //微信H5支付
            type = "4"; //参数是4,就是h5的支付方式
        }
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_openVip)
                .params("payType", type)
                .params("id", "" + priceList.get(selectedIndex).getId());
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 0) {
                        // Branches on the original payType, not on the value sent, so a "4"
                        // request is still handled as WeChat.
                        if ("1".equals(payType)) {
                            //微信生成订单
                            if (UserInfoManager.getUserInfo(VipActivity.this).getData().wxPayState == 2) {
                                //微信H5支付的情况
                                WrapperBean bean = new Gson().fromJson(response, new TypeToken<WrapperBean<H5WXPayBean>>() {
                                }.getType());
                                // The reply's mwebUrl is opened with a VIEW intent, which hands
                                // the payment to an outside browser or app.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((H5WXPayBean) bean.data).mwebUrl));
                                startActivity(intent);


                            } else {
                                //微信原生支付
                                WXPayBean bean = new Gson().fromJson(response, WXPayBean.class);
                                // Every field is turned into a string with "" + before it is
                                // passed to the helper, so numeric fields such as the timestamp
                                // are sent as text.
                                wxPayHelper.pay("" + bean.getData().getPartnerid(), "" + bean.getData().getPrepayid(), "" + bean.getData().getPackageX(), "" + bean.getData().getNoncestr(), "" + bean.getData().getTimestamp(), "" + bean.getData().getSign());
                            }

                        } else {
                            // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a new
                            // thread. Its result map is posted to mHandler so that the reaction
                            // happens on the main thread.
                            AlipayBuyVipBean bean = new Gson().fromJson(response, AlipayBuyVipBean.class);
                            //支付宝生成订单
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(VipActivity.this);
                                    Map<String, String> result = alipay.payV2("" + bean.getData().getOrderString(), true);
                                    Message msg = new Message();
                                    // This tag is the only one mHandler acts on, so both sides
                                    // must use the same value.
                                    msg.what = 10001;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil.toastLongMessage("支付失败");
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity, which is the main thread. It turns the Alipay result map into a
     * PayResult.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                //支付成功后的受理
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    Log.e("===支付成功===", "==");
                    loadVipList();
                } else {
                    Log.e("===支付失败===", "==" + payResult.toString());
                    ToastUtil.toastLongMessage("支付失败");
                }
            }
        }
    };
}
