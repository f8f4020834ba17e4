/*
 * Carries user id, pay type, Goods and the coin count; number is a String while payType is an int,
 * so the count goes out exactly as the caller passed it.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.Goods;

/**
 * 平台币充值订单（/createPlatformOrder）：购买 number 个平台币，goods 以其json文本上送。
 */
public class CreatePlatformOrderRequestParams extends BaseRequestParams {

    private String userId;

    private int payType;

    private Goods goods;

    /* 平台币数量 */
    private String number;

    public CreatePlatformOrderRequestParams(String userId, int payType, Goods goods, String number) {
        this.userId = userId;
        this.payType = payType;
        this.goods = goods;
        this.number = number;
    }
}
