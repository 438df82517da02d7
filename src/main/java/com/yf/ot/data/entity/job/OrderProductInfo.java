/*
 * Holds one product in an order: its type, brand, name and cover image, attached files, question
 * and tag lists, service and photo status ints, plus flow and scene ids with their statuses. When
 * a nested OrderFlowHeader is set, the two flow getters take their id and status from it instead
 * of from the flat fields. The class travels through an Android Parcel, where nested lists are
 * written as typed lists and rebuilt with OrderProductFileInfo.CREATOR and JobQuestion.CREATOR.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderProductInfo implements Parcelable {
    private String productTypeId;
    private String productTypeName;

    private List<OrderProductFileInfo> orderProductFilesList;

    private String productBrandName;
    private String productName;

    private String productCoverImg;

    private String orderFlowHeaderId;

    /**
     * When non-null, getOrderFlowHeaderId and getOrderFlowStatus read from it and ignore
     * orderFlowHeaderId and orderFlowStatus.
     */
    private OrderFlowHeader orderFlowHeaderVo;

    public OrderFlowHeader getOrderFlowHeaderVo() {
        return orderFlowHeaderVo;
    }

    public void setOrderFlowHeaderVo(OrderFlowHeader orderFlowHeaderVo) {
        this.orderFlowHeaderVo = orderFlowHeaderVo;
    }

    private String orderSceneId;
    private int orderSceneStatus;

    /**
     * Kept apart from orderSceneId and orderSceneStatus, and no getter combines them.
     */
    private OrderSceneVo orderSceneVo;

    private int orderFlowStatus;

    private String orderProductId;

    private List<String> files;

    private int completionPhotoStatus;

    private int serviceType;

    private List<JobQuestion> questions;

    private List<String> tags;

    /**
     * Reads in writeToParcel's order. orderFlowHeaderVo, orderSceneVo and files are not parcelled
     * and come back null.
     */
    protected OrderProductInfo(Parcel in) {
        productTypeId = in.readString();
        productTypeName = in.readString();
        // A null list written by writeTypedList comes back null here, while an empty one comes
        // back as an empty ArrayList.
        orderProductFilesList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
        productBrandName = in.readString();
        productName = in.readString();
        productCoverImg = in.readString();
        orderFlowHeaderId = in.readString();
        orderSceneId = in.readString();
        orderFlowStatus = in.readInt();
        orderSceneStatus = in.readInt();
        orderProductId = in.readString();
        completionPhotoStatus = in.readInt();
        serviceType = in.readInt();
        // Each question is rebuilt one by one through JobQuestion's CREATOR.
        questions = in.createTypedArrayList(JobQuestion.CREATOR);
        // Reads a string list written by writeStringList, and a null list stays null.
        tags = in.createStringArrayList();
    }

    /**
     * Android and typed-list readers use this to rebuild instances from a Parcel.
     */
    public static final Creator<OrderProductInfo> CREATOR = new Creator<OrderProductInfo>() {
        @Override
        public OrderProductInfo createFromParcel(Parcel in) {
            return new OrderProductInfo(in);
        }

        @Override
        public OrderProductInfo[] newArray(int size) {
            return new OrderProductInfo[size];
        }
    };

    /**
     * Leaves the lists and the header null, so getOrderFlowHeaderId returns the flat field until a
     * header is set.
     */
    public OrderProductInfo() {
    }

    public int getCompletionPhotoStatus() {
        return completionPhotoStatus;
    }

    public List<String> getFiles() {
        return files;
    }

    // The nested header, when present, takes precedence over the flat field.
    public String getOrderFlowHeaderId() {
        // Example: a header id "h1" with a flat field "f1" gives "h1", and with no header the
        // result is "f1".
        return orderFlowHeaderVo != null ? orderFlowHeaderVo.getOrderFlowHeaderId() : orderFlowHeaderId;
    }

    public int getOrderFlowStatus() {
        // The same precedence applies to status: a header with status 2 hides an orderFlowStatus
        // of 5.
        return orderFlowHeaderVo != null ? orderFlowHeaderVo.getStatus() : orderFlowStatus;
    }

    public List<OrderProductFileInfo> getOrderProductFilesList() {
        return orderProductFilesList;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public String getOrderSceneId() {
        return orderSceneId;
    }

    public int getOrderSceneStatus() {
        return orderSceneStatus;
    }

    public OrderSceneVo getOrderSceneVo() {
        return orderSceneVo;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public String getProductCoverImg() {
        return productCoverImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public List<JobQuestion> getQuestions() {
        return questions;
    }

    public int getServiceType() {
        return serviceType;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setCompletionPhotoStatus(int completionPhotoStatus) {
        this.completionPhotoStatus = completionPhotoStatus;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    /**
     * Changes only the flat field, so the getter ignores this value while orderFlowHeaderVo is
     * set.
     */
    public void setOrderFlowHeaderId(String orderFlowHeaderId) {
        this.orderFlowHeaderId = orderFlowHeaderId;
    }

    /**
     * Likewise ignored by getOrderFlowStatus while orderFlowHeaderVo is set.
     */
    public void setOrderFlowStatus(int orderFlowStatus) {
        this.orderFlowStatus = orderFlowStatus;
    }

    public void setOrderProductFilesList(List<OrderProductFileInfo> orderProductFilesList) {
        this.orderProductFilesList = orderProductFilesList;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }

    public void setOrderSceneId(String orderSceneId) {
        this.orderSceneId = orderSceneId;
    }

    public void setOrderSceneStatus(int orderSceneStatus) {
        this.orderSceneStatus = orderSceneStatus;
    }

    public void setOrderSceneVo(OrderSceneVo orderSceneVo) {
        this.orderSceneVo = orderSceneVo;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public void setProductCoverImg(String productCoverImg) {
        this.productCoverImg = productCoverImg;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setQuestions(List<JobQuestion> questions) {
        this.questions = questions;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields rather than the getters, so the flow id and status in the Parcel are
     * the flat values even when a header overrides them in memory.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productTypeId);
        dest.writeString(productTypeName);
        dest.writeTypedList(orderProductFilesList);
        dest.writeString(productBrandName);
        dest.writeString(productName);
        dest.writeString(productCoverImg);
        dest.writeString(orderFlowHeaderId);
        dest.writeString(orderSceneId);
        // Flow status is written before scene status, and the constructor reads them in that same
        // order.
        dest.writeInt(orderFlowStatus);
        dest.writeInt(orderSceneStatus);
        dest.writeString(orderProductId);
        dest.writeInt(completionPhotoStatus);
        dest.writeInt(serviceType);
        dest.writeTypedList(questions);
        dest.writeStringList(tags);
    }
}
