/*
 * Exercises the authentication list and its car, house, education and real-name forms under
 * Robolectric. setUp builds on MainScreenTestBase by adding a token and a user row with id 1, sex
 * "1" and states 1. Tests either build the list directly or reach it through login and the mine
 * tab. They tap rows that start forms for result, fill fields, pick photos through the picker,
 * submit, and hand results back to the list with receiveResult. Server answers are set by editing
 * the first user's userAuthDtoList records in place in BackendServer's store. waitFor advances
 * looper time as well as idling, because uploads and requests answer from other threads.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.activity.MainScreenTestBase;
import com.torteren.secondmoveliveproject.activity.mine.RealPersonManActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The authentication screens as the mine tab opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest extends MainScreenTestBase {
    /**
     * The server's base URL, used to fetch uploaded files back directly.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Must run first: app and the EasyHttp base URL read below come after it.
        super.setUp();
        // utilcode keeps the application it found first (an earlier test's) in a static: hand it this one.
        Utils.init(app);
        base = EasyHttp.getBaseUrl();
        SharedPreferencesUtils.saveString(app, "token", "token-13800000001");
        UserDataEntity me = new UserDataEntity();
        me.states = 1;
        me.userId = 1;
        me.sex = "1";
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.insertOrReplace(me);
    }

    /**
     * Up to 500 rounds, about 5 seconds, each sleeping 10 ms and then advancing the main looper
     * clock by 20 ms. Work posted with a delay therefore runs too, not only work that is due now.
     * It fails if the condition is still false after that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private MyAuthenticationActivity openList() throws InterruptedException {
        // Every list test relies on the seven rows loaded from the server.
        MyAuthenticationActivity list = Robolectric.buildActivity(MyAuthenticationActivity.class).setup().get();
        waitFor(() -> list.getList().size() == 7);
        return list;
    }

    /** From a fresh start (no stored user): the launcher's login, the mine tab, 我的认证. */
    private MyAuthenticationActivity fromMineTab() throws Exception {
        // setUp inserted a user row, so it is deleted here before login runs.
        UserDataDaoMaster.getInstance(app, "USER_DATA_BEAN").userDataBeanDao.deleteAll();
        login();
        // The entry in the fourth tab's fragment starts the list, which is then opened from the
        // recorded intent.
        tab(R.id.ll_tab4).requireView().findViewById(R.id.tv_mine_auth).performClick();
        MyAuthenticationActivity list = open(MyAuthenticationActivity.class, nextStarted()).get();
        waitFor(() -> list.getList().size() == 7);
        return list;
    }

    private static View row(MyAuthenticationActivity list, String kind) {
        RecyclerView rv = list.findViewById(R.id.recy_auth);
        // Idling lets the RecyclerView lay out its holders. findViewHolderForAdapterPosition gives
        // null for a row that isn't laid out, so only rows on screen can be looked up. A kind
        // matching no item throws AssertionError with that kind.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getList().size(); i++) {
            if (kind.equals(list.getList().get(i).authNameEn)) return rv.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError(kind);
    }

    /** Taps the row and opens the screen it started for result. */
    private <T extends Activity> T openRow(MyAuthenticationActivity list, String kind, Class<T> cls) {
        // The form is built from the intent tapRow checked, so it gets the extras the list sent.
        return Robolectric.buildActivity(cls, tapRow(list, kind, cls)).setup().get();
    }

    private static Intent tapRow(MyAuthenticationActivity list, String kind, Class<?> cls) {
        row(list, kind).findViewById(R.id.ll).performClick();
        // Takes the started activity off Robolectric's queue, so each tap's intent is read once,
        // and its class must be cls.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Puts an image in the device gallery, taps the photo view and picks it in the picker. */
    private File pick(Activity form, int photoView, String name) throws Exception {
        // The contents come from the name, so files picked under different names differ byte for
        // byte.
        File image = new File(MatisseActivity.gallery(app), name);
        Files.write(image.toPath(), ("image " + name).getBytes());
        form.findViewById(photoView).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        // The picker tags each item with its file path and the apply button with "apply".
        picker.getWindow().getDecorView().findViewWithTag(image.getPath()).performClick();
        picker.getWindow().getDecorView().findViewWithTag("apply").performClick();
        // The picker's result goes to the form as if the picker had returned, which is where the
        // form's upload follows.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return image;
    }

    private static void submit(Activity form) {
        // ll_sqjr is the submit button on every form here.
        form.findViewById(R.id.ll_sqjr).performClick();
    }

    private JsonObject record(String kind) {
        // Returns the live record, or null if there is none. Tests edit it to set what the server
        // reports next.
        JsonObject profile = BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        for (JsonElement r : profile.getAsJsonArray("userAuthDtoList"))
            if (kind.equals(r.getAsJsonObject().get("authNameEn").getAsString())) return r.getAsJsonObject();
        return null;
    }

    @Test
    public void listShowsStatesAsksCameraFirstAndOpensByType() throws Exception {
        MyAuthenticationActivity list = openList();
        // REAL_NAME_AUTH shows the done mark; CAR_AUTH still offers to certify.
        assertEquals(View.VISIBLE, row(list, "REAL_NAME_AUTH").findViewById(R.id.already_img).getVisibility());
        assertEquals("去认证", ((TextView) row(list, "CAR_AUTH").findViewById(R.id.go_auth)).getText().toString());

        // Without camera permission a tap starts nothing and shows the camera explanation dialog.
        // Confirming it closes the dialog.
        row(list, "CAR_AUTH").findViewById(R.id.ll).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        View tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
        assertEquals("相机权限使用说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText());
        tip.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapRow(list, "VOICE", VoiceRecordActivity.class); // needs no camera

        // Once the camera is granted, a camera row opens its screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openRow(list, "REAL_AUTH", RealPersonManActivity.class);
        list.findViewById(R.id.tvRule).performClick();
        assertEquals(AuthRuleActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Status 1 on the server should show as 审核中 once a pull-to-refresh reloads the list.
        record("REAL_NAME_AUTH").addProperty("status", 1);
        SwipeRefreshLayout pull = list.findViewById(R.id.smartrefreshlayout);
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A drag built by hand: down at y 10, two moves and an up at y 400, each 1 ms apart, far
        // enough to start refreshing.
        for (int i = 0; i < 4; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, i == 0 ? 10 : 400, 0));
        assertTrue(pull.isRefreshing());
        // The spinner's animation, which no frame drives here, calls the listener when it ends.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // It is read from the private field by reflection and called by hand.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertFalse(pull.isRefreshing());
        waitFor(() -> "审核中".contentEquals(((TextView) row(list, "REAL_NAME_AUTH").findViewById(R.id.go_auth)).getText()));
    }

    @Test
    public void grantAsksForTheCameraAndGrantedTheRowOpensItsForm() throws Exception {
        MyAuthenticationActivity list = fromMineTab();
        // The dialog's confirm starts utilcode's permission activity, which is built here from the
        // started intent.
        row(list, "CAR_AUTH").findViewById(R.id.ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Activity ask = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class, nextStarted()).setup().get();
        // Only CAMERA is requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After granting, the same row now starts its form.
        tapRow(list, "CAR_AUTH", CarAuthActivity.class);
    }

    @Test
    public void aReloadAfterOneFormLeavesEveryOtherUnsentRowToCertify() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Real name is set to status 0 so it can be submitted, and an EDU_AUTH record with status
        // 1 is added. Both are set before the list loads.
        record("REAL_NAME_AUTH").addProperty("status", 0);
        BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonArray("userAuthDtoList").add(com.google.gson.JsonParser.parseString("{authNameEn:EDU_AUTH,status:1}"));
        MyAuthenticationActivity list = fromMineTab();
        ReallyAuthActivity form = openRow(list, "REAL_NAME_AUTH", ReallyAuthActivity.class);
        ((EditText) form.findViewById(R.id.etName)).setText("张三");
        ((EditText) form.findViewById(R.id.etIdCard)).setText("330106199501011234");
        submit(form);
        waitFor(form::isFinishing);
        // The form's result code reaches the list as if the form had returned, which triggers the
        // reload.
        shadowOf(list).receiveResult(new Intent(list, ReallyAuthActivity.class), shadowOf(form).getResultCode(), null);
        waitFor(() -> "审核中".contentEquals(((TextView) row(list, "REAL_NAME_AUTH").findViewById(R.id.go_auth)).getText()));
        // Only REAL_NAME_AUTH changed on the server, so after the reload these rows must still
        // read 去认证.
        for (String kind : new String[]{"REAL_AUTH", "VOICE", "CAR_AUTH", "HOUSE_AUTH"}) // the rows on screen
            assertEquals(kind, "去认证", ((TextView) row(list, kind).findViewById(R.id.go_auth)).getText().toString());
    }

    @Test
    public void carFormUploadsBothPhotosSubmitsAndTheListReloads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MyAuthenticationActivity list = openList();
        CarAuthActivity car = openRow(list, "CAR_AUTH", CarAuthActivity.class);
        // Empty parts are reported one per submit: brand first, then the front photo.
        submit(car);
        assertEquals("品牌/型号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) car.findViewById(R.id.etGraduatedSchool)).setText("宝马 X5");
        submit(car);
        assertEquals("请上传行驶证正面照片", ShadowToast.getTextOfLatestToast());

        File front = pick(car, R.id.ivCertificate1, "front.png");
        // The stored path becomes a prefixed name ending in -front.png, so this waits for the
        // upload to finish.
        waitFor(() -> String.valueOf(car.getImagePath1()).endsWith("-front.png"));
        pick(car, R.id.ivCertificate2, "hand.png");
        waitFor(() -> String.valueOf(car.getImagePath2()).endsWith("-hand.png"));
        // The upload is fetched back under /files/ and must match the bytes written.
        try (InputStream in = new URL(base + "/files/" + car.getImagePath1()).openStream()) {
            assertArrayEquals(Files.readAllBytes(front.toPath()), in.readAllBytes());
        }

        submit(car);
        waitFor(car::isFinishing);
        // With both photos uploaded, submit finishes the form with RESULT_OK and the server record
        // gets carBrand.
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        assertEquals("宝马 X5", record("CAR_AUTH").get("carBrand").getAsString());

        shadowOf(list).receiveResult(new Intent(list, CarAuthActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> "审核中".contentEquals(((TextView) row(list, "CAR_AUTH").findViewById(R.id.go_auth)).getText()));
    }

    @Test
    public void houseSubmitRefusedByTheServerToastsItsMessageAndStays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HouseAuthActivity house = openRow(openList(), "HOUSE_AUTH", HouseAuthActivity.class);
        pick(house, R.id.ivCertificate1, "deed.png");
        // A non-null path means the front upload is done, so submit moves on to asking for the
        // hand-held photo.
        waitFor(() -> house.getCertificatePath1() != null);
        submit(house);
        assertEquals("请上传手持房产证照片", ShadowToast.getTextOfLatestToast());
        pick(house, R.id.ivCertificate2, "deed2.png");
        waitFor(() -> String.valueOf(house.getCertificatePath2()).endsWith("-deed2.png"));
        // Adding a HOUSE_AUTH record with status 1 makes the server refuse the submission. Its
        // message is toasted and the form stays open.
        BackendServer.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonArray("userAuthDtoList").add(com.google.gson.JsonParser.parseString("{authNameEn:HOUSE_AUTH,status:1}"));
        submit(house);
        waitFor(() -> "认证审核中，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(house.isFinishing());
    }

    @Test
    public void eduFormChecksSchoolThenDegreeThenPhotos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        EduAuthActivity edu = openRow(openList(), "EDU_AUTH", EduAuthActivity.class);
        // Checks come in the order school, degree, then certificate photo.
        submit(edu);
        assertEquals("毕业院校不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edu.findViewById(R.id.etGraduatedSchool)).setText("浙江大学");
        submit(edu);
        assertEquals("学历不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edu.findViewById(R.id.etEducation)).setText("本科");
        submit(edu);
        assertEquals("请上传毕业证书照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameFormSubmitsAndClosesWithOk() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Status 0 lets the form submit; afterwards the server record holds status 1.
        record("REAL_NAME_AUTH").addProperty("status", 0);
        ReallyAuthActivity form = openRow(openList(), "REAL_NAME_AUTH", ReallyAuthActivity.class);
        ((EditText) form.findViewById(R.id.etName)).setText("张三");
        ((EditText) form.findViewById(R.id.etIdCard)).setText("330106199501011234");
        submit(form);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(1, record("REAL_NAME_AUTH").get("status").getAsInt());
    }

    @Test
    public void aPhotoCountsOnceUploadedAndFailedRequestsAreShown() throws Exception {
        // Built directly, not from the list. The fields are filled so each submit gets past the
        // text checks to the photo check or the request.
        CarAuthActivity car = Robolectric.buildActivity(CarAuthActivity.class).setup().get();
        EduAuthActivity edu = Robolectric.buildActivity(EduAuthActivity.class).setup().get();
        HouseAuthActivity house = Robolectric.buildActivity(HouseAuthActivity.class).setup().get();
        ReallyAuthActivity real = Robolectric.buildActivity(ReallyAuthActivity.class).setup().get();
        ((EditText) car.findViewById(R.id.etGraduatedSchool)).setText("宝马 X5");
        ((EditText) edu.findViewById(R.id.etGraduatedSchool)).setText("浙江大学");
        ((EditText) edu.findViewById(R.id.etEducation)).setText("本科");
        ((EditText) real.findViewById(R.id.etName)).setText("张三");
        ((EditText) real.findViewById(R.id.etIdCard)).setText("330106199501011234");
        Activity[] forms = {car, edu, house};
        String[] ask = {"请上传行驶证正面照片", "请上传毕业证书照片", "请上传房产证正面照片"};
        // Getters for each form's uploaded front path, at the same index as forms and ask.
        java.util.List<java.util.function.Supplier<String>> fronts = java.util.List.of(car::getImagePath1, edu::getImagePath1, house::getCertificatePath1);
        for (int i = 0; i < 3; i++) {
            // Submitted while its upload still runs, the photo is asked for: no device path goes out.
            pick(forms[i], R.id.ivCertificate1, "front.png");
            submit(forms[i]);
            assertEquals(ask[i], ShadowToast.getTextOfLatestToast());
            pick(forms[i], R.id.ivCertificate2, "hand.png");
        }
        // Waits for all six uploads, front and hand-held for each form.
        waitFor(() -> fronts.stream().allMatch(f -> f.get() != null) && car.getImagePath2() != null
                && edu.getImagePath2() != null && house.getCertificatePath2() != null);
        // With the server stopped, every submit, including the real-name form's that has no
        // photos, toasts the connection error's message.
        BackendServer.stop();
        for (Activity form : new Activity[]{car, edu, house, real}) {
            // Cleared so the wait matches only this form's toast.
            ShadowToast.reset();
            submit(form);
            waitFor(() -> "Connection refused".equals(ShadowToast.getTextOfLatestToast()));
        }
        for (int i = 0; i < 3; i++) {
            // A new photo whose upload fails: shown, and the form holds no photo until one uploads.
            ShadowToast.reset();
            pick(forms[i], R.id.ivCertificate1, "again.png");
            waitFor(() -> "Connection refused".equals(ShadowToast.getTextOfLatestToast()));
            // The front path, set by the earlier upload, is null again after the failed one.
            assertNull(fronts.get(i).get());
        }
    }
}
