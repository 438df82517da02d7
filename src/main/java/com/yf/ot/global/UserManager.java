/*
 * Holds the current user's info in memory as a lazily created singleton; a non-null UserInfo is
 * what counts as logged in.
 */
package com.yf.ot.global;

import com.yf.ot.data.entity.account.UserInfo;

/**
 * 用户信息管理类
 */
public class UserManager {
    private UserInfo userInfo;

    private UserManager() {
    }

    private static class Holder {
        /**
         * The holder class loads on the first getInstance call, so creation is lazy and guarded by
         * class initialization.
         */
        private static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManager.Holder.INSTANCE;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public void clearUserInfo() {
        userInfo = null;
    }
}
