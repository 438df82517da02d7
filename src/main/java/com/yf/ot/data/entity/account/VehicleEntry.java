/*
 * Vehicle option with an id and a display name. It can be passed between Android components as a
 * Parcelable, and it also implements Serializable. The parcel holds id and then name, both as
 * strings. The Parcel constructor reads them back in the same order.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 交通工具
 */
public class VehicleEntry implements Parcelable, Serializable {

    private String id;
    private String name;

    public VehicleEntry() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or id and name swap.
     */
    protected VehicleEntry(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<VehicleEntry> CREATOR = new Creator<VehicleEntry>() {
        @Override
        public VehicleEntry createFromParcel(Parcel in) {
            return new VehicleEntry(in);
        }

        @Override
        public VehicleEntry[] newArray(int size) {
            return new VehicleEntry[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
