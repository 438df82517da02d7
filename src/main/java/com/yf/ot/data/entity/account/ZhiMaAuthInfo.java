/*
 * Holds the outcome of an authorization check (a success flag, bizNo, subMsg, passed and body) and
 * lets it travel through an Android Parcel. writeToParcel and the Parcel constructor agree on one
 * byte for success followed by four strings in fixed order, and CREATOR rebuilds instances from
 * that layout.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class ZhiMaAuthInfo implements Parcelable {
    /**
     * success : true
     * subMsg : 认证通过
     * passed : true
     * body : null
     */

    private boolean success;
    private String bizNo;
    private String subMsg;
    /**
     * Kept as a String rather than a boolean, so a textual value from the response is stored as is
     * and callers must compare the text themselves.
     */
    private String passed;
    private String body;

    protected ZhiMaAuthInfo(Parcel in) {
        // Any non-zero byte counts as true, mirroring the 1 or 0 that writeToParcel writes.
        success = in.readByte() != 0;
        bizNo = in.readString();
        subMsg = in.readString();
        passed = in.readString();
        body = in.readString();
    }

    public ZhiMaAuthInfo() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getPassed() {
        return passed;
    }

    public void setPassed(String passed) {
        this.passed = passed;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success is written as a single byte, 1 for true and 0 for false. It must stay first so
        // that the four strings after it stay in step with the reader.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(bizNo);
        dest.writeString(subMsg);
        dest.writeString(passed);
        dest.writeString(body);
    }

    public static final Creator<ZhiMaAuthInfo> CREATOR = new Creator<ZhiMaAuthInfo>() {
        @Override
        public ZhiMaAuthInfo createFromParcel(Parcel in) {
            return new ZhiMaAuthInfo(in);
        }

        @Override
        public ZhiMaAuthInfo[] newArray(int size) {
            return new ZhiMaAuthInfo[size];
        }
    };
}
