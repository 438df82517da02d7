/*
 * Response whose payload is a plain List of HotLanguage entries, not a ListResult.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;

import java.util.List;

public class HotLanguangeResponse extends HttpResponse<List<HotLanguage>> {

}
