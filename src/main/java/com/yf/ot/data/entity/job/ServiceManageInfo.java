/*
 * Plain mutable holder for one service item's id, name, cover image value, price and commission,
 * with a getter and setter per field. It is not Parcelable, so it cannot be put into an Intent or
 * Bundle as it is.
 */
package com.yf.ot.data.entity.job;

/**
 * Service item of the catalogue.
 */
public class ServiceManageInfo {

    private String serviceId;
    private String serviceName;
    /**
     * Price and commission are primitive doubles, so an instance whose setters were never called
     * reports 0.0 rather than null.
     */
    private double servicePrice;
    private double serviceCommision;
    private String coverImg;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public double getServiceCommision() {
        return serviceCommision;
    }

    public void setServiceCommision(double serviceCommision) {
        this.serviceCommision = serviceCommision;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
