/*
 * Carries a push message's title, description and nested PushContentInfo, and flattens all three
 * into an Android Parcel in a fixed order that the Parcel constructor reads back.
 */
package com.yf.ot.data.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：Push信息
 */

public class PushInfo implements Parcelable {

    private String title;
    private String desc;
    private PushContentInfo content;

    public PushInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PushContentInfo getContent() {
        return content;
    }

    public void setContent(PushContentInfo content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // The nested content is written together with its class name, so a null content is allowed
        // and reads back as null.
        dest.writeParcelable(this.content, flags);
    }

    protected PushInfo(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        // Reads follow the write order of title, desc, content; PushContentInfo's class loader is
        // passed so the nested CREATOR can be found even when the default loader cannot see app
        // classes.
        this.content = in.readParcelable(PushContentInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
