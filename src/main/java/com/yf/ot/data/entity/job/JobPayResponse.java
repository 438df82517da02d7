package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;

/**
 * Typed HTTP response whose payload is a pay code image address or a charge.
 */
public class JobPayResponse extends HttpResponse<String> {
}
