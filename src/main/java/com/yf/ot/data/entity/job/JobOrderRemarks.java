/*
 * Holds one remark on an order, with its text, type code, type description and attached files, and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * share one fixed sequence: orderId, orderRemarkId, type, typeDesc, content, then the file list,
 * which is rebuilt through the CREATOR of JobOrderRemarksFiles.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobOrderRemarks implements Parcelable {

    private String content;
    private String orderId;
    private String orderRemarkId;
    private int type;
    private String typeDesc;
    private List<JobOrderRemarksFiles> orderRemarkFileVoList;

    public JobOrderRemarks() {
    }

    /**
     * Must read in the same sequence writeToParcel writes, which puts content fifth although it is
     * declared first; changing one side alone misaligns every later value.
     */
    protected JobOrderRemarks(Parcel in) {
        orderId = in.readString();
        orderRemarkId = in.readString();
        type = in.readInt();
        typeDesc = in.readString();
        content = in.readString();
        // A file list written as null comes back null; each element is rebuilt by
        // JobOrderRemarksFiles.CREATOR because writeTypedList stores no class names.
        orderRemarkFileVoList = in.createTypedArrayList(JobOrderRemarksFiles.CREATOR);
    }

    public static final Creator<JobOrderRemarks> CREATOR = new Creator<JobOrderRemarks>() {
        @Override
        public JobOrderRemarks createFromParcel(Parcel in) {
            return new JobOrderRemarks(in);
        }

        @Override
        public JobOrderRemarks[] newArray(int size) {
            return new JobOrderRemarks[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderRemarkId() {
        return orderRemarkId;
    }

    public void setOrderRemarkId(String orderRemarkId) {
        this.orderRemarkId = orderRemarkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<JobOrderRemarksFiles> getOrderRemarksFilesVoList() {
        return orderRemarkFileVoList;
    }

    public void setOrderRemarksFilesVoList(List<JobOrderRemarksFiles> orderRemarkFileVoList) {
        this.orderRemarkFileVoList = orderRemarkFileVoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderRemarkId);
        dest.writeInt(type);
        dest.writeString(typeDesc);
        dest.writeString(content);
        dest.writeTypedList(orderRemarkFileVoList);
    }
}
