package com.hn669.sdk.inner.params.bean;

/**
 * A preset coin amount of the platform-coin screen, with the coins given on top of it.
 */
public class PlatCoinCurrency {

    private int currency;

    private int give;

    private String giveText;

    public int getCurrency() {
        return currency;
    }

    public int getGive() {
        return give;
    }

    public String getGiveText() {
        return giveText;
    }
}
