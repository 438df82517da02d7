/*
 * Pairs a brand name with its id and parcels the two strings in the order name, then
 * productBrandId. ProductTypeInfo nests it through writeParcelable, so this layout travels inside
 * that outer record.
 */
package com.yf.ot.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBrand implements Parcelable {
    private String name;
    private String productBrandId;

    public String getName() {
        return name;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }
    public ProductBrand() {
    }

    /**
     * Either string may be null; writeString and readString keep null distinct from empty.
     */
    protected ProductBrand(Parcel in) {
        name = in.readString();
        productBrandId = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(productBrandId);

    }

    /**
     * Found by reflection when ProductTypeInfo calls readParcelable with this class's loader.
     */
    public static final Creator<ProductBrand> CREATOR = new Creator<ProductBrand>() {
        @Override
        public ProductBrand createFromParcel(Parcel in) {
            return new ProductBrand(in);
        }

        @Override
        public ProductBrand[] newArray(int size) {
            return new ProductBrand[size];
        }
    };
}
