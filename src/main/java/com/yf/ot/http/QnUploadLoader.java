/*
 * Parses an upload reply's JSON into UploadFileQNResponse with fastjson and wraps it in a Result
 * whose success and error text come from that reply.
 */
package com.yf.ot.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galderel.net.result.Loader;
import com.galderel.net.result.Result;
import com.yf.ot.data.entity.file.UploadFileQNResponse;

public class QnUploadLoader extends Loader {

    @Override
    public Result load(String content) throws Exception {
        final UploadFileQNResponse response = JSON.parseObject(content, UploadFileQNResponse.class);

        return new Result<UploadFileQNResponse>(response){

            @Override
            public boolean isSuccess() {
                // An upload counts as successful only when the parsed reply has a non-empty key.
                return !TextUtils.isEmpty(response.getKey());
            }

            @Override
            public String getError() {
                // The error text is the upload's raw reply, which says why it failed.
                return content;
            }
        };
    }

}
