package com.yf.ot.data.entity.account;

import com.yf.ot.data.entity.HttpResponse;

/**
 * Payload is ValidCodeInfo.
 */
public class ValidCodeResponse extends HttpResponse<ValidCodeInfo> {
    @Override
    public boolean isSuccessfull() {
        // Success is decided only by a code of exactly "1"; constant-first equals also handles a
        // null code.
        return "1".equals(getCode());
    }
}
