/*
 * Runs once per process before any screen starts. It prepares configuration and file storage,
 * restores the saved user into UserManager, and sets up image loading, the xUtils helpers, screen
 * metrics, the local database, area data and the push SDK. It then listens for login-invalid
 * events for as long as the process lives.
 */
package com.yf.ot.global;

import android.app.Application;
import android.util.DisplayMetrics;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yf.ot.data.Configs;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.data.bean.DatabaseHelper;
import com.yf.ot.data.event.UserInvalidEvent;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.ui.PageNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 应用入口：初始化各模块，恢复登录用户
 */
public class OtApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Configs.init(this);
        DataSerializationManager.init(this);
        // DataSerializationManager.init runs on the line above, so the manager exists before the
        // stored user is read here. Later screens read this restored user through UserManager.
        UserManager.getInstance().setUserInfo(DataSerializationManager.getManager().getUserInfo());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density and pixel size are copied once into static ScreenMetrics fields at start-up, for
        // other code to read.
        ScreenMetrics.density = metrics.density;
        ScreenMetrics.width = metrics.widthPixels;
        ScreenMetrics.height = metrics.heightPixels;

        DatabaseHelper.init(this);
        new AreaInfoDao().init(this);

        PushManager.getInstance().initialize(this);

        // Registering the Application object itself keeps onUserInvalid subscribed for the life of
        // the process, so it has no matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * 登录失效（服务端返回1001）时关闭所有页面，回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInvalid(UserInvalidEvent event) {
        ActivityStack.getInstance().finishAll();
        PageNavigator.openQuickLoginNewTask(this);
    }
}
