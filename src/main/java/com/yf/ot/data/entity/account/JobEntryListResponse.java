/*
 * Response type whose result is a ListResult of JobEntry items.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class JobEntryListResponse extends HttpResponse<ListResult<JobEntry>> {
}
