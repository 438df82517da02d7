/*
 * Holds a case's title and content strings and parcels them so a case can be handed between
 * Android components.
 */
package com.yf.ot.data.entity.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Case attached to an order: a title and the address of its page.
 */
public class CaseInfo implements Parcelable {

    private String title;
    private String content;

    public CaseInfo() {
    }

    /**
     * Reads title and then content, the same order writeToParcel writes them. Swapping the order
     * on either side would swap the two values after unparcelling, with no error raised.
     */
    protected CaseInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<CaseInfo> CREATOR = new Creator<CaseInfo>() {
        @Override
        public CaseInfo createFromParcel(Parcel in) {
            return new CaseInfo(in);
        }

        @Override
        public CaseInfo[] newArray(int size) {
            return new CaseInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }
}
