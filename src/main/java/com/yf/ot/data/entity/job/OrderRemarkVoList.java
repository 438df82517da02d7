/*
 * Holds one remark on an order: the order and remark ids, an int type with a text description, the
 * content and a list of attached files. It passes through an Android Parcel by writing the scalar
 * fields first and the file list last. The constructor reads them back in that order and rebuilds
 * each file through OrderRemarkFileVoList.CREATOR.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderRemarkVoList implements Parcelable {

    private String orderId;
    private String orderRemarkId;
    private int type;
    private String typeDesc;
    private String content;
    /**
     * Null until set or unparcelled, and a null list stays null after a Parcel round trip.
     */
    private List<OrderRemarkFileVoList> orderRemarkFileVoList;

    protected OrderRemarkVoList(Parcel in) {
        orderId = in.readString();
        orderRemarkId = in.readString();
        // type and typeDesc are parcelled independently, so nothing keeps the two consistent.
        type = in.readInt();
        typeDesc = in.readString();
        content = in.readString();
        // Must be the last read because writeTypedList runs last in writeToParcel, and the count
        // it reads decides how many file items follow.
        orderRemarkFileVoList = in.createTypedArrayList(OrderRemarkFileVoList.CREATOR);
    }

    public static final Creator<OrderRemarkVoList> CREATOR = new Creator<OrderRemarkVoList>() {
        @Override
        public OrderRemarkVoList createFromParcel(Parcel in) {
            return new OrderRemarkVoList(in);
        }

        @Override
        public OrderRemarkVoList[] newArray(int size) {
            return new OrderRemarkVoList[size];
        }
    };

    /**
     * Leaves the strings and the list null and type 0.
     */
    public OrderRemarkVoList() {
    }

    public String getContent() {
        return content;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<OrderRemarkFileVoList> getOrderRemarkFileVoList() {
        return orderRemarkFileVoList;
    }

    public String getOrderRemarkId() {
        return orderRemarkId;
    }

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderRemarkFileVoList(List<OrderRemarkFileVoList> orderRemarkFileVoList) {
        this.orderRemarkFileVoList = orderRemarkFileVoList;
    }

    public void setOrderRemarkId(String orderRemarkId) {
        this.orderRemarkId = orderRemarkId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderRemarkId);
        dest.writeInt(type);
        dest.writeString(typeDesc);
        dest.writeString(content);
        dest.writeTypedList(orderRemarkFileVoList);
    }
}
