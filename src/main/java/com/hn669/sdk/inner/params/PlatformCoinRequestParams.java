/*
 * Carries the user id and a reference to the Goods object, stored without copying; the base
 * constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.Goods;

/**
 * 平台币充值页信息（/platformCoin）：余额、档位、比例与支付渠道，goods 以其json文本上送。
 */
public class PlatformCoinRequestParams extends BaseRequestParams {

    private String userId;

    private Goods goods;

    public PlatformCoinRequestParams(String userId, Goods goods) {
        this.userId = userId;
        this.goods = goods;
    }
}
