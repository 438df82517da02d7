/*
 * Response whose payload is a single SubmitCompletionPhoto object.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

public class CompletionPhotoResponse extends HttpResponse<SubmitCompletionPhoto> {
}
