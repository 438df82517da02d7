/*
 * Response whose payload is a ListResult of AdvInfo advertisements.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class AdvResponse extends HttpResponse<ListResult<AdvInfo>> {

}
