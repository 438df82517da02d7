/*
 * Describes a version update entry: file size, forced-update flag, description, download URL and
 * version string. It implements Parcelable so it can be passed between Android components, and
 * VersionResponse carries one as its payload.
 */
package com.yf.ot.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable{
    //文件大小
    private long fileSize;
    //是否强制更新 0 否 1 是
    private String isMustUpdate;
    //更新内容描述
    private String versionDesc;
    //下载路径
    private String fileUrl;
    //版本号
    private String version;

    public VersionInfo(){
    }


    /**
     * Reads in writeToParcel's order: the long fileSize first, then four strings. A mismatch would
     * shift every later field.
     */
    protected VersionInfo(Parcel in) {
        fileSize = in.readLong();
        isMustUpdate = in.readString();
        versionDesc = in.readString();
        fileUrl = in.readString();
        version = in.readString();
    }

    /**
     * Static CREATOR that the Parcelable mechanism uses to rebuild VersionInfo objects and arrays.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The flag is a String, so compare it with equals, for example "1".equals(getIsMustUpdate()),
     * which returns false rather than throwing when the field is null.
     */
    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileSize);
        dest.writeString(isMustUpdate);
        dest.writeString(versionDesc);
        dest.writeString(fileUrl);
        dest.writeString(version);
    }
}
