/*
 * Label and value pair for one reason option.
 */
package com.yf.ot.data.entity.account;

/**
 * 字典项（待定原因）
 */
public class UndeterminedEntry {

    /**
     * Text shown to the user.
     */
    private String label;
    /**
     * Value sent back to the server.
     */
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
