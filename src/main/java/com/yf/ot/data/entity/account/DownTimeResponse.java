/*
 * Response type whose result payload is a single Integer.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

public class DownTimeResponse extends HttpResponse<Integer> {
}
