/*
 * Holds a name, an int status and an id for an order flow header, and lets instances travel in an
 * Android Parcel. writeToParcel and the Parcel constructor form a pair that handles name, then
 * status, then id, and CREATOR calls that constructor to rebuild an object.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFlowHeader implements Parcelable {

    private String name;
    private int status;
    private String orderFlowHeaderId;

    /**
     * Must read the fields in exactly the order writeToParcel writes them, because a mismatch
     * would shift every later value into the wrong field.
     */
    protected OrderFlowHeader(Parcel in) {
        name = in.readString();
        status = in.readInt();
        orderFlowHeaderId = in.readString();
    }

    public static final Creator<OrderFlowHeader> CREATOR = new Creator<OrderFlowHeader>() {
        @Override
        public OrderFlowHeader createFromParcel(Parcel in) {
            return new OrderFlowHeader(in);
        }

        @Override
        public OrderFlowHeader[] newArray(int size) {
            return new OrderFlowHeader[size];
        }
    };

    /**
     * Leaves name and id null and status 0 until the setters run.
     */
    public OrderFlowHeader() {
    }

    public String getName() {
        return name;
    }

    public String getOrderFlowHeaderId() {
        return orderFlowHeaderId;
    }

    public int getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderFlowHeaderId(String orderFlowHeaderId) {
        this.orderFlowHeaderId = orderFlowHeaderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(orderFlowHeaderId);
    }
}
