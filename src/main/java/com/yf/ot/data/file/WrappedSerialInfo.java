/*
 * Serializable envelope that pairs cached data with the epoch-millisecond time it was saved; the
 * wrapped data must itself be Serializable for the wrapper to be written.
 */
package com.yf.ot.data.file;

import java.io.Serializable;

/**
 * 描述：可序列化数据类
 */

public class WrappedSerialInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object data; // 具体的缓存数据
    private long updateTime; // 更新时间

    public Object getData() {
        return data;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
