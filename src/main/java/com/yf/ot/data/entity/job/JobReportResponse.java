package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

/**
 * Typed HTTP response whose payload is a JobReportInfo.
 */
public class JobReportResponse extends HttpResponse<JobReportInfo> {
}
