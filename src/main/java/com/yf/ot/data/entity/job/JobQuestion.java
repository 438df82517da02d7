/*
 * One question with its selected answer, passed between components as a Parcelable. Unlike the
 * account entries, it does not implement Serializable. The parcel holds question and then select,
 * both as strings. The Parcel constructor reads them back in the same order.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question and the answer selected for it.
 */
public class JobQuestion implements Parcelable {

    private String question;
    private String select;

    public JobQuestion() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or question and answer
     * swap.
     */
    protected JobQuestion(Parcel in) {
        question = in.readString();
        select = in.readString();
    }

    public static final Creator<JobQuestion> CREATOR = new Creator<JobQuestion>() {
        @Override
        public JobQuestion createFromParcel(Parcel in) {
            return new JobQuestion(in);
        }

        @Override
        public JobQuestion[] newArray(int size) {
            return new JobQuestion[size];
        }
    };

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(select);
    }
}
