/*
 * Event carrying an optional JobDetailInfo and an order type; the constructors set either, both or
 * neither, and an unset order type reads as 0 while an unset job reads as null.
 */
package com.yf.ot.data.event;

import com.yf.ot.data.entity.job.JobDetailInfo;

/**
 * 描述：Job状态更新事件
 */

public class JobChangeEvent {
    private JobDetailInfo mJobInfo; // 具体的任务信息
    private int mOrderType; // 用于标记Job所在的订单类型

    public JobChangeEvent() {
    }

    public JobChangeEvent(int orderType) {
        mOrderType = orderType;
    }

    public JobChangeEvent(JobDetailInfo jobInfo) {
        mJobInfo = jobInfo;
    }

    public JobChangeEvent(JobDetailInfo jobInfo, int orderType) {
        mJobInfo = jobInfo;
        mOrderType = orderType;
    }

    public JobDetailInfo getJobInfo() {
        return mJobInfo;
    }

    public int getOrderType() {
        return mOrderType;
    }
}
