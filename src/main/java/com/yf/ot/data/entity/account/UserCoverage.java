/*
 * One service-coverage entry with province, city and area codes, a place name and its own id,
 * passed as a Parcel or through Java serialization. All five fields are strings, and the Parcel
 * constructor reads them in the same order writeToParcel writes them, so a change to one side
 * needs the same change to the other.
 */
package com.yf.ot.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCoverage implements Parcelable ,Serializable{

    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String placeName;
    private String servantCoverageId;

    public UserCoverage() {
    }

    /**
     * Because every field is a string, a swapped pair here would not fail; it would just put one
     * code into another field, such as cityCode into provinceCode.
     */
    protected UserCoverage(Parcel in) {
        provinceCode = in.readString();
        cityCode = in.readString();
        areaCode = in.readString();
        placeName = in.readString();
        servantCoverageId = in.readString();
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild single instances and
     * arrays.
     */
    public static final Creator<UserCoverage> CREATOR = new Creator<UserCoverage>() {
        @Override
        public UserCoverage createFromParcel(Parcel in) {
            return new UserCoverage(in);
        }

        @Override
        public UserCoverage[] newArray(int size) {
            return new UserCoverage[size];
        }
    };

    public String getAreaCode() {
        return areaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getServantCoverageId() {
        return servantCoverageId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setServantCoverageId(String servantCoverageId) {
        this.servantCoverageId = servantCoverageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(areaCode);
        dest.writeString(placeName);
        dest.writeString(servantCoverageId);
    }
}
