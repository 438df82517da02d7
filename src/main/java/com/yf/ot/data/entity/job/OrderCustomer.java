/*
 * Holds one order customer's id, name, mobile, address and location strings, and moves them
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must handle the
 * five strings in the same order, because a Parcel carries no field names.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Customer of an order; location is "lng,lat".
 */
public class OrderCustomer implements Parcelable {

    private String orderCustomerId;
    private String name;
    private String mobile;
    private String address;
    private String location;

    public OrderCustomer() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, mobile, address, location. A
     * field added on one side must be added at the same position on the other side, or every later
     * field shifts into the wrong slot.
     */
    protected OrderCustomer(Parcel in) {
        orderCustomerId = in.readString();
        name = in.readString();
        mobile = in.readString();
        address = in.readString();
        location = in.readString();
    }

    /**
     * Parcel readers such as getParcelableExtra use this to rebuild instances. newArray only
     * allocates an array of the given size whose slots are all null.
     */
    public static final Creator<OrderCustomer> CREATOR = new Creator<OrderCustomer>() {
        @Override
        public OrderCustomer createFromParcel(Parcel in) {
            return new OrderCustomer(in);
        }

        @Override
        public OrderCustomer[] newArray(int size) {
            return new OrderCustomer[size];
        }
    };

    public String getOrderCustomerId() {
        return orderCustomerId;
    }

    public void setOrderCustomerId(String orderCustomerId) {
        this.orderCustomerId = orderCustomerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderCustomerId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(location);
    }
}
