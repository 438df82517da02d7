/*
 * Carries a list of photo strings as a Parcelable, so the whole list can be handed between Android
 * components in one object.
 */
package com.yf.ot.data.entity.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhotoPagerInfo implements Parcelable {
    private List<String> photoList;

    public PhotoPagerInfo() {
    }

    protected PhotoPagerInfo(Parcel in) {
        // createStringArrayList returns a new ArrayList, or null when a null list was written.
        photoList=in.createStringArrayList();
    }

    public static final Creator<PhotoPagerInfo> CREATOR = new Creator<PhotoPagerInfo>() {
        @Override
        public PhotoPagerInfo createFromParcel(Parcel in) {
            return new PhotoPagerInfo(in);
        }

        @Override
        public PhotoPagerInfo[] newArray(int size) {
            return new PhotoPagerInfo[size];
        }
    };

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count followed by the strings, and records a null list so the reader gets null
        // back.
        dest.writeStringList(photoList);
    }
}
