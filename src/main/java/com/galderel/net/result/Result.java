/*
 * Holds a loaded value in a public field, with subclasses reporting success and any error message.
 */
package com.galderel.net.result;

/**
 * 加载的结果
 */
public abstract class Result<T> {
    public T value;

    public Result(T value) {
        this.value = value;
    }

    /**
     * 此次加载是否成功
     */
    public abstract boolean isSuccess();

    /**
     * 加载错误信息
     */
    public abstract String getError();
}
