/*
 * Carries one red envelope record (owner id, type, description, status and envelope id) as a
 * mutable bean that can be parcelled or Java-serialized. The Parcel constructor reads the five
 * values as string, int, string, int, string, in the same order writeToParcel writes them, so a
 * change on one side must be mirrored on the other. UserInfo rebuilds its userRedEnvelopeVoList
 * through this class's CREATOR, so this layout is nested inside UserInfo's parcel stream.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserRedEnvelope implements Parcelable, Serializable {
    /**
     * 用户Id
     */
    private String userId;

    /**
     * 红包类型(0：普通，1：首单)
     */
    private int type;

    /**
     * 描述
     */
    private String description;

    /**
     * 状态（0：已失效，1：可用，2：已使用）
     */
    private int status;

    /**
     * 红包id
     */
    private String redEnvelopeId;

    /**
     * Reading type before userId here would interpret string data as an int and shift every later
     * value.
     */
    protected UserRedEnvelope(Parcel in) {
        userId = in.readString();
        type = in.readInt();
        description = in.readString();
        status = in.readInt();
        redEnvelopeId = in.readString();
    }

    public UserRedEnvelope() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeString(redEnvelopeId);
    }

    /**
     * UserInfo's Parcel constructor passes this object to createTypedArrayList, so renaming it or
     * making it non-public breaks unparcelling of UserInfo too.
     */
    public static final Creator<UserRedEnvelope> CREATOR = new Creator<UserRedEnvelope>() {
        @Override
        public UserRedEnvelope createFromParcel(Parcel in) {
            return new UserRedEnvelope(in);
        }

        @Override
        public UserRedEnvelope[] newArray(int size) {
            return new UserRedEnvelope[size];
        }
    };
}
