/*
 * Holds a person attached to an order: an integer type plus name, mobile and avatar strings, all
 * parcelled. The int is written first and read first, and the three strings follow in the same
 * order on both sides.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderUserInfo implements Parcelable {
    /**
     * Callers give this value its meaning. A new instance holds 0 until setType is called or a
     * parcel is read.
     */
    private int type;
    private String name;
    private String mobile;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderUserInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly. A new field has to be added at the same position in
     * both methods, or every later value lands in the wrong field.
     */
    protected OrderUserInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        mobile = in.readString();
        avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(avatar);
    }

    public static final Creator<OrderUserInfo> CREATOR = new Creator<OrderUserInfo>() {
        @Override
        public OrderUserInfo createFromParcel(Parcel in) {
            return new OrderUserInfo(in);
        }

        @Override
        public OrderUserInfo[] newArray(int size) {
            return new OrderUserInfo[size];
        }
    };
}
