/*
 * Defines seven status codes, 0 to 6, and maps each int to a Chinese title and a mipmap icon
 * resource id, so a caller holding one code can show both.
 */
package com.yf.ot.data.entity.job;

import com.yf.ot.R;

public final class JobOrderStatusSimulate {

    public static final int UNKOWN = 0;

    public static final int DONE = 1;

    public static final int DISPATCHING = 2;

    public static final int ORDERING = 3;

    public static final int DOING = 4;

    public static final int CHECKING = 5;

    public static final int CLOSED = 6;

    /**
     * Codes 1 to 6 have titles; UNKOWN (0) and any value outside 0 to 6 give the empty string.
     */
    public static final String getTitle(int status) {
        String title;

        switch (status) {
            case JobOrderStatusSimulate.DONE:
                title = "完成";
                break;
            case JobOrderStatusSimulate.DISPATCHING:
                title = "待派单";
                break;
            case JobOrderStatusSimulate.ORDERING:
                title = "待预约";
                break;
            case JobOrderStatusSimulate.DOING:
                title = "处理中";
                break;
            case JobOrderStatusSimulate.CHECKING:
                title = "待验收";
                break;
            case JobOrderStatusSimulate.CLOSED:
                title = "已关闭";
                break;
            default:
                title = "";
        }

        return title;
    }


    /**
     * Sorts codes into three icons: CHECKING (5) and DONE (1) share ic_job_done, DOING (4) gets
     * ic_job_doing, and DISPATCHING, ORDERING, CLOSED and any other value, 0 included, get
     * ic_processing. For example getResid(5) returns ic_job_done and getResid(7) returns
     * ic_processing.
     */
    public static final int getResid(int status) {

        int resId = R.mipmap.ic_job_done;
        switch (status) {

            case JobOrderStatusSimulate.CHECKING:
            case JobOrderStatusSimulate.DONE:
                resId = R.mipmap.ic_job_done;
                break;
            case JobOrderStatusSimulate.DOING:
                resId = R.mipmap.ic_job_doing;
                break;
            case JobOrderStatusSimulate.DISPATCHING:
            case JobOrderStatusSimulate.ORDERING:
            case JobOrderStatusSimulate.CLOSED:
            default:
                resId = R.mipmap.ic_processing;
                break;
        }


        return resId;
    }
}
