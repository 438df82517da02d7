/*
 * Merchant record that can pass between Android components as a Parcel and also through Java
 * serialization. The Parcel constructor and writeToParcel handle the same seven fields in the same
 * order, beginning with name, not in declaration order. Both lists must stay in step: adding,
 * dropping or moving a field on one side shifts every later read onto the wrong value.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fields are package-private, so classes in the same package can reach them without the accessors.
 */
public class MerchantInfo implements Parcelable,Serializable {
    String avatar;
    long createDate;
    String mobile;
    String name;
    String remarks;
    int status;
    String merchantId;

    public MerchantInfo() {
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * The three typed reads here (strings, long, int) must match the write calls one for one;
     * reading status before mobile, for example, would take an int from a string slot.
     */
    protected MerchantInfo(Parcel in) {
        name = in.readString();
        createDate = in.readLong();
        avatar = in.readString();
        mobile = in.readString();
        status = in.readInt();
        remarks = in.readString();
        merchantId = in.readString();
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild single instances and
     * arrays.
     */
    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // same order as the Parcel constructor reads
        parcel.writeString(name);
        parcel.writeLong(createDate);
        parcel.writeString(avatar);
        parcel.writeString(mobile);
        parcel.writeInt(status);
        parcel.writeString(remarks);
        parcel.writeString(merchantId);
    }
}
