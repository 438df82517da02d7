/*
 * Binds the generic HttpResponse wrapper to an OrderScene payload type.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

public class OrderSceneResponse extends HttpResponse<OrderScene> {
}
