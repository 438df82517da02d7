package com.yf.ot.data.entity.job;

/**
 * Id of the record a process entry links to.
 */
public class JobProcessLinkData {

    /**
     * Id of the record named by the entry's linkType.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
