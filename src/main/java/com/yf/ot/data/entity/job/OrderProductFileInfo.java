/*
 * Holds a file's url, title and sample url, and can be passed through an Android Parcel.
 * OrderProductInfo and OrderScene parcel lists of it as typed lists and rebuild each item through
 * CREATOR.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductFileInfo implements Parcelable {

    private String url;
    private String title;
    private String sampleUrl;

    /**
     * Reads url, title and sampleUrl in the same order that writeToParcel writes them.
     */
    protected OrderProductFileInfo(Parcel in) {
        url = in.readString();
        title = in.readString();
        sampleUrl = in.readString();
    }

    public static final Creator<OrderProductFileInfo> CREATOR = new Creator<OrderProductFileInfo>() {
        @Override
        public OrderProductFileInfo createFromParcel(Parcel in) {
            return new OrderProductFileInfo(in);
        }

        @Override
        public OrderProductFileInfo[] newArray(int size) {
            return new OrderProductFileInfo[size];
        }
    };

    /**
     * Leaves all three strings null until the setters run.
     */
    public OrderProductFileInfo() {
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(sampleUrl);
    }
}
