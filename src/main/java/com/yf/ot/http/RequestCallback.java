package com.yf.ot.http;

/**
 * 请求回调
 *
 * @param <Data> 需要请求返回的json数据转换为实体类的对象
 */
public interface RequestCallback<Data> {
    /**
     * 请求成功
     */
    void onSuccess(Data data);

    /**
     * 请求错误
     */
    void onError(ErrorType errorType, String errorMessage);
}
