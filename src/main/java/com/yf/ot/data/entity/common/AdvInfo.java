/*
 * Holds one advertisement record as plain fields with getters and setters and no logic of its own.
 * It is Serializable, so it can be written with Java object serialization, and AdvResponse carries
 * a ListResult of these.
 */
package com.yf.ot.data.entity.common;

import java.io.Serializable;

public class AdvInfo implements Serializable{


    /**
     * Java serialization compares this value on read, so changing it makes earlier serialized
     * instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * No unit or range is enforced; any int is stored as given.
     */
    private int duration;
    //广告Id
    private String id;
    //是否可以跳转 0 否 1是
    private int isJump;
    //广告链接
    private String linkUrl;
    //本地路径
    private String localPath;
    //打开方式  1 WebView打开 2 系统浏览器打开
    private int openMethod;
    //链接描述内容
    private String showContent;

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getIsJump() {
        return isJump;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOpenMethod() {
        return openMethod;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOpenMethod(int openMethod) {
        this.openMethod = openMethod;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }
}
