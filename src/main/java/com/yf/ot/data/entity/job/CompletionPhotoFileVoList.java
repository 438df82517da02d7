package com.yf.ot.data.entity.job;

/**
 * Saved completion photo: the upload key.
 */
public class CompletionPhotoFileVoList {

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
