/*
 * Drives VipActivity under Robolectric against a local BackendServer, giving each test the same
 * signed-in state: a saved token, the first stored user's profile as user info, and a database row
 * with states 1. Each test starts only once the price list holds three rows. Tests click views,
 * pick a payment method in the latest dialog, and read results from toasts, the screen and the
 * server's orders array. settle polls by sleeping and idling the main looper, so replies from
 * network threads reach the page, and tearDown stops the server after every test.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import server.BackendServer;

/** The VIP page as the mine tab opens it (no extras), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Built in setUp; click and text work on its views.
     */
    private VipActivity page;

    @Before
    public void setUp() throws Exception {
        EasyHttp.init(RuntimeEnvironment.getApplication());
        // Port 0 is passed to start and the value it returns becomes the port in the base URL, so
        // the page's requests reach this test's server.
        EasyHttp.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        // What login leaves behind: the token, the profile, the user's row.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "token-13800000001");
        // The first stored user's profile is wrapped in a code 0 envelope before it is saved as
        // the signed-in user's info.
        UserInfoManager.saveUserInfo(RuntimeEnvironment.getApplication(), "{\"code\":0,\"data\":"
                + BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().get("profile") + "}");
        UserDataEntity row = new UserDataEntity();
        row.states = 1;
        UserDataDaoMaster.getInstance(RuntimeEnvironment.getApplication(), "USER_DATA_BEAN").userDataBeanDao.insertOrReplace(row);
        // setup() runs create, start and resume, so the page's loads are already sent; settle then
        // waits for the three plan rows every test relies on.
        page = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        settle(() -> page.recyclerPrice.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Polled by settle up to 301 times, so it must be free of side effects.
     */
    interface Cond {
        boolean ok();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep followed by running whatever is queued on the main looper.
     * After about 3 seconds without success, the final assertTrue fails the test.
     */
    private void settle(Cond cond) throws InterruptedException {
        for (int i = 0; i < 300 && !cond.ok(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.ok());
    }

    /**
     * Idling afterwards runs the work the click posted, such as showing a dialog, before the next
     * step.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(int choice) {
        // The looper isn't idled here, so callers wait for the outcome with settle.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private JsonArray orders() {
        // Looked up anew on each call, so a settle condition sees orders placed since its last
        // check.
        return BackendServer.store().getAsJsonArray("orders");
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithPlansUserAndNotVip() {
        assertEquals("小明", text(R.id.tvNickName));
        assertEquals("您尚未开通VIP会员", text(R.id.tvVipStatus));
        // The logo stays hidden for a user who isn't VIP.
        assertEquals(View.GONE, page.vipLogo.getVisibility());
        assertEquals("3个月", ((TextView) page.recyclerPrice.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void theShownPlanIsTheOrderedOne() throws Exception {
        // The 普通 plan is second in the list: the button shows it, not plan 0.
        assertEquals("￥30立即开通", text(R.id.tvOpen));
        // Clicking ll_gj changes both the price and the button to 398.
        click(R.id.ll_gj);
        assertEquals("398", text(R.id.tv_price));
        assertEquals("￥398立即开通", text(R.id.tvOpen));
        // Picking the first row makes the button follow that row's price, 128.
        page.recyclerPrice.getChildAt(0).performClick();
        assertEquals("￥128立即开通", text(R.id.tvOpen));
        // Submitting with the box unchecked only toasts.
        page.chckBox.setChecked(true);
        click(R.id.iv_submit_price);
        assertEquals("￥128", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_price)).getText().toString());
        pay(R.id.tv_pay_alipay);
        settle(() -> orders().size() == 1);
        // The placed order carries planId 1, from the row picked at position 0.
        assertEquals(1, orders().get(0).getAsJsonObject().get("planId").getAsInt());
        // The payment's answer is awaited, so it can't land in a later test.
        settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paymentsAnswerUnpaidUntilATestPays() throws Exception {
        // The unchecked box stops this first submit, so the WeChat order placed below sits at
        // index 1, after the Alipay one.
        click(R.id.tv_submit_price);
        assertEquals("请先勾选用户和隐私协议", ShadowToast.getTextOfLatestToast());
        page.chckBox.setChecked(true);
        click(R.id.tv_submit_price);
        pay(R.id.tv_pay_alipay);
        settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next settle can't match the earlier failure toast.
        ShadowToast.reset();
        click(R.id.tvOpen);
        pay(R.id.tv_pay_wechat);
        settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您尚未开通VIP会员", text(R.id.tvVipStatus));
        JsonObject order = orders().get(1).getAsJsonObject();
        // payType "1" is the WeChat choice.
        assertEquals("1", order.get("payType").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // The test pays, and plays WeChat answering the app.
        BackendServer.payOrder(order.get("orderNo").getAsString());
        // A default PayResp in a bundle, plus the package, command type 5 and checksum extras,
        // form the intent the WeChat SDK reads.
        Bundle resp = new Bundle();
        new PayResp().toBundle(resp);
        Intent answer = new Intent().putExtras(resp).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_checksum", b.a(null, 0, "com.tencent.mm"));
        // Creating the activity is enough for it to handle the intent. The page then shows VIP and
        // the logo, and the stored row's isVip becomes "1".
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        settle(() -> text(R.id.tvVipStatus).startsWith("您已开通VIP"));
        assertEquals(View.VISIBLE, page.vipLogo.getVisibility());
        assertEquals("1", UserDataDaoMaster.getInstance(page, "USER_DATA_BEAN").userDataBeanDao.loadAll().get(0).isVip);
    }

    @Test
    public void benefitsAndAgreementsOpenAndBackCloses() throws Exception {
        click(R.id.tvVip3);
        assertEquals("缘分池资料", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_vip_type_title)).getText().toString());
        click(R.id.tv_yonghu);
        // The agreement link starts WebViewActivity, built here from that same intent.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("用户协议", intent.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL is fetched over HTTP, and "\\A" reads the whole body, which must contain
        // the agreement title.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        web.findViewById(R.id.tv_web_back).performClick();
        assertTrue(web.isFinishing());
        // rl_back finishes the VIP page the same way the web back button finished the web page.
        click(R.id.rl_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNoPlansTheOpenButtonOffersNothing() throws Exception {
        // JsonObject.add replaces the existing vipPlans member, so only this second page, built
        // afterwards, loads no plans.
        BackendServer.store().add("vipPlans", new JsonArray());
        VipActivity empty = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        // With no plans, the button text has no price.
        settle(() -> "立即开通".contentEquals(((TextView) empty.findViewById(R.id.tvOpen)).getText()));
        // Reset first, so a null latest dialog proves the click opened none.
        ShadowDialog.reset();
        empty.findViewById(R.id.tvOpen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOrderTheServerNeverGotSaysPaymentFailed() throws Exception {
        page.chckBox.setChecked(true);
        // The server is stopped before submitting, so the order request fails and the same failure
        // toast appears.
        BackendServer.stop();
        click(R.id.tv_submit_price);
        pay(R.id.tv_pay_wechat);
        settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
