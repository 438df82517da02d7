/*
 * Describes one service line on an order: ids, name, unit price, count, commission and a cover
 * image, carried between Android components as a Parcelable. Strings, doubles and the int count
 * are written and read in one fixed sequence: id, serviceId, serviceName, servicePrice,
 * serviceNum, serviceCommision, coverImg. The parcel has no field tags, so it depends only on
 * position.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceOrderInfo implements Parcelable {
    private String id;
    private String serviceId;
    private String serviceName;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding. For example, 0.1 plus
     * 0.2 gives 0.30000000000000004, so comparisons of computed amounts should allow for a small
     * difference.
     */
    private double servicePrice;
    private int serviceNum;
    private double serviceCommision;
    private String coverImg;

    public String getCoverImg() {
        return coverImg;
    }

    public String getId() {
        return id;
    }

    public double getServiceCommision() {
        return serviceCommision;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceCommision(double serviceCommision) {
        this.serviceCommision = serviceCommision;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public ServiceOrderInfo() {
    }

    /**
     * Two doubles sit on either side of the int count. Reading serviceNum with readDouble would
     * consume eight bytes instead of four and misalign serviceCommision and coverImg.
     */
    protected ServiceOrderInfo(Parcel in) {
        id = in.readString();
        serviceId = in.readString();
        serviceName = in.readString();
        servicePrice = in.readDouble();
        serviceNum = in.readInt();
        serviceCommision = in.readDouble();
        coverImg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeDouble(servicePrice);
        dest.writeInt(serviceNum);
        dest.writeDouble(serviceCommision);
        dest.writeString(coverImg);
    }

    /**
     * Android uses this required public static field to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<ServiceOrderInfo> CREATOR = new Creator<ServiceOrderInfo>() {
        @Override
        public ServiceOrderInfo createFromParcel(Parcel in) {
            return new ServiceOrderInfo(in);
        }

        @Override
        public ServiceOrderInfo[] newArray(int size) {
            return new ServiceOrderInfo[size];
        }
    };
}
