/*
 * Holds a user and place record for an order: ids, dates, contact name and mobile, gender, place
 * code, name, detail and a place string, plus customer name and mobile. It implements both
 * Parcelable, for passing between Android components, and Serializable, for Java serialization,
 * and the two paths work independently of each other. The Parcel constructor and writeToParcel
 * share one fixed field order, which differs from the order in which the fields are declared.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderInfoUser implements Parcelable, Serializable {

    private String id;
    /**
     * Reached through two getter and setter pairs, isIsNewRecord/setIsNewRecord and
     * isNewRecord/setNewRecord, all of which read or write this single field.
     */
    private boolean isNewRecord;
    private String createDate;
    private String updateDate;
    private String placeCode;
    private String address;
    private String houseNumber;
    private String name;
    private String mobile;
    private int gender;
    private String placeName;
    private String placeDetail;
    private String placeLatng;
    private String customerName; // 客户名称
    private String customerMobile;   // 客户手机号
    private String orderId;
    /**
     * Reads in writeToParcel's order: id, isNewRecord as a byte, the two dates, placeCode,
     * address, mobile, gender, name and orderId, then houseNumber through customerMobile. Adding a
     * field means inserting its read and its write at the same position in both methods.
     */
    protected OrderInfoUser(Parcel in) {
        id = in.readString();
        // A byte of 1 written for true reads back as true; any nonzero byte would also read as
        // true.
        isNewRecord = in.readByte() != 0;
        createDate = in.readString();
        updateDate = in.readString();
        placeCode = in.readString();
        address = in.readString();
        mobile = in.readString();
        gender = in.readInt();
        name = in.readString();
        orderId = in.readString();
        houseNumber = in.readString();
        placeName = in.readString();
        placeDetail = in.readString();
        placeLatng = in.readString();
        customerName = in.readString();
        customerMobile = in.readString();
    }

    /**
     * Android rebuilds instances and typed arrays from a Parcel through this field, so it has to
     * stay public static final and keep the name CREATOR.
     */
    public static final Creator<OrderInfoUser> CREATOR = new Creator<OrderInfoUser>() {
        @Override
        public OrderInfoUser createFromParcel(Parcel in) {
            return new OrderInfoUser(in);
        }

        @Override
        public OrderInfoUser[] newArray(int size) {
            return new OrderInfoUser[size];
        }
    };

    /**
     * Used where fields are filled by setters, and leaves strings null, gender 0 and isNewRecord
     * false.
     */
    public OrderInfoUser() {
    }

    public String getAddress() {
        return address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getGender() {
        return gender;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlaceCode() {
        return placeCode;
    }

    public String getPlaceDetail() {
        return placeDetail;
    }

    public String getPlaceLatng() {
        return placeLatng;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Returns the same value as isNewRecord().
     */
    public boolean isIsNewRecord() {
        return isNewRecord;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field as setIsNewRecord, so whichever call runs last wins.
     */
    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    public void setPlaceDetail(String placeDetail) {
        this.placeDetail = placeDetail;
    }

    public void setPlaceLatng(String placeLatng) {
        this.placeLatng = placeLatng;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every declared field, so a Parcel round trip restores the whole object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isNewRecord ? 1 : 0));
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(placeCode);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeInt(gender);
        dest.writeString(name);
        dest.writeString(orderId);
        dest.writeString(houseNumber);
        dest.writeString(placeName);
        dest.writeString(placeDetail);
        dest.writeString(placeLatng);
        dest.writeString(customerName);
        dest.writeString(customerMobile);
    }
}
