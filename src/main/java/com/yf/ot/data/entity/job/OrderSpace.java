/*
 * Groups order product entries under a space name and makes the group Parcelable. The product list
 * is written with writeTypedList and read back element by element through
 * OrderProductInfo.CREATOR, so each element's own parcel format must stay in step on both sides.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderSpace implements Parcelable {
    private String spaceName;
    private List<OrderProductInfo> orderProductInfoVoList;

    /**
     * Both getter names return the same field, so either one sees a list set through either
     * setter.
     */
    public List<OrderProductInfo> getOrderProductInfoList() {
        return orderProductInfoVoList;
    }

    public List<OrderProductInfo> getOrderProductInfoVoList() {
        return orderProductInfoVoList;
    }

    public String getSpaceName() {
        return spaceName;
    }

    /**
     * Has the same effect as setOrderProductInfoVoList; the two setters overwrite one shared
     * field.
     */
    public void setOrderProductInfoList(List<OrderProductInfo> orderProductInfoVoList) {
        this.orderProductInfoVoList = orderProductInfoVoList;
    }

    public void setOrderProductInfoVoList(List<OrderProductInfo> orderProductInfoVoList) {
        this.orderProductInfoVoList = orderProductInfoVoList;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public OrderSpace() {
    }

    protected OrderSpace(Parcel in) {
        spaceName = in.readString();
        // A list written as null reads back as null rather than as an empty list.
        orderProductInfoVoList = in.createTypedArrayList(OrderProductInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceName);
        dest.writeTypedList(orderProductInfoVoList);
    }

    public static final Creator<OrderSpace> CREATOR = new Creator<OrderSpace>() {
        @Override
        public OrderSpace createFromParcel(Parcel in) {
            return new OrderSpace(in);
        }

        @Override
        public OrderSpace[] newArray(int size) {
            return new OrderSpace[size];
        }
    };
}
