/*
 * Fieldless Parcelable: nothing is written to the Parcel and nothing is read back, so each
 * unparcelled instance is simply new and empty. Adding a field requires matching changes in
 * writeToParcel and the Parcel constructor.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Servant of an order; only carried along in the JobListInfo parcel.
 */
public class OrderServant implements Parcelable {

    public OrderServant() {
    }

    protected OrderServant(Parcel in) {
    }

    public static final Creator<OrderServant> CREATOR = new Creator<OrderServant>() {
        @Override
        public OrderServant createFromParcel(Parcel in) {
            return new OrderServant(in);
        }

        @Override
        public OrderServant[] newArray(int size) {
            return new OrderServant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
