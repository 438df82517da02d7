/*
 * Describes one accessory line item: ids, name, price, image, number, model, quantity and
 * commission, all held as mutable fields. It implements Parcelable so these items can be passed
 * between Android components. The Parcel constructor and writeToParcel share one field order.
 * GadgetResponse delivers them as a ListResult.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class GadgetInfo implements Parcelable{
    //配备id
    private String id;
    //配件Id
    private String accesId;
    //配件名称
    private String accesName;
    //配件价格
    private double accesPrice;
    //配件主图
    private String coverImg;
    //配件编号
    private String accessoryNo;
    //配件型号
    private String accessoryModel;
    //配件数量
    private int accesNum;
    //提成金额
    private double accesCommision;

    /**
     * Commission is a double kept separately from price; nothing here derives it from accesPrice
     * or accesNum.
     */
    public double getAccesCommision() {
        return accesCommision;
    }

    public void setAccesCommision(double accesCommision) {
        this.accesCommision = accesCommision;
    }

    public GadgetInfo(){
    }

    public String getAccesId() {
        return accesId;
    }

    public String getAccesName() {
        return accesName;
    }

    /**
     * Quantity is an int with no lower bound checked; zero or negative values are stored as given.
     */
    public int getAccesNum() {
        return accesNum;
    }

    /**
     * Prices are doubles, so a sum like 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3; round
     * before display or comparison.
     */
    public double getAccesPrice() {
        return accesPrice;
    }

    public String getAccessoryModel() {
        return accessoryModel;
    }

    public String getAccessoryNo() {
        return accessoryNo;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setAccesId(String accesId) {
        this.accesId = accesId;
    }

    public void setAccesName(String accesName) {
        this.accesName = accesName;
    }

    public void setAccesNum(int accesNum) {
        this.accesNum = accesNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccesPrice(double accesPrice) {
        this.accesPrice = accesPrice;
    }

    public void setAccessoryModel(String accessoryModel) {
        this.accessoryModel = accessoryModel;
    }

    public void setAccessoryNo(String accessoryNo) {
        this.accessoryNo = accessoryNo;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Read order must match writeToParcel exactly: id, accesId, accesName, accesPrice, coverImg,
     * accessoryNo, accessoryModel, accesNum, accesCommision.
     */
    protected GadgetInfo(Parcel in) {
        id= in.readString();
        accesId= in.readString();
        accesName= in.readString();
        accesPrice= in.readDouble();
        coverImg= in.readString();
        accessoryNo= in.readString();
        accessoryModel= in.readString();
        accesNum = in.readInt();
        accesCommision = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nine fields in the same order the Parcel constructor reads them. A new field
        // must be added at the same position in both.
        dest.writeString(id);
        dest.writeString(accesId);
        dest.writeString(accesName);
        dest.writeDouble(accesPrice);
        dest.writeString(coverImg);
        dest.writeString(accessoryNo);
        dest.writeString(accessoryModel);
        dest.writeInt(accesNum);
        dest.writeDouble(accesCommision);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild GadgetInfo instances and arrays from a
     * Parcel.
     */
    public static final Creator<GadgetInfo> CREATOR = new Creator<GadgetInfo>() {
        @Override
        public GadgetInfo createFromParcel(Parcel in) {
            return new GadgetInfo(in);
        }

        @Override
        public GadgetInfo[] newArray(int size) {
            return new GadgetInfo[size];
        }
    };
}
