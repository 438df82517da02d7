/*
 * Amount of one received red envelope, kept as text.
 */
package com.yf.ot.data.entity.account;

/**
 * 领取到的红包
 */
public class RedEnvelopeInfo {

    /**
     * 金额
     */
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
