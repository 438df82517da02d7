/*
 * Fixes the HTTP response payload to a list result of ServiceManageInfo.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class ServiceManageInfoResponse extends HttpResponse<ListResult<ServiceManageInfo>> {
}
