/*
 * Turns raw string data into a Result; implementations may throw on failure.
 */
package com.galderel.net.result;

/**
 * 把字符串数据加载为结果
 */

public abstract class Loader {
    public abstract Result load(String data) throws Exception;
}
