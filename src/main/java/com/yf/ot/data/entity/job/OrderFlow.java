/*
 * Holds an order flow's header id, name, status string and its list of OrderFlowLine entries, and
 * parcels them so a whole flow, lines included, can pass between Android components.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Work flow of an order: a header id, a name, a status ("1" finished) and its lines.
 */
public class OrderFlow implements Parcelable {

    private String orderFlowHeaderId;
    private String name;
    private String status;
    private List<OrderFlowLine> orderFlowLineVoList;

    public OrderFlow() {
    }

    /**
     * Mirrors the order used by writeToParcel. The line list is rebuilt through
     * OrderFlowLine.CREATOR, so each line must also write and read its own fields in matching
     * order.
     */
    protected OrderFlow(Parcel in) {
        orderFlowHeaderId = in.readString();
        name = in.readString();
        status = in.readString();
        orderFlowLineVoList = in.createTypedArrayList(OrderFlowLine.CREATOR);
    }

    public static final Creator<OrderFlow> CREATOR = new Creator<OrderFlow>() {
        @Override
        public OrderFlow createFromParcel(Parcel in) {
            return new OrderFlow(in);
        }

        @Override
        public OrderFlow[] newArray(int size) {
            return new OrderFlow[size];
        }
    };

    public String getOrderFlowHeaderId() {
        return orderFlowHeaderId;
    }

    public void setOrderFlowHeaderId(String orderFlowHeaderId) {
        this.orderFlowHeaderId = orderFlowHeaderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderFlowLine> getOrderFlowLineVoList() {
        return orderFlowLineVoList;
    }

    public void setOrderFlowLineVoList(List<OrderFlowLine> orderFlowLineVoList) {
        this.orderFlowLineVoList = orderFlowLineVoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderFlowHeaderId);
        dest.writeString(name);
        dest.writeString(status);
        // writeTypedList writes a null list as a -1 marker, and createTypedArrayList turns that
        // back into null. A flow with no list therefore still has a null list after the round
        // trip, not an empty one.
        dest.writeTypedList(orderFlowLineVoList);
    }
}
