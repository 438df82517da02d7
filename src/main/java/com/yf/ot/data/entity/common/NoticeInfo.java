/*
 * Holds a notice's title, content, display time and id, and implements Parcelable so it can travel
 * in Android Intents or Bundles. writeToParcel and the Parcel constructor must keep the same field
 * order. NoticeInfoResponse carries one as its payload.
 */
package com.yf.ot.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeInfo implements Parcelable{
    //通知标题
    private String title;

    //通知内容
    private String content;

    //显示时长
    private int showTime;

    private String noticeId;

    public String getTitle() {
        return title;
    }

    public NoticeInfo(){
    }


    /**
     * Reads fields in the exact order writeToParcel wrote them: title, content, showTime,
     * noticeId. Reordering either side corrupts the values.
     */
    protected NoticeInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        showTime = in.readInt();
        noticeId = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    public String getContent() {
        return content;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(showTime);
        dest.writeString(noticeId);
    }
}
