/*
 * Certificate record holding ids, brand, cover images, status and validity fields, passed between
 * Android components as a Parcel or through Java serialization. The Parcel constructor and
 * writeToParcel handle the same fifteen fields in the same order: three ints (yesOrNo, status,
 * timeLimit) and twelve strings. Any field that is added, removed or moved must change in both
 * places at the same position, or every later field is read from the wrong slot.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCertificate implements Parcelable,Serializable{

    private String name;
    private String coverImgYes;
    private String id;
    private String coverImgNo;
    private int yesOrNo;
    private String productBrandId;
    private String productBrandName;
    private String certificateId;
    private String coverImg;
    private String servantCertificateId;
    private String servantCertificateNo;
    private int status;
    /**
     * Both dates are kept as plain strings; nothing in this class parses or compares them.
     */
    private String expiryDate;
    private String effectiveDate;
    private int timeLimit;

    public UserCertificate() {
    }

    /**
     * Reads mirror writeToParcel exactly; if one side skipped coverImgNo, the following readInt
     * would land on a string slot and every later field would be misread.
     */
    protected UserCertificate(Parcel in) {
        name = in.readString();
        coverImgYes = in.readString();
        id = in.readString();
        coverImgNo = in.readString();
        yesOrNo = in.readInt();
        productBrandId = in.readString();
        productBrandName = in.readString();
        certificateId = in.readString();
        coverImg = in.readString();
        servantCertificateId = in.readString();
        servantCertificateNo = in.readString();
        status = in.readInt();
        expiryDate = in.readString();
        effectiveDate = in.readString();
        timeLimit = in.readInt();
    }

    /**
     * The Parcelable framework looks up this static CREATOR field by name, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Creator<UserCertificate> CREATOR = new Creator<UserCertificate>() {
        @Override
        public UserCertificate createFromParcel(Parcel in) {
            return new UserCertificate(in);
        }

        @Override
        public UserCertificate[] newArray(int size) {
            return new UserCertificate[size];
        }
    };

    public String getCertificateId() {
        return certificateId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCoverImgNo() {
        return coverImgNo;
    }

    public String getCoverImgYes() {
        return coverImgYes;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public String getServantCertificateId() {
        return servantCertificateId;
    }

    public String getServantCertificateNo() {
        return servantCertificateNo;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getYesOrNo() {
        return yesOrNo;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCoverImgNo(String coverImgNo) {
        this.coverImgNo = coverImgNo;
    }

    public void setCoverImgYes(String coverImgYes) {
        this.coverImgYes = coverImgYes;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public void setServantCertificateId(String servantCertificateId) {
        this.servantCertificateId = servantCertificateId;
    }

    public void setServantCertificateNo(String servantCertificateNo) {
        this.servantCertificateNo = servantCertificateNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setYesOrNo(int yesOrNo) {
        this.yesOrNo = yesOrNo;
    }

    /**
     * Returns the same instance as the public CREATOR field, for callers that go through an
     * accessor.
     */
    public static Creator<UserCertificate> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coverImgYes);
        dest.writeString(id);
        dest.writeString(coverImgNo);
        dest.writeInt(yesOrNo);
        dest.writeString(productBrandId);
        dest.writeString(productBrandName);
        dest.writeString(certificateId);
        dest.writeString(coverImg);
        dest.writeString(servantCertificateId);
        dest.writeString(servantCertificateNo);
        dest.writeInt(status);
        dest.writeString(expiryDate);
        dest.writeString(effectiveDate);
        dest.writeInt(timeLimit);
    }
}
