package com.yf.ot.data.entity.job;

import com.yf.ot.R;

/**
 * Titles and icons for raw servant status codes 1, 2, 3, 4 and 6.
 */
public final class JobOrderStatusServant {

    public static final String getTitle(int status) {
        String title;

        switch (status) {
            case 1:
                title = "已完成";
                break;
            case 2:
                title = "待派单";
                break;
            case 3:
                title = "待预约";
                break;
            case 4:
                title = "处理中";
                break;
            case 6:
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
            case 4:
            case 2:
            case 3:
                break;
            case 1:
                resId = R.mipmap.ic_job_done;
                break;
            case 6:
                resId = R.mipmap.ic_job_closed;
                break;
            default:
                resId = R.mipmap.ic_processing;
                break;
        }


        return resId;
    }

}
