/*
 * Kinds of request failure passed to RequestCallback.onError.
 */
package com.yf.ot.http;

/**
 * 错误类型
 */
public enum ErrorType {
    ERROR_UNKNOWN, ERROR_NETWORK, ERROR_HTTP_STATUS_FAIL
}
