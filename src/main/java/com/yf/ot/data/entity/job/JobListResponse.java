/*
 * Names the HttpResponse type whose payload is a ListResult of JobListInfo items.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class JobListResponse extends HttpResponse<ListResult<JobListInfo>> {
}
