/*
 * On logout, saves a null user record, clears the user held by UserManager, then has ActivityStack
 * finish all activities.
 */
package com.yf.ot.data;

import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.global.ActivityStack;
import com.yf.ot.global.UserManager;

public class DataHelper {

    public static void clearDataWhenLoginout() {
        DataSerializationManager.getManager().saveUserInfo(null);
        UserManager.getInstance().clearUserInfo();
        ActivityStack.getInstance().finishAll();
    }

}
