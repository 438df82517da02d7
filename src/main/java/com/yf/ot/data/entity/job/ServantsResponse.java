/*
 * Fixes the HTTP response payload to a list result of UserInfo entries.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;
import com.yf.ot.data.entity.account.UserInfo;

public class ServantsResponse extends HttpResponse<ListResult<UserInfo>> {

}
