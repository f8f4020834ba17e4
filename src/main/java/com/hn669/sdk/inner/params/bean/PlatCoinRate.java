package com.hn669.sdk.inner.params.bean;

/**
 * Coins per yuan (data) and its text (name), e.g. 10 and "1元=10平台币".
 */
public class PlatCoinRate {

    private String name;

    private float data;

    public String getName() {
        return name;
    }

    public float getData() {
        return data;
    }
}
