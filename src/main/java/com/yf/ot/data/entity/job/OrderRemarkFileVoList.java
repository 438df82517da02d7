/*
 * Holds one file attached to an order remark, its url and its id, and passes it through an Android
 * Parcel. OrderRemarkVoList parcels a list of these as a typed list and rebuilds each one through
 * CREATOR.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRemarkFileVoList implements Parcelable {

    private String url;
    private String orderRemarkFileId;

    /**
     * Reads url and then orderRemarkFileId, the order in which writeToParcel writes them; swapping
     * either side would swap the two values.
     */
    protected OrderRemarkFileVoList(Parcel in) {
        url = in.readString();
        orderRemarkFileId = in.readString();
    }

    public static final Creator<OrderRemarkFileVoList> CREATOR = new Creator<OrderRemarkFileVoList>() {
        @Override
        public OrderRemarkFileVoList createFromParcel(Parcel in) {
            return new OrderRemarkFileVoList(in);
        }

        @Override
        public OrderRemarkFileVoList[] newArray(int size) {
            return new OrderRemarkFileVoList[size];
        }
    };

    /**
     * Leaves both strings null until they are set.
     */
    public OrderRemarkFileVoList() {
    }

    public String getOrderRemarkFileId() {
        return orderRemarkFileId;
    }

    public String getUrl() {
        return url;
    }

    public void setOrderRemarkFileId(String orderRemarkFileId) {
        this.orderRemarkFileId = orderRemarkFileId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(orderRemarkFileId);
    }
}
