/*
 * Receives WeChat's answer to a payment started elsewhere. onCreate and onNewIntent pass the
 * launching intent to the SDK's IWXAPI with this activity as handler. The SDK then calls onResp,
 * which turns the outcome into a WxPayEvent on EventBus and closes the screen.
 */
package com.torteren.secondmoveliveproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torteren.secondmoveliveproject.bean.WxPayEvent;
import com.torteren.secondmoveliveproject.utils.WxPayHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Where the WeChat app answers a payment (the SDK's fixed place, {package}.wxapi.WXPayEntryActivity):
 * posts a WxPayEvent, paid when WeChat says errCode 0, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayHelper.APP_ID);
        // handleIntent returns false when the intent holds nothing for the SDK; the screen then
        // closes at once instead of staying open empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a new answer arrives while this activity is still
        // alive.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses become events; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
