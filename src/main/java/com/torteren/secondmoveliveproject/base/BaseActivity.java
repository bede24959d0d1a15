package com.torteren.secondmoveliveproject.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataEntity;
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity;
import com.torteren.secondmoveliveproject.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the ButterKnife screens. onCreate sets the layout of getLayoutId(), binds the views,
 * registers with EventBus, loads the signed-in user (the stored row with states 1) into
 * userDataBean, then runs initData() and initView(), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 100;

    /** The signed-in user as stored locally; null when nobody is signed in. */
    public UserDataEntity userDataBean;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // EventBus refuses to register the same subscriber twice, so register only when it is not
        // registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the first row with states 1 is used. With none, userDataBean stays null, and
        // initData() and initView() must cope with that.
        List<UserDataEntity> users = UserDataDaoMaster.getInstance(this, "USER_DATA_BEAN").userDataBeanDao
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        if (!users.isEmpty()) {
            userDataBean = users.get(0);
        }
        // initData() runs before initView(), so what it loads is there when the views are filled.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregister before unbinding, so no event reaches views that are already unbound.
        EventBus.getDefault().unregister(this);
        // Dismiss the spinner here so its window does not outlive the activity.
        hideLoading();
        unbinder.unbind();
        super.onDestroy();
    }

    /** Receives every posted event; screens override it (EventBus needs one subscriber here). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    /** Sets up the HTTP client for this app. */
    public void initNetwork() {
        EasyHttp.init(getApplicationContext());
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * A null or empty text shows the spinner alone. Repeated calls reuse one dialog.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(text);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Status bar style: true = light bar with dark icons, false = dark bar with light icons. */
    public void statusbar(boolean light) {
        Window window = getWindow();
        window.setStatusBarColor(light ? Color.WHITE : Color.BLACK);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Immersive title: the page's own title area is drawn under a transparent status bar. */
    public void columnTitle() {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // This sets every system UI flag at once, so a light bar set by statusbar() is cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The title bar of the layout: title text, text on the right (hidden when empty), back button. */
    public void initTitle(String title, String rightText, boolean showBack) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        TextView tvRight = findViewById(R.id.tv_right);
        if (tvRight != null) {
            tvRight.setText(rightText);
            tvRight.setVisibility(rightText == null || rightText.isEmpty() ? View.GONE : View.VISIBLE);
        }
        View back = findViewById(R.id.rl_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // Back always finishes the screen, whether or not a back button is shown.
            back.setOnClickListener(v -> finish());
        }
    }

    /** Camera, microphone and storage; true when all are granted, otherwise asks for the rest. */
    public boolean requestPermission() {
        return request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean requestCameraPermission() {
        return request(Manifest.permission.CAMERA);
    }

    public boolean requestStoragePermission() {
        return request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks only for the permissions still missing, under request code 100. False means the answer
     * comes later through onRequestPermissionsResult.
     */
    private boolean request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        return false;
    }

    /** Downloads a gift animation into the gift folder (BaseConstants.Save_gift_path) in the background. */
    public void onDownloadGifsFile(String url) {
        // The path is Save_gift_path followed directly by the file name, so Save_gift_path must
        // end with a separator.
        File target = new File(BaseConstants.Save_gift_path + FileUtils.getFileName(url));
        EasyHttp.worker().execute(() -> {
            // Writes to "<name>.part" and renames it when done, so a half-downloaded file never
            // sits under the final name.
            File part = new File(target.getPath() + ".part");
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // On any failure the partial file is removed, and the final file is neither made
                // nor changed.
                part.delete();
                return;
            }
            part.renameTo(target);
        });
    }

    /**
     * Signs the user out after the server refused the login (code 1001): wipes the stored user and
     * settings, closes every screen and opens the login screen.
     */
    public static void logout(Context context) {
        // The stored user and settings are wiped before the screens close, so no screen can read
        // them again.
        UserDataDaoMaster.getInstance(context, "USER_DATA_BEAN").userDataBeanDao.deleteAll();
        SharedPreferencesUtils.SharedPreRemove(context);
        // Takes its copy of the live list before the login screen exists, so the login screen is
        // not among those finished.
        AppManager.finishAllActivity();
        context.startActivity(new Intent(context, QuickLoginActivity.class));
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            // Only checks that the package is installed. Flags 0 ask for no extra package details.
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
