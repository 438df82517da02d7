/*
 * Describes a product type by name, brand id, type id, cover image and brand, holds a list of
 * products, and implements Parcelable. writeToParcel emits the four strings in order and then the
 * brand with writeParcelable. The Parcel constructor reads them back in the same sequence and
 * resolves the brand through ProductBrand's class loader.
 */
package com.yf.ot.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductTypeInfo implements Parcelable{
    private String name;
    private String brandId;
    private String typeId;
    private String coverImg;
    /**
     * A null brand is written as a null marker and read back as null.
     */
    private ProductBrand productBrandVo;
    private List<ProductInfo> productInfoList;

    public String getBrandId() {
        return brandId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getName() {
        return name;
    }

    public ProductBrand getProductBrandVo() {
        return productBrandVo;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductBrandVo(ProductBrand productBrandVo) {
        this.productBrandVo = productBrandVo;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public ProductTypeInfo() {
    }

    /**
     * The order must stay name, brandId, typeId, coverImg, brand to line up with writeToParcel.
     * All four leading fields are strings, so swapping two of them fails silently and puts one
     * value into the other field.
     */
    protected ProductTypeInfo(Parcel in) {
        name = in.readString();
        brandId = in.readString();
        typeId = in.readString();
        coverImg = in.readString();
        productBrandVo = in.readParcelable(ProductBrand.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(brandId);
        dest.writeString(typeId);
        dest.writeString(coverImg);
        dest.writeParcelable(productBrandVo, flags);
    }

    /**
     * BrandInfo's createTypedArrayList and ProductInfo's readParcelable use this field to rebuild
     * instances.
     */
    public static final Creator<ProductTypeInfo> CREATOR = new Creator<ProductTypeInfo>() {
        @Override
        public ProductTypeInfo createFromParcel(Parcel in) {
            return new ProductTypeInfo(in);
        }

        @Override
        public ProductTypeInfo[] newArray(int size) {
            return new ProductTypeInfo[size];
        }
    };
}
