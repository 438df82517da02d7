/*
 * Carries a named order scene with an integer status and an id, and lets it pass between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: name, status, orderSceneId.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSceneVo implements Parcelable {
    private String name;
    private int status;
    private String orderSceneId;

    public String getName() {
        return name;
    }

    public String getOrderSceneId() {
        return orderSceneId;
    }

    public int getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderSceneId(String orderSceneId) {
        this.orderSceneId = orderSceneId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderSceneVo() {
    }

    /**
     * Called only through CREATOR. A null name or id that was written reads back as null, not as
     * an empty string.
     */
    protected OrderSceneVo(Parcel in) {
        name = in.readString();
        status = in.readInt();
        orderSceneId = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matching the Parcel constructor. Moving a string past the int would
        // shift every later read.
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(orderSceneId);
    }

    /**
     * Android looks up this public static field by name to unparcel the class and arrays of it.
     */
    public static final Creator<OrderSceneVo> CREATOR = new Creator<OrderSceneVo>() {
        @Override
        public OrderSceneVo createFromParcel(Parcel in) {
            return new OrderSceneVo(in);
        }

        @Override
        public OrderSceneVo[] newArray(int size) {
            return new OrderSceneVo[size];
        }
    };
}
