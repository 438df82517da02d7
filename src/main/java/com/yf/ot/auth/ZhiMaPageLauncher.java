/*
 * Opens a server-supplied address in an in-app web page under a fixed title.
 */
package com.yf.ot.auth;

import android.app.Activity;

import com.yf.ot.ui.PageNavigator;

/**
 * 打开芝麻认证页面；认证结果由调用方返回时按 bizNo 查询
 */
public class ZhiMaPageLauncher {

    /**
     * body 为服务端返回的认证页地址，在应用内网页中打开
     */
    public static void openAuthPage(Activity activity, String body) {
        PageNavigator.openH5(activity, "芝麻认证", body);
    }
}
