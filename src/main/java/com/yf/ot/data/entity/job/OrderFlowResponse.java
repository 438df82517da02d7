/*
 * Binds the generic HttpResponse wrapper to an OrderFlow payload type.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

public class OrderFlowResponse extends HttpResponse<OrderFlow> {
}
