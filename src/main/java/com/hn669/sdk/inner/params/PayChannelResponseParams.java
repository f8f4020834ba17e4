package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.PayChannelInfo;

/**
 * Reply of payChannel: the goods' pay channels and discount.
 */
public class PayChannelResponseParams extends ResponseParams {

    private PayChannelInfo data;

    public PayChannelInfo getData() {
        return data;
    }
}
