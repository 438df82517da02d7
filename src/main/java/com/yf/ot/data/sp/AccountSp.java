/*
 * Stores account values in the SharedPreferences file named by PREFERENCE_ACCOUNT_NAME, handing
 * each read and write to SharedPreferUtil. It keeps a getui cid, the uid last bound with it, and a
 * new-message count. Each save commits synchronously, so the next get sees the new value.
 */
package com.yf.ot.data.sp;

import android.content.Context;

public class AccountSp {
    /**
     * Public and not final, so assigning it moves every later read and write in this class to
     * another file.
     */
    public static String PREFERENCE_ACCOUNT_NAME = "account";

    private static final String KEY_GETUI_CID = "cid";
    private static final String KEY_GETUI_LAST_BIND_UID = "bind_uid";
    private static final String KEY_NEW_MSG_COUNT = "new_msg_count";

    /**
     * Null until saveGetuiCid stores a value; getNewMsgCount likewise returns 0 before any save.
     */
    public static String getGetuiCid(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_CID, null);
    }

    public static String getGetuiLastBindUid(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_LAST_BIND_UID, null);
    }

    public static void saveGetuiCid(Context context, String cid) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_CID, cid);
    }

    public static int getNewMsgCount(Context context) {
        return SharedPreferUtil.getInt(context, PREFERENCE_ACCOUNT_NAME, KEY_NEW_MSG_COUNT, 0);
    }

    public static void saveNewMsgCount(Context context, int newMsgCount) {
        SharedPreferUtil.putInt(context, PREFERENCE_ACCOUNT_NAME, KEY_NEW_MSG_COUNT, newMsgCount);
    }

    public static void saveGetuiBindUid(Context context, String uid) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_LAST_BIND_UID, uid);
    }
}
