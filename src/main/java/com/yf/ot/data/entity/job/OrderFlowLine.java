/*
 * Represents one line of an order flow with text fields, a finish time and a list of child lines
 * of the same type, so lines form a tree. expandType and expand hold view state beside the data,
 * and ONELIST, TWOLIST and THREELIST are the values used for expandType. The Parcel constructor
 * and writeToParcel mirror each other field by field. The child list is written recursively, so a
 * whole subtree crosses a Parcel in one call.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderFlowLine implements Parcelable {
    private String title;
    private String type;
    private String sort;
    private String sample;
    private String content;
    private String flowLineId;
    private long finishDate;

    /**
     * Public and starts as ONELIST (0) for a line built with the no-arg constructor.
     */
    public int expandType = ONELIST;
    public static final int ONELIST = 0;
    public static final int TWOLIST = 1;
    public static final int THREELIST = 2;
    /**
     * Child lines; null until set when the no-arg constructor is used.
     */
    private List<OrderFlowLine> treeBeanList;

    private boolean expand = false;

    /**
     * Not parcelled, so it is false in any object rebuilt from a Parcel.
     */
    private boolean expandchaild = false;

    protected OrderFlowLine(Parcel in) {
        title = in.readString();
        type = in.readString();
        sort = in.readString();
        sample = in.readString();
        content = in.readString();
        flowLineId = in.readString();
        finishDate = in.readLong();
        expandType = in.readInt();
        // The boolean is stored as one byte, and any nonzero byte means true, which matches the 1
        // or 0 written in writeToParcel.
        expand = in.readByte() != 0;
        // The list is created before readList fills it, so a null list written by writeList comes
        // back as an empty list rather than null.
        treeBeanList = new ArrayList<>();
        // Passes this class's loader so each nested OrderFlowLine element can be found and rebuilt
        // through CREATOR.
        in.readList(treeBeanList, OrderFlowLine.class.getClassLoader());
    }

    public static final Creator<OrderFlowLine> CREATOR = new Creator<OrderFlowLine>() {
        @Override
        public OrderFlowLine createFromParcel(Parcel in) {
            return new OrderFlowLine(in);
        }

        @Override
        public OrderFlowLine[] newArray(int size) {
            return new OrderFlowLine[size];
        }
    };

    public OrderFlowLine() {
    }

    public String getContent() {
        return content;
    }

    public int getExpandType() {
        return expandType;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public String getFlowLineId() {
        return flowLineId;
    }

    public String getSample() {
        return sample;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public List<OrderFlowLine> getTreeBeanList() {
        return treeBeanList;
    }

    public String getType() {
        return type;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isExpandchaild() {
        return expandchaild;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public void setExpandchaild(boolean expandchaild) {
        this.expandchaild = expandchaild;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public void setFlowLineId(String flowLineId) {
        this.flowLineId = flowLineId;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTreeBeanList(List<OrderFlowLine> treeBeanList) {
        this.treeBeanList = treeBeanList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(sort);
        dest.writeString(sample);
        dest.writeString(content);
        dest.writeString(flowLineId);
        dest.writeLong(finishDate);
        dest.writeInt(expandType);
        dest.writeByte((byte) (expand ? 1 : 0));
        // Each child is written as a Parcelable value, which calls that child's own writeToParcel,
        // so grandchildren follow recursively.
        dest.writeList(treeBeanList);
    }
}
