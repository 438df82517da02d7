/*
 * Integer codes for a user's authentication state, with a lookup that turns a code into its
 * Chinese display title.
 */
package com.yf.ot.data.entity.account;

public class UserHasAuthStatus {
    public static final int UNKOWN = 0;
    public static final int UNAUTH = 1;
    public static final int AUTH_FAILED = 2;
    public static final int AUTHED = 3;
    public static final int UNSUBMIT=4;

    /**
     * Codes without a case, including UNKOWN (0), return an empty string; for example 3 gives the
     * AUTHED title and 9 gives "".
     */
    public static final String getTitle(int type){
        String title = "";
        switch (type) {
            case UNSUBMIT:
                title = "未提交";
                break;
            case UNAUTH:
                title = "已提交未认证";
                break;
            case AUTH_FAILED:
                title = "已提交认证失败";
                break;
            case AUTHED:
                title = "已提交认证成功";
                break;
        }
        return title;
    }
}
