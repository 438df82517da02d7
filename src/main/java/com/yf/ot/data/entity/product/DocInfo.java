/*
 * Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads nothing,
 * so a round trip always produces an empty new instance. Any new field must be written and read in
 * matching order.
 */
package com.yf.ot.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Document of a product; only carried along in the ProductInfo parcel.
 */
public class DocInfo implements Parcelable {

    public DocInfo() {
    }

    protected DocInfo(Parcel in) {
    }

    public static final Creator<DocInfo> CREATOR = new Creator<DocInfo>() {
        @Override
        public DocInfo createFromParcel(Parcel in) {
            return new DocInfo(in);
        }

        @Override
        public DocInfo[] newArray(int size) {
            return new DocInfo[size];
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
