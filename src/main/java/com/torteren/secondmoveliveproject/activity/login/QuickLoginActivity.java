/*
 * Decides at start whether to skip the login form, and otherwise sends the entered phone number to
 * the login API. A successful reply is read twice, as JSON for the token and through Gson for the
 * profile. It is then written to the user table, the token preference and UserInfoManager before
 * the main screen opens and this one finishes. The start check reads the same two places login
 * writes: the token preference and a row with states 1.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.e.MainActivityLauncher;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The launcher: logs a user in by phone number, stores the user (the database row with states 1,
 * the token and the profile) and opens the main screen. A stored login goes straight on.
 */
public class QuickLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDataBeanDao dao = UserDataDaoMaster.getInstance(this, "USER_DATA_BEAN").userDataBeanDao;
        // Both conditions must hold. A saved token with no row in state 1, or such a row with an
        // empty token, shows the form.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(this, "token", ""))
                && !dao.queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list().isEmpty()) {
            MainActivityLauncher.startMainActivity(this);
            finish();
            // Returning stops setContentView from running on an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_quick_login);
        EditText etPhone = findViewById(R.id.et_phone);
        // The text is trimmed, so input of only spaces counts as empty and shows the prompt toast.
        findViewById(R.id.tv_login).setOnClickListener(v -> login(dao, etPhone.getText().toString().trim()));
    }

    private void login(UserDataBeanDao dao, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_LOGIN).params("phone", phone).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // A non-zero code shows the server's message, and nothing is stored.
                    if (reply.getInt("code") != 0) {
                        ToastUtils.showToast(reply.optString("msg"));
                        return;
                    }
                    String token = reply.getJSONObject("data").getString("token");
                    // Any exception in this block, such as a missing token or null data, shows the
                    // generic failure toast instead of storing a partial login.
                    MinePersonalBean.DataBean profile = new Gson().fromJson(result, MinePersonalBean.class).getData();
                    UserDataEntity user = new UserDataEntity();
                    user.token = token;
                    user.states = 1;
                    user.userId = profile.getId();
                    // The "" + prefix turns any value into a String. A null tengxuncode becomes
                    // the text "null", not a null field.
                    user.tengxuncode = "" + profile.getTengxuncode();
                    user.usercode = "" + profile.getUsercode();
                    user.nick = profile.getNick();
                    user.pic = profile.getPic();
                    user.sex = "" + profile.getSex();
                    // Deleting first leaves exactly one row, in state 1, for the start check to
                    // find.
                    dao.deleteAll();
                    dao.insert(user);
                    SharedPreferencesUtils.saveString(QuickLoginActivity.this, "token", token);
                    // Marks a fresh login, so the main screen checks the daily sign-in record.
                    SharedPreferencesUtils.saveInt(QuickLoginActivity.this, "register_enter", 2);
                    UserInfoManager.saveUserInfo(QuickLoginActivity.this, result);
                    MainActivityLauncher.startMainActivity(QuickLoginActivity.this);
                    finish();
                } catch (Exception e) {
                    ToastUtils.showToast("登录失败");
                }
            }

            @Override
            public void onError(ApiException e) {
                // A network failure only toasts, and the form stays open for another try.
                ToastUtils.showToast("网络连接失败");
            }
        });
    }
}
