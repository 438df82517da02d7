/*
 * Response whose payload is a single VersionInfo entry.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;

public class VersionResponse extends HttpResponse<VersionInfo> {

}
