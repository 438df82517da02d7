package com.yf.ot.data.entity.job;

/**
 * Completion photo sent with submitCompletionPhoto: the upload key.
 */
public class CompletionPhotoFileArray {

    /**
     * Holds the upload key, not a full address, despite the name.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
