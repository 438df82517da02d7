/*
 * Describes a product with text fields, a model id, a list of documents, its product type and
 * banner strings, and parcels all of them. Nested objects take two routes. Documents go through
 * writeTypedList and DocInfo.CREATOR, which store no class name per element. The single type goes
 * through writeParcelable, which records the class name so readParcelable can locate
 * ProductTypeInfo.CREATOR with the given class loader.
 */
package com.yf.ot.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductInfo implements Parcelable {
    private String name;
    private String coverImg;
    private String description;
    private String content;
    private String remarks;
    private String modelId;
    private List<DocInfo> productDocumentVoList;
    /**
     * May be null. writeParcelable writes a null marker, and readParcelable then returns null.
     */
    private ProductTypeInfo productTypeVo;
    private List<String> bannerList;

    public List<String> getBannerList() {
        return bannerList;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDescription() {
        return description;
    }

    public String getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public List<DocInfo> getProductDocumentVoList() {
        return productDocumentVoList;
    }

    public ProductTypeInfo getProductTypeVo() {
        return productTypeVo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductDocumentVoList(List<DocInfo> productDocumentVoList) {
        this.productDocumentVoList = productDocumentVoList;
    }

    public void setProductTypeVo(ProductTypeInfo productTypeVo) {
        this.productTypeVo = productTypeVo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ProductInfo() {
    }

    /**
     * The field order here must match writeToParcel: six strings, the documents, the type, then
     * the banners. Inserting a field in only one of the two methods shifts every later read.
     */
    protected ProductInfo(Parcel in) {
        name = in.readString();
        coverImg = in.readString();
        description = in.readString();
        content = in.readString();
        remarks = in.readString();
        modelId = in.readString();
        productDocumentVoList = in.createTypedArrayList(DocInfo.CREATOR);
        // The recorded class name is resolved through the loader passed here. A loader that cannot
        // see ProductTypeInfo would make unparcelling fail.
        productTypeVo = in.readParcelable(ProductTypeInfo.class.getClassLoader());
        bannerList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coverImg);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(remarks);
        dest.writeString(modelId);
        dest.writeTypedList(productDocumentVoList);
        // flags are passed through unchanged, so the nested type sees the same write context as
        // this object.
        dest.writeParcelable(productTypeVo, flags);
        dest.writeStringList(bannerList);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
