/*
 * Parcels a remark file's url and id as two strings, written and read in that order by
 * writeToParcel and the Parcel constructor, so both sides must change together.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单备注文件封装类.
 */
public class JobOrderRemarksFiles implements Parcelable {
    private String url;

    private String orderRemarkFileId;

    public JobOrderRemarksFiles() {
    }

    /**
     * Reads url first, then orderRemarkFileId; either one comes back null if it was written as
     * null.
     */
    protected JobOrderRemarksFiles(Parcel in) {
        url = in.readString();
        orderRemarkFileId = in.readString();
    }

    /**
     * JobOrderRemarks passes this to createTypedArrayList to rebuild each file entry of its list.
     */
    public static final Creator<JobOrderRemarksFiles> CREATOR = new Creator<JobOrderRemarksFiles>() {
        @Override
        public JobOrderRemarksFiles createFromParcel(Parcel in) {
            return new JobOrderRemarksFiles(in);
        }

        @Override
        public JobOrderRemarksFiles[] newArray(int size) {
            return new JobOrderRemarksFiles[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderRemarkFileId() {
        return orderRemarkFileId;
    }

    public void setOrderRemarkFileId(String orderRemarkFileId) {
        this.orderRemarkFileId = orderRemarkFileId;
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
