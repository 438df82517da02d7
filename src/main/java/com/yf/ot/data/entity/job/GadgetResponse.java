/*
 * Response whose payload is a ListResult of GadgetInfo accessories.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class GadgetResponse extends HttpResponse<ListResult<GadgetInfo>> {
}
