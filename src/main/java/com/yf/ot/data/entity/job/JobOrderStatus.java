/*
 * Defines status codes 0, 1, 3, 4 and 6, each with a Chinese title; codes 2 and 5 have no constant
 * here.
 */
package com.yf.ot.data.entity.job;

public final class JobOrderStatus {

    public static final int ALL = 0;
    public static final int DONE = 1;
    public static final int ORDERING = 3;
    public static final int DOING = 4;
    public static final int CLOSED = 6;

    /**
     * Codes without a case, such as 2 or 5, get the empty string, while ALL (0) has a title of its
     * own.
     */
    public static final String getTitle(int status) {
        String title;

        switch (status) {
            case JobOrderStatus.ALL:
                title = "全部工单";
                break;
            case JobOrderStatus.DONE:
                title = "已完成";
                break;
            case JobOrderStatus.ORDERING:
                title = "待预约";
                break;
            case DOING:
                title = "处理中";
                break;
            case JobOrderStatus.CLOSED:
                title = "已关闭";
                break;
            default:
                title = "";
        }

        return title;
    }
}
