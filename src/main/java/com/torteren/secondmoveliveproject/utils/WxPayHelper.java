package com.torteren.secondmoveliveproject.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat pay order from the server to the WeChat app. WeChat answers through
 * wxapi.WXPayEntryActivity, which posts a WxPayEvent; when the order can't reach WeChat the
 * payment has failed at once.
 */
public class WxPayHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private final IWXAPI api;

    public WxPayHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // The app must be registered under the same APP_ID before any sendReq.
        api.registerApp(APP_ID);
    }

    public void pay(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        // Must match the APP_ID registered in the constructor.
        req.appId = APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // false means the request never reached WeChat. true says nothing of the payment, whose
        // result comes back through WXPayEntryActivity.
        if (!api.sendReq(req)) {
            ToastUtils.showToast("支付失败");
        }
    }
}
