package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

/**
 * Typed HTTP response whose payload is the service content of an order.
 */
public class JobServiceResponse extends HttpResponse<OrderServiceContent> {
}
