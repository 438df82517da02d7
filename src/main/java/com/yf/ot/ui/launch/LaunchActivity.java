/*
 * Start-up screen that may show a cached launch ad and then routes once to the main, welcome or
 * quick login page. A single routeTask Runnable, posted to the ad view, carries the delayed route.
 * Clicks and onDestroy remove it, so the route does not run twice or after the screen is gone.
 * route itself returns early when the activity is already finishing.
 */
package com.yf.ot.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.common.AdvInfo;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.data.sp.CommSp;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.account.QuickLoginActivity;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.h5.BaseH5Activity;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 启动页：显示缓存的启动广告，然后进入主页、引导页或登录页
 */
@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {

    @ViewInject(R.id.ImageView_Ad)
    private ImageView adImageView;
    @ViewInject(R.id.TextView_Skip)
    private TextView skipTextView;

    private AdvInfo advInfo;
    // "0"-退出登录 "1"-账号被冻结
    private String type;

    private final Runnable routeTask = new Runnable() {
        @Override
        public void run() {
            route();
        }
    };

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");

        advInfo = DataSerializationManager.getManager().getLaunchAdInfo();
        // The ad is shown only if ad info was cached, has a local path, and that file still
        // exists. Otherwise routing is posted to run right after this start-up pass.
        if (advInfo != null && advInfo.getLocalPath() != null && new File(advInfo.getLocalPath()).exists()) {
            adImageView.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + advInfo.getLocalPath(), adImageView);
            // Duration is in seconds and falls back to 3 when it is not positive. For example, 5
            // gives a 5000 ms delay and 0 gives 3000 ms.
            int seconds = advInfo.getDuration() > 0 ? advInfo.getDuration() : 3;
            adImageView.postDelayed(routeTask, seconds * 1000L);
        } else {
            adImageView.post(routeTask);
        }
    }

    @Event({R.id.ImageView_Ad, R.id.TextView_Skip})
    private void onClick(View v) {
        adImageView.removeCallbacks(routeTask);
        // Only a tap on the ad image of an ad marked jumpable (isJump 1) with a non-empty link
        // opens the link. The skip text, or an ad without a link, goes straight to routing.
        if (v.getId() == R.id.ImageView_Ad && advInfo.getIsJump() == 1 && !StringUtils.isEmpty(advInfo.getLinkUrl())) {
            // Open method 2 hands the link to AppUtils.openUrl and still routes onward. Any other
            // value opens the link in BaseH5Activity with from_launch set, then finishes without
            // routing here.
            if (advInfo.getOpenMethod() == 2) {
                AppUtils.openUrl(this, advInfo.getLinkUrl());
                route();
                return;
            }
            Intent intent = new Intent(this, BaseH5Activity.class);
            intent.putExtra("url", advInfo.getLinkUrl());
            intent.putExtra("from_launch", true);
            startActivity(intent);
            finish();
        } else {
            route();
        }
    }

    private void route() {
        if (isFinishing()) {
            return;
        }
        // The order of checks matters. A logged-in user goes to the main page even on a first
        // open, and the welcome page is only for users who are not logged in. Everyone else
        // reaches quick login, which receives the type extra this screen was given.
        if (UserManager.getInstance().isLoggedIn()) {
            PageNavigator.openMain(this);
        } else if (CommSp.isFirstOpen(this)) {
            PageNavigator.openWelcome(this);
        } else {
            Intent intent = new Intent(this, QuickLoginActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adImageView.removeCallbacks(routeTask);
    }
}
