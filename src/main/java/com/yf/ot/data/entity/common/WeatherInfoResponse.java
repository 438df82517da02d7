/*
 * Response whose payload is a single WeatherInfo object.
 */
package com.yf.ot.data.entity.common;

import com.yf.ot.data.entity.HttpResponse;

public class WeatherInfoResponse extends HttpResponse<WeatherInfo> {

}
