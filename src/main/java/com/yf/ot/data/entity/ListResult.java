/*
 * Generic holder for the list inside a server reply.
 */
package com.yf.ot.data.entity;

import java.util.List;

/**
 * 列表结果 {"list":[...]}
 */
public class ListResult<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
