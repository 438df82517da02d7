/*
 * Holds service text, a creation time as a long, a service id and a list of image strings, and
 * flattens them into an Android Parcel. writeToParcel and the Parcel constructor share one fixed
 * field order: content, createDate, serviceId, imgs.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderServiceContent implements Parcelable {
    private String content;
    /**
     * This is a long, so it is written with writeLong and must be read with readLong. Reading it
     * as an int would put every later field out of step.
     */
    private long createDate;
    private String serviceId;
    private List<String> imgs;

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }



    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public OrderServiceContent() {
    }

    protected OrderServiceContent(Parcel in) {
        content = in.readString();
        createDate = in.readLong();
        serviceId = in.readString();
        // createStringArrayList builds a new ArrayList, or returns null when a null list was
        // written, so null and empty stay distinct after a round trip.
        imgs = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createDate);
        dest.writeString(serviceId);
        dest.writeStringList(imgs);
    }

    public static final Creator<OrderServiceContent> CREATOR = new Creator<OrderServiceContent>() {
        @Override
        public OrderServiceContent createFromParcel(Parcel in) {
            return new OrderServiceContent(in);
        }

        @Override
        public OrderServiceContent[] newArray(int size) {
            return new OrderServiceContent[size];
        }
    };
}
