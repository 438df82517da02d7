/*
 * Keeps one process-wide instance that caches the logged-in user's info and the launch-page ad as
 * files in the app's files directory. Each save wraps the value in a WrappedSerialInfo stamped
 * with the current time and hands it to DataSerializationUtil. Each get unwraps the stored object
 * and casts it back to its type. init must run before getManager, which otherwise returns null.
 */
package com.yf.ot.data.file;

import android.content.Context;

import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.common.AdvInfo;

/**
 * 描述：用于缓存数据序列化管理类
 */

public class DataSerializationManager {
    private static final String KEY_USER_INFO = "user_info"; // 用户信息
    private static final String KEY_LAUNCH_AD = "launch_ad"; // 启动页广告

    private static DataSerializationManager manager = null; // 管理实例

    private Context mContext; // 应用上下文
    private DataSerializationUtil mFileUtil; // 序列化工具类

    /**
     * 初始化方法
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        manager = new DataSerializationManager(context);
    }

    public static DataSerializationManager getManager() {
        return manager;
    }

    private DataSerializationManager(Context context) {
        mContext = context;
        mFileUtil = new DataSerializationUtil(mContext);
    }

    /**
     * 清除所有缓存数据
     */
    public void clearAllCacheData() {
        // Only the ad file is removed; the user info file is left in place.
        mFileUtil.deleteCacheFile(KEY_LAUNCH_AD);
    }

    /**
     * 获取登录用户信息
     *
     * @return null-没有用户信息
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            Object info = mFileUtil.readObject(KEY_USER_INFO);
            // A missing file, a read failure or a stored object of the wrong type all yield null,
            // because the cast exception is caught below.
            userInfo = (info == null) ? null : (UserInfo) ((WrappedSerialInfo) info).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 获取启动页广告信息
     *
     * @return null-没有广告信息
     */
    public AdvInfo getLaunchAdInfo() {
        AdvInfo adv = null;
        try {
            Object info = mFileUtil.readObject(KEY_LAUNCH_AD);
            adv = (info == null) ? null : (AdvInfo) ((WrappedSerialInfo) info).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adv;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfo info) {
        WrappedSerialInfo wrappedSerialInfo = new WrappedSerialInfo();
        wrappedSerialInfo.setData(info);
        // Passing null still stores a wrapper, but its data is null, so getUserInfo then returns
        // null.
        wrappedSerialInfo.setUpdateTime(System.currentTimeMillis());
        mFileUtil.save(KEY_USER_INFO, wrappedSerialInfo);
    }

    /**
     * 保存启动页广告信息
     */
    public void saveLaunchAdInfo(AdvInfo adv) {
        WrappedSerialInfo wrappedSerialInfo = new WrappedSerialInfo();
        wrappedSerialInfo.setData(adv);
        wrappedSerialInfo.setUpdateTime(System.currentTimeMillis());
        mFileUtil.save(KEY_LAUNCH_AD, wrappedSerialInfo);
    }
}
