/*
 * Fetches an upload token and blocks until it arrives. It posts userId and token as JSON through
 * HttpUtils.post, which returns the reply string, and then parses that reply into
 * UploadKeyQNResponse. It returns null when the post yields null or parsing throws. It logs the
 * URL and whether a reply arrived.
 */
package com.yf.ot.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpUtils;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class UploadTokenApi {

    // 获取上传TOKEN
    public static UploadKeyQNResponse getUploadToken(String userId, String token) {
        UploadKeyQNResponse resp = null;

        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("userId", userId);
        bodyMap.put("token", token);

        String json = JSON.toJSONString(bodyMap);

        String uri = "https://tomahawk.api.servicehub.example/v1/api/common/qiniu/getUploadToken" + ApiConstants.commonQuery;

        LogUtils.log("HttpUtils", "url:\n" + uri);

        // The call returns the reply directly, so this method waits on the calling thread.
        String respJson = HttpUtils.post(uri, json);

        // 响应中含上传凭证, 不记录其内容
        LogUtils.log("HttpUtils", "resp:" + (respJson != null ? "received" : "null"));

        if (respJson != null) {
            try {
                // A malformed reply is caught and reported as null.
                resp = JSON.parseObject(respJson, UploadKeyQNResponse.class);
            } catch (Exception exp) {
                exp.printStackTrace();
                resp = null;
            }
        }
        return resp;
    }
}
