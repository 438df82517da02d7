package com.yf.ot.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers that open a private SharedPreferences file by name and read or write a single
 * typed key.
 */
public class SharedPreferUtil {
    /**
     * 获取SharedPreferences类
     * 
     * @param name
     *            存在cache中的文件名
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's uid.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 取出缓存在cache文件中的数据类型为String的值
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     */
    public static String getString(Context context, String name, String key, String defaultValue) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return sPref.getString(key, defaultValue);
    }

    /**
     * 取出缓存在cache文件中的数据类型为int的值
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     */
    public static int getInt(Context context, String name, String key, int defaultValue) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        return sPref.getInt(key, defaultValue);
    }

    /**
     * 取出缓存在cache文件中的数据类型为long的值
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     */
    public static long getLong(Context context, String name, String key, long defaultValue) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        return sPref.getLong(key, defaultValue);
    }

    /**
     * 取出缓存在cache文件中的数据类型为float的值
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     */
    public static float getFloat(Context context, String name, String key, float defaultValue) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        return sPref.getFloat(key, defaultValue);
    }

    /**
     * 取出缓存在cache文件中的数据类型为boolean的值
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        return sPref.getBoolean(key, defaultValue);
    }

    /**
     * 将数据类型为String的键值对放进name这个缓存文件
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param value
     *            存入的值
     */
    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        // commit() writes to disk synchronously on the calling thread and returns whether the
        // write succeeded; that result is ignored here.
        sPref.edit().putString(key, value).commit();
    }

    /**
     * 将数据类型为int的键值对放进name这个缓存文件
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param value
     *            存入的值
     */
    public static void putInt(Context context, String name, String key, int value) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        // Each put opens its own editor, so several puts in a row are separate disk writes, not
        // one atomic change.
        sPref.edit().putInt(key, value).commit();
    }

    /**
     * 将数据类型为long的键值对放进name这个缓存文件
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param value
     *            存入的值
     */
    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        sPref.edit().putLong(key, value).commit();
    }

    /**
     * 将数据类型为float的键值对放进name这个缓存文件
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param value
     *            存入的值
     */
    public static void putFloat(Context context, String name, String key, float value) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        sPref.edit().putFloat(key, value).commit();
    }

    /**
     * 将数据类型为boolean的键值对放进name这个缓存文件
     * 
     * @param name
     *            存在cache中的文件
     * @param key
     *            键值
     * @param value
     *            存入的值
     */
    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        sPref.edit().putBoolean(key, value).commit();
    }

    public static void removeKey(Context context, String name, String key) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        // Removing a key that is absent is not an error.
        sPref.edit().remove(key).commit();
    }

    /**
     * 清除name这个缓存文件下的所有数据
     * 
     * @return 是否成功
     */
    public static boolean clean(Context context, String name) {
        SharedPreferences prefs = getSharedPreferences(context, name);
        // Clears only the named file; other preference files are untouched.
        return prefs.edit().clear().commit();
    }

    public static boolean containsKey(Context context, String name, String key) {
        SharedPreferences sPref = getSharedPreferences(context, name);
        // Reports presence only; a key stored with a default-looking value still returns true.
        return sPref.contains(key);
    }

}
