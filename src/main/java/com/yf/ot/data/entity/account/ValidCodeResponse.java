package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

/**
 * Payload is ValidCodeInfo.
 */
public class ValidCodeResponse extends HttpResponse<ValidCodeInfo> {
    @Override
    public boolean isSuccessfull() {
        // Success is decided only by the code, so a reply without a result still counts.
        return getCode() == 1;
    }
}
