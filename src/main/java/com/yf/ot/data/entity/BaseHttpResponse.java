/*
 * Common wrapper for status code and message of a server reply.
 */
package com.yf.ot.data.entity;

/**
 * 接口返回的基本结构 {"code":1,"msg":""}
 */
public class BaseHttpResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only code 1 counts as success; 0 or any other value is failure.
     */
    public boolean isSuccessfull() {
        return code == 1;
    }
}
