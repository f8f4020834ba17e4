package com.hn669.sdk.inner.params.bean;

/**
 * One record of the platform-coin history; type 1 is a gain, others a spend.
 */
public class PlatCoinDetal {

    private int type;

    private String currencyText;

    private String memo;

    private String createtimeText;

    public int getType() {
        return type;
    }

    public String getCurrencyText() {
        return currencyText;
    }

    public String getMemo() {
        return memo;
    }

    public String getCreatetimeText() {
        return createtimeText;
    }
}
