/*
 * Response whose payload is a single NoticeInfo rather than a list.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;

public class NoticeInfoResponse extends HttpResponse<NoticeInfo> {
}
