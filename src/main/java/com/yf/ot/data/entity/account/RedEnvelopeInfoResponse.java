/*
 * Response type carrying one RedEnvelopeInfo object as its result.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

public class RedEnvelopeInfoResponse extends HttpResponse<RedEnvelopeInfo> {
}
