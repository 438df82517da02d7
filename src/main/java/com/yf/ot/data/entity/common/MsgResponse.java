/*
 * Response whose payload is a ListResult of MsgInfo notifications.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class MsgResponse extends HttpResponse<ListResult<MsgInfo>> {
}
