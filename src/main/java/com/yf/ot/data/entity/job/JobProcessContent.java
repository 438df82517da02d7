package com.yf.ot.data.entity.job;

/**
 * Body of a process entry: datatype "t" text only, "tl" text with a detail link.
 */
public class JobProcessContent {

    /**
     * Either "t" or "tl". Only with "tl" does data carry a link.
     */
    private String datatype;
    private JobProcessContentData data;

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public JobProcessContentData getData() {
        return data;
    }

    public void setData(JobProcessContentData data) {
        this.data = data;
    }
}
