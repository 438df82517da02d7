/*
 * Describes a brand with ids, images, sort and flag integers, banner strings and its product
 * types, and parcels the whole tree. The nested ProductTypeInfo list is written with
 * writeTypedList, so each type is flattened by its own writeToParcel and rebuilt through
 * ProductTypeInfo.CREATOR. Any change to that class's parcel layout therefore also affects how
 * BrandInfo is transferred.
 */
package com.yf.ot.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BrandInfo implements Parcelable {
    private String brandId;
    private String brandName;
    private String coverImg;
    private String logo;
    /**
     * sort, isHot and knowOpen are plain ints that default to 0 on a new instance, and this class
     * puts no range on them.
     */
    private int sort;
    private int isHot;
    private int knowOpen;
    private List<String> bannerLists;
    private List<ProductTypeInfo> productTypeInfoList;

    public List<String> getBannerLists() {
        return bannerLists;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getKnowOpen() {
        return knowOpen;
    }

    public String getLogo() {
        return logo;
    }

    public List<ProductTypeInfo> getProductTypeInfoList() {
        return productTypeInfoList;
    }

    public int getSort() {
        return sort;
    }

    public void setBannerLists(List<String> bannerLists) {
        this.bannerLists = bannerLists;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setKnowOpen(int knowOpen) {
        this.knowOpen = knowOpen;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProductTypeInfoList(List<ProductTypeInfo> productTypeInfoList) {
        this.productTypeInfoList = productTypeInfoList;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public BrandInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: four strings, three ints, the banner list,
     * then the typed list. A mismatch in either method shifts every later read.
     */
    protected BrandInfo(Parcel in) {
        brandId = in.readString();
        brandName = in.readString();
        coverImg = in.readString();
        logo = in.readString();
        sort = in.readInt();
        isHot = in.readInt();
        knowOpen = in.readInt();
        // A null list comes back as null, and an empty list comes back as a new empty ArrayList.
        bannerLists = in.createStringArrayList();
        productTypeInfoList = in.createTypedArrayList(ProductTypeInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(coverImg);
        dest.writeString(logo);
        dest.writeInt(sort);
        dest.writeInt(isHot);
        dest.writeInt(knowOpen);
        dest.writeStringList(bannerLists);
        dest.writeTypedList(productTypeInfoList);
    }

    /**
     * Android finds this public static field by name when unparcelling a BrandInfo or an array of
     * them.
     */
    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel in) {
            return new BrandInfo(in);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };
}
