/*
 * Heading of a process entry, with its text plus the role name and the person's name.
 */
package com.yf.ot.data.entity.job;

/**
 * Title of a process entry and who made it.
 */
public class JobProcessTitle {

    private String content;
    /**
     * A display string such as one of the titles from JobOrderUserType, not a numeric role code.
     */
    private String userTypeName;
    private String userName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
