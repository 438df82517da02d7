/*
 * Response whose payload is a single JobDetailInfo together with its cases.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

public class JobDetailResponse extends HttpResponse<JobDetailInfo> {
}
