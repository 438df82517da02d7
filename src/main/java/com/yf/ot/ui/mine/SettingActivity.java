/*
 * Settings screen that shows the app version and cache size and handles rows for clearing cache, a
 * service call, feedback, store rating and logout. The cache size is the image cache directory's
 * size shown in megabytes. Clearing removes that directory and the external "doc" files directory,
 * then measures again. Logout works only with a network connection: it may first call bindClientId
 * for the stored push client id, then clears local data and may open the launch screen.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.DataHelper;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.sp.AccountSp;
import com.yf.ot.global.CacheDirs;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.FileUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Version)
    private TextView versionView;
    @ViewInject(R.id.TextView_Cache)
    private TextView cacheView;

    /**
     * The 'M' in the pattern is a literal suffix. For example, 1,572,864 bytes becomes 1.5 and
     * shows as "1.50M".
     */
    private void showCacheSize(long cacheSize) {
        DecimalFormat format = new DecimalFormat("#0.00M");
        double resultSize = cacheSize / 1024.0 / 1024.0;
        cacheView.setText(format.format(resultSize));
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionView.setText("V" + AppUtils.getVersionName(this));
        showCacheSize(getCacheSize());
    }

    /**
     * Only this directory is measured; the "doc" directory that the clear action also removes is
     * not counted.
     */
    private long getCacheSize() {
        // 缓存目录
        String cacheDir = StorageUtils.getOwnCacheDirectory(this, CacheDirs.cacheDir).getAbsolutePath();
        return FileUtils.getDirSize(cacheDir);
    }

    /**
     * When there is no network the method returns without any message or action.
     */
    private void logout() {
        if (AppUtils.isNetworkConnected(this)) {
            String clientId = AccountSp.getGetuiCid(this);
            String boundId = AccountSp.getGetuiLastBindUid(this);
            // If either the client id or the last bound uid is missing, there is nothing to
            // unbind, so it goes straight to login.
            if (StringUtils.isEmpty(clientId) || StringUtils.isEmpty(boundId)) {
                gotoLogin();
                return;
            }
            ServantApi.bindClientId(null, clientId, 1, new RequestCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    if (response.isSuccessfull()) {
                        // Clearing the stored bound uid makes the next logout skip the server
                        // call.
                        AccountSp.saveGetuiBindUid(SettingActivity.this, null);
                        gotoLogin();
                    } else {
                        ToastUtils.showToast(SettingActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType type, String message) {
                    // A network error is treated like success: the local binding is cleared and
                    // logout goes ahead anyway.
                    AccountSp.saveGetuiBindUid(SettingActivity.this, null);
                    gotoLogin();
                }
            });
        }
    }

    /**
     * clearDataWhenLoginout runs first. LaunchActivity is opened with type "0" only if no user
     * info remains afterwards, and this screen is not finished here.
     */
    private void gotoLogin() {
        Intent intent = new Intent(SettingActivity.this, LaunchActivity.class);
        DataHelper.clearDataWhenLoginout();
        if (UserManager.getInstance().getUserInfo() == null) {
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    @Event({R.id.RelativeLayout_Clear_Cache, R.id.RelativeLayout_Service, R.id.RelativeLayout_Feedback, R.id.RelativeLayout_Give_Score, R.id.RelativeLayout_About_Us, R.id.Button_Exit})
    private void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_About_Us) {

        } else if (v.getId() == R.id.RelativeLayout_Feedback) {
            PageNavigator.openFeedback(this);
        } else if (v.getId() == R.id.RelativeLayout_Give_Score) {
            AppUtils.openMarket(this, AppUtils.getVersionName(this));
        } else if (v.getId() == R.id.RelativeLayout_Service) {
            AppUtils.callPhone(this, "0000-00000000");
        } else if (v.getId() == R.id.RelativeLayout_Clear_Cache) {
            long cacheSize = getCacheSize();
            // A size of zero or less means there is nothing to delete, so only a toast is shown.
            if (cacheSize <= 0) {
                ToastUtils.showToast(this, R.string.setting_no_cache_to_clean);
            } else {
                ToastUtils.showToast(this, R.string.setting_cache_clean);
                FileUtils.deleteDir(StorageUtils.getOwnCacheDirectory(this, CacheDirs.cacheDir).getAbsolutePath());
                FileUtils.deleteDir(getExternalFilesDir("doc").getAbsolutePath());
                // The size is measured again after deletion so the label shows what is left.
                showCacheSize(getCacheSize());
            }
        } else if (v.getId() == R.id.Button_Exit) {
            logout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
