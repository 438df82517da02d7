/*
 * Collects what is sent when completion photos are submitted: a list of photo file entries, text
 * content and the order product id. Unlike its neighbours it is a plain bean without Parcelable
 * support, so it cannot be put into an Intent or Bundle as a Parcelable.
 */
package com.yf.ot.data.entity.job;

import java.util.List;

/**
 * @Description 提交完成拍照
 */

public class SubmitCompletionPhoto {
    private List<CompletionPhotoFileVoList> completionPhotoFileVoList;
    private String content;
    private String orderProductId;

    public List<CompletionPhotoFileVoList> getCompletionPhotoFileVoList() {
        return completionPhotoFileVoList;
    }

    public String getContent() {
        return content;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public void setCompletionPhotoFileVoList(List<CompletionPhotoFileVoList> completionPhotoFileVoList) {
        this.completionPhotoFileVoList = completionPhotoFileVoList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }
}
