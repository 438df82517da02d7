/*
 * Fixes the HTTP response payload to a list result of BrandInfo.
 */
package com.yf.ot.data.entity.product;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class BrandListResponse extends HttpResponse<ListResult<BrandInfo>> {
}
