/*
 * Response whose success also needs a non-null result on top of the base class's own check.
 */
package com.yf.ot.data.entity;

public class HttpResponse<T> extends BaseHttpResponse {
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessfull() {
        return super.isSuccessfull() && result != null;
    }
}
