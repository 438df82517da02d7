/*
 * Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so unparcelling always yields a fresh empty object. Any field added later has to be
 * both written and read, in the same order.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Merchant of an order; only carried along in the JobListInfo parcel.
 */
public class OrderMerchant implements Parcelable {

    public OrderMerchant() {
    }

    protected OrderMerchant(Parcel in) {
    }

    public static final Creator<OrderMerchant> CREATOR = new Creator<OrderMerchant>() {
        @Override
        public OrderMerchant createFromParcel(Parcel in) {
            return new OrderMerchant(in);
        }

        @Override
        public OrderMerchant[] newArray(int size) {
            return new OrderMerchant[size];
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
