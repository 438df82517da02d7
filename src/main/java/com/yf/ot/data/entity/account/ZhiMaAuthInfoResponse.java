/*
 * Fixes the HTTP response wrapper's payload type to ZhiMaAuthInfo, and declares nothing else.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

public class ZhiMaAuthInfoResponse extends HttpResponse<ZhiMaAuthInfo> {
}
