package com.hn669.sdk.inner.params.bean;

import java.util.List;

/**
 * The payChannel reply's data: the channels and the discount (1 = none, 0.8 = 8折).
 */
public class PayChannelInfo {

    private float discount;

    private List<PayChannel> payChannel;

    public float getDiscount() {
        return discount;
    }

    public List<PayChannel> getPayChannel() {
        return payChannel;
    }
}
