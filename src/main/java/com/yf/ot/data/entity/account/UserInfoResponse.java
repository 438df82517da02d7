/*
 * Fixes the generic HTTP response wrapper's payload type to UserInfo in a named subclass with no
 * members of its own.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

public class UserInfoResponse extends HttpResponse<UserInfo> {

}
