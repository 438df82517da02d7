package com.yf.ot.data.entity.job;

/**
 * Text of a process entry and its link: linkType f report, s accessories, o service items, w work flow, v service content.
 */
public class JobProcessContentData {

    private String txt;
    /**
     * One of f, s, o, w or v. linkData names the record of that kind.
     */
    private String linkType;
    private JobProcessLinkData linkData;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public JobProcessLinkData getLinkData() {
        return linkData;
    }

    public void setLinkData(JobProcessLinkData linkData) {
        this.linkData = linkData;
    }
}
