/*
 * Fixes the HTTP response wrapper's payload to a ListResult of VehicleEntry items, and adds no
 * members.
 */
package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;
import com.yf.ot.data.entity.ListResult;

public class VehicleEntryListResponse extends HttpResponse<ListResult<VehicleEntry>> {
}
