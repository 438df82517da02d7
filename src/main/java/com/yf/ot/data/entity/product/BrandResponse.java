/*
 * Fixes the HTTP response payload to a single BrandInfo rather than a list.
 */
package com.yf.ot.data.entity.product;

import com.yf.ot.data.entity.HttpResponse;

public class BrandResponse extends HttpResponse<BrandInfo> {
}
