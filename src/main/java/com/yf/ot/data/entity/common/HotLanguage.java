/*
 * Holds one hot-word entry: its text and a type string, stored as given with no check that the
 * type is one of the listed values.
 */
package com.yf.ot.data.entity.common;

public class HotLanguage {
    //热点文字内容
    private String Content;
    //枚举类型(1:搜索,2:关键字)
    private String type;

    public String getContent() {
        return Content;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

}
