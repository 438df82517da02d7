/*
 * Data holder for an order's installation report, read from JobReportResponse. It records the
 * order and servant ids, machine details, a warranty start time, customer contact and location
 * fields, the install type, remarks and a list of report image strings. The class has no logic.
 * Each accessor reads or writes exactly one field with no checks or conversion.
 */
package com.yf.ot.data.entity.job;

import java.util.List;

/**
 * Installation report of an order.
 */
public class JobReportInfo {

    private String orderId;
    private String servantId;
    private String machineVersion;
    private String serialNumber;
    /**
     * Stored as a raw long; nothing here sets its unit or format.
     */
    private long warrantyStartTime;
    private String debitNo;
    private String customerId;
    private String customerMobile;
    private String customerName;
    private String customerPlace;
    private String customerAddress;
    /**
     * A primitive int, so it reads 0 whenever no value has been set.
     */
    private int installType;
    private String installRemarks;
    /**
     * The getter returns and the setter stores this same list object, so changes made through
     * either one are visible to all holders, and the value may be null.
     */
    private List<String> reportImgs;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServantId() {
        return servantId;
    }

    public void setServantId(String servantId) {
        this.servantId = servantId;
    }

    public String getMachineVersion() {
        return machineVersion;
    }

    public void setMachineVersion(String machineVersion) {
        this.machineVersion = machineVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getWarrantyStartTime() {
        return warrantyStartTime;
    }

    public void setWarrantyStartTime(long warrantyStartTime) {
        this.warrantyStartTime = warrantyStartTime;
    }

    public String getDebitNo() {
        return debitNo;
    }

    public void setDebitNo(String debitNo) {
        this.debitNo = debitNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPlace() {
        return customerPlace;
    }

    public void setCustomerPlace(String customerPlace) {
        this.customerPlace = customerPlace;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public String getInstallRemarks() {
        return installRemarks;
    }

    public void setInstallRemarks(String installRemarks) {
        this.installRemarks = installRemarks;
    }

    public List<String> getReportImgs() {
        return reportImgs;
    }

    public void setReportImgs(List<String> reportImgs) {
        this.reportImgs = reportImgs;
    }
}
