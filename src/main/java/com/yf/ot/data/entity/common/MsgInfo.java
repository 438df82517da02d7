/*
 * Holds one notification record as plain mutable fields with getters and setters, and MsgResponse
 * carries a ListResult of these. Each code-like field (isView, redirectType, type, userType) is a
 * raw int that this class neither validates nor interprets.
 */
package com.yf.ot.data.entity.common;

public class MsgInfo {
    //通知内容
    private String content;
    //通知创建日期
    private long createDate;
    //是否查看
    private int isView;
    //通知ID
    private String notifyId;
    /**
     * Redirect data is kept as an opaque string and paired with redirectType; nothing here parses
     * or checks it.
     */
    private String redirectParam;
    private int redirectType;
    /**
     * These are two separate string identifiers, stored independently of notifyId with no link
     * enforced between them.
     */
    private String servantId;
    private String servantNotifyId;
    //通知标题
    private String title;

    /**
     * Raw integer codes with no range check; any int is stored.
     */
    private int type;
    private String userId;
    private int userType;

    public String getContent() {
        return content;
    }

    /**
     * Returns the long exactly as set; no unit or time zone conversion happens here.
     */
    public long getCreateDate() {
        return createDate;
    }

    /**
     * Returns the raw int; callers decide which values count as viewed.
     */
    public int getIsView() {
        return isView;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getRedirectParam() {
        return redirectParam;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getServantId() {
        return servantId;
    }

    public String getServantNotifyId() {
        return servantNotifyId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setRedirectParam(String redirectParam) {
        this.redirectParam = redirectParam;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public void setServantId(String servantId) {
        this.servantId = servantId;
    }

    public void setServantNotifyId(String servantNotifyId) {
        this.servantNotifyId = servantNotifyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
