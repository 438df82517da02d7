/*
 * Job option with an id and a display name. It can be passed between Android components as a
 * Parcelable, and it also implements Serializable. The parcel holds id and then name, both as
 * strings. The Parcel constructor reads them in that same order.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 职业
 */
public class JobEntry implements Parcelable, Serializable {

    private String id;
    private String name;

    public JobEntry() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or the values swap.
     */
    protected JobEntry(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<JobEntry> CREATOR = new Creator<JobEntry>() {
        @Override
        public JobEntry createFromParcel(Parcel in) {
            return new JobEntry(in);
        }

        @Override
        public JobEntry[] newArray(int size) {
            return new JobEntry[size];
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
