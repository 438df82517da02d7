/*
 * Extends JobListInfo with a list of CaseInfo cases and chains parceling through the parent, so
 * the fields written by super come first in the parcel. JobDetailResponse carries one as its
 * payload.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.yf.ot.data.entity.knowledge.CaseInfo;

import java.util.List;

public class JobDetailInfo extends JobListInfo {
    //案例信息
    private List<CaseInfo> cases;

    public JobDetailInfo(){
    }


    protected JobDetailInfo(Parcel in) {
        super(in);
        // Must run after super(in), because JobListInfo's fields come before the case list in the
        // parcel.
        cases=in.createTypedArrayList(CaseInfo.CREATOR);
    }

    public static final Parcelable.Creator<JobDetailInfo> CREATOR = new Parcelable.Creator<JobDetailInfo>() {
        @Override
        public JobDetailInfo createFromParcel(Parcel in) {
            return new JobDetailInfo(in);
        }

        @Override
        public JobDetailInfo[] newArray(int size) {
            return new JobDetailInfo[size];
        }
    };

    public static JobDetailInfo from(JobListInfo listInfo){
        // Copies by serializing listInfo to JSON with fastjson and parsing that text as
        // JobDetailInfo, so only properties that survive the JSON round trip are carried over.
        // Null or empty text returns null.
        String s= JSON.toJSONString(listInfo);
        if(s!=null&& s.length()>0){
            return JSON.parseObject(s, JobDetailInfo.class);
        }else{
            return null;
        }
    }

    public List<CaseInfo> getCases() {
        return cases;
    }

    public void setCases(List<CaseInfo> cases) {
        this.cases = cases;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent's fields to match the read order in the Parcel constructor.
        dest.writeTypedList(cases);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
