package com.yf.ot.data.entity.job;

/**
 * Role codes of the people attached to an order and their display titles.
 */
public class JobOrderUserType {

    public static final int CUSTOMER = 1;

    public static final int MERCHANT = 2;

    public static final int SERVANT = 3;


    /**
     * Maps a role code to its title.
     */
    public static final String getTitle(int type) {
        switch (type) {
            case JobOrderUserType.CUSTOMER:
                return "客户";
            case JobOrderUserType.MERCHANT:
                return "商家";
            case JobOrderUserType.SERVANT:
                return "服务人员";
        }

        // Any code other than 1, 2 or 3 gets an empty title, never null.
        return "";
    }
}
