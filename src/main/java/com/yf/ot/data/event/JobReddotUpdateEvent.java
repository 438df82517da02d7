/*
 * Immutable event carrying one order ID string, set in the constructor and read through its
 * getter.
 */
package com.yf.ot.data.event;

/**
 * 描述：请求更新某任务的红点事件
 */

public class JobReddotUpdateEvent {
    private String orderId;

    public JobReddotUpdateEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
