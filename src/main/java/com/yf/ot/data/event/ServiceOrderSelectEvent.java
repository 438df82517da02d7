/*
 * Event wrapping one ServiceOrderInfo; the reference passed to the constructor is stored as given
 * and returned unchanged by the getter.
 */
package com.yf.ot.data.event;

import com.yf.ot.data.entity.job.ServiceOrderInfo;

/**
 * 描述：发送选择的服务单信息
 */

public class ServiceOrderSelectEvent {
    private ServiceOrderInfo serviceOrderInfo;

    public ServiceOrderSelectEvent(ServiceOrderInfo serviceOrderInfo) {
        this.serviceOrderInfo = serviceOrderInfo;
    }

    public ServiceOrderInfo getServiceOrderInfo() {
        return serviceOrderInfo;
    }
}
