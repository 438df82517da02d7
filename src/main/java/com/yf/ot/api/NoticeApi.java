/*
 * Sends the advertisement-list and latest-notice requests. Each method wraps a fastjson-serialised
 * map in an anonymous AuthCheckRequest, together with the response class and the callback, then
 * calls execute and returns the request. The body map is built inside the getJsonBody override, so
 * it reads the captured final parameters whenever that method runs.
 */
package com.yf.ot.api;

import com.alibaba.fastjson.JSON;
import com.yf.ot.data.entity.common.AdvResponse;
import com.yf.ot.data.entity.common.NoticeInfoResponse;
import com.yf.ot.http.AuthCheckRequest;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi {

    // 广告列表
    public static BaseRequest getAdvList(final int type, RequestCallback<AdvResponse> callback) {
        // commonQuery is appended verbatim, placeholders included.
        String uri = "http://api.servicehub.example/v1/api/advertisement/list" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<AdvResponse>(uri, AdvResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("type", type);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 最新的通知
    public static BaseRequest getNoticeInfo(final String userId, RequestCallback<NoticeInfoResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/notice/getLatestNotice" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<NoticeInfoResponse>(uri, NoticeInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                // The same userId value goes out under the userId, id and servantId keys.
                bodyMap.put("id", userId);
                bodyMap.put("servantId", userId);
                return toJsonString(bodyMap);
            }
        };

        // The caller receives a request on which execute has already been called.
        request.execute();

        return request;
    }

    /**
     * Turns a body map into a JSON string with fastjson's default features.
     */
    public static String toJsonString(Map<String, Object> bodyMap) {
        return JSON.toJSONString(bodyMap);
    }

}
