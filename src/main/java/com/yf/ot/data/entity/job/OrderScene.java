/*
 * Holds six lists for an order scene: tags, questions and images, each as a pair of a base list
 * and a content list. It passes through an Android Parcel, with the string lists written by
 * writeStringList and the question and image lists written as typed lists. Those typed lists are
 * rebuilt through JobQuestion.CREATOR and OrderProductFileInfo.CREATOR. The writer and the
 * constructor both follow the same order: tags, then questions, then images, with the base list
 * before the content list each time.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderScene implements Parcelable {
    private List<String> tagList;
    private List<String> tagContentList;
    private List<JobQuestion> questionList;
    private List<JobQuestion> questionContentList;
    private List<OrderProductFileInfo> imgList;
    private List<OrderProductFileInfo> imgContentList;

    /**
     * The lists in each pair share an element type, so reading a pair in swapped order would not
     * fail but would silently exchange their contents.
     */
    protected OrderScene(Parcel in) {
        // A null list written by writeStringList reads back as null, not as an empty list.
        tagList = in.createStringArrayList();
        tagContentList = in.createStringArrayList();
        questionList = in.createTypedArrayList(JobQuestion.CREATOR);
        questionContentList = in.createTypedArrayList(JobQuestion.CREATOR);
        imgList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
        imgContentList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
    }

    public static final Creator<OrderScene> CREATOR = new Creator<OrderScene>() {
        @Override
        public OrderScene createFromParcel(Parcel in) {
            return new OrderScene(in);
        }

        @Override
        public OrderScene[] newArray(int size) {
            return new OrderScene[size];
        }
    };

    /**
     * Leaves all six lists null until they are set.
     */
    public OrderScene() {
    }

    public List<OrderProductFileInfo> getImgContentList() {
        return imgContentList;
    }

    public List<OrderProductFileInfo> getImgList() {
        return imgList;
    }

    public List<JobQuestion> getQuestionContentList() {
        return questionContentList;
    }

    public List<JobQuestion> getQuestionList() {
        return questionList;
    }

    public List<String> getTagContentList() {
        return tagContentList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setImgContentList(List<OrderProductFileInfo> imgContentList) {
        this.imgContentList = imgContentList;
    }

    public void setImgList(List<OrderProductFileInfo> imgList) {
        this.imgList = imgList;
    }

    public void setQuestionContentList(List<JobQuestion> questionContentList) {
        this.questionContentList = questionContentList;
    }

    public void setQuestionList(List<JobQuestion> questionList) {
        this.questionList = questionList;
    }

    public void setTagContentList(List<String> tagContentList) {
        this.tagContentList = tagContentList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel holds exactly these six lists, each prefixed by its item count, or by -1 when the
     * list is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(tagList);
        dest.writeStringList(tagContentList);
        dest.writeTypedList(questionList);
        dest.writeTypedList(questionContentList);
        dest.writeTypedList(imgList);
        dest.writeTypedList(imgContentList);
    }
}
