package com.yf.ot.data.entity.job;

import com.yf.ot.R;

/**
 * Titles and icons for servant status codes 1, 2, 3, 4 and 6, named as in JobOrderStatusSimulate.
 */
public final class JobOrderStatusServant {

    public static final String getTitle(int status) {
        String title;

        switch (status) {
            case JobOrderStatusSimulate.DONE:
                title = "已完成";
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
            case JobOrderStatusSimulate.CLOSED:
                title = "已关闭";
                break;
            default:
                title = "";
        }

        return title;
    }

    /**
     * Codes 2 to 4 keep the ic_job_doing default, 1 maps to ic_job_done, and 6 maps to
     * ic_job_closed. Any other code, including 0 and 5, gets ic_processing.
     */
    public static final int getResid(int status) {

        int resId = R.mipmap.ic_job_doing;
        switch (status) {
            case JobOrderStatusSimulate.DOING:
            case JobOrderStatusSimulate.DISPATCHING:
            case JobOrderStatusSimulate.ORDERING:
                break;
            case JobOrderStatusSimulate.DONE:
                resId = R.mipmap.ic_job_done;
                break;
            case JobOrderStatusSimulate.CLOSED:
                resId = R.mipmap.ic_job_closed;
                break;
            default:
                resId = R.mipmap.ic_processing;
                break;
        }


        return resId;
    }

}
