package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

/**
 * Response whose payload is the list of process entries of an order, newest first.
 */
public class JobProcessResponse extends HttpResponse<ListResult<JobProcessInfo>> {
}
