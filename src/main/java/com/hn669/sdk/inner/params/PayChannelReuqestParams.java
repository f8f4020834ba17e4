/*
 * Carries the user id and a reference to the Goods object, stored without copying; the base
 * constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.Goods;

/**
 * 当前用户购买商品时可用的支付渠道（/payChannel），goods 以其json文本上送。
 */
public class PayChannelReuqestParams extends BaseRequestParams {

    private String userId;

    private Goods goods;

    public PayChannelReuqestParams(String userId, Goods goods) {
        this.userId = userId;
        this.goods = goods;
    }
}
