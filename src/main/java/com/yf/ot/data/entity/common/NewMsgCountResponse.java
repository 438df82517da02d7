/*
 * Response carrying a boxed Integer count; unboxing a null one throws.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;

public class NewMsgCountResponse extends HttpResponse<Integer> {
}
