/*
 * Holds the open type and sources strings of a push message's content, and makes them Parcelable
 * so the object can be written to and rebuilt from an Android Parcel; PushInfo embeds it as its
 * content field.
 */
package com.yf.ot.data.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：Push内容信息
 */

public class PushContentInfo implements Parcelable {
    private String openType;
    private String sources;

    public PushContentInfo() {
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    @Override
    public String toString() {
        return "PushContentInfo{" +
                "openType='" + openType + '\'' +
                ", sources='" + sources + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, openType then
        // sources; swapping either side would put each value into the other's field.
        dest.writeString(this.openType);
        dest.writeString(this.sources);
    }

    protected PushContentInfo(Parcel in) {
        this.openType = in.readString();
        this.sources = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PushContentInfo> CREATOR = new Parcelable.Creator<PushContentInfo>() {
        @Override
        public PushContentInfo createFromParcel(Parcel source) {
            return new PushContentInfo(source);
        }

        @Override
        public PushContentInfo[] newArray(int size) {
            return new PushContentInfo[size];
        }
    };
}
