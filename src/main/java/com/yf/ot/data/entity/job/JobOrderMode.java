/*
 * Integer codes 0 to 4 for an order's mode, and getTitle gives the Chinese label for codes 1 to 4.
 */
package com.yf.ot.data.entity.job;

public class JobOrderMode {

    public static final int UNKOWN = 0;

    public static final int NORMAL = 1;

    public static final int STANDEND = 2;

    public static final int PROJECT = 3;

    public static final int SELF = 4;


    /**
     * Codes without a case, UNKOWN (0) included, fall through to the empty string.
     */
    public static final String getTitle(int type) {
        switch (type) {
            case JobOrderMode.NORMAL:
                return "普通单";
            case JobOrderMode.STANDEND:
                return "标准单";
            case JobOrderMode.PROJECT:
                return "工程单";
            case JobOrderMode.SELF:
                return "自助单";
        }

        return "";
    }
}
