package com.yf.ot.data.entity.job;

/**
 * Merchant shown on an order: name and contact phone.
 */
public class MerchantVo {

    private String name;
    /**
     * The phone is a plain string. No format is checked here.
     */
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
