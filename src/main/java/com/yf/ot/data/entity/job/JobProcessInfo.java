/*
 * One timeline entry for an order, with the order id, the time it happened as a long, a title
 * naming who acted, and a content body. Entries arrive in the list carried by JobProcessResponse.
 */
package com.yf.ot.data.entity.job;

/**
 * One entry of an order's process timeline.
 */
public class JobProcessInfo {

    private String orderId;
    /**
     * Kept as a raw long; the code here does no conversion or formatting.
     */
    private long happenedTime;
    private JobProcessTitle title;
    private JobProcessContent content;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getHappenedTime() {
        return happenedTime;
    }

    public void setHappenedTime(long happenedTime) {
        this.happenedTime = happenedTime;
    }

    public JobProcessTitle getTitle() {
        return title;
    }

    public void setTitle(JobProcessTitle title) {
        this.title = title;
    }

    public JobProcessContent getContent() {
        return content;
    }

    public void setContent(JobProcessContent content) {
        this.content = content;
    }
}
