/*
 * Carries the user id, an int pay type and the Goods object; the constructor keeps the Goods
 * reference, not a copy, so later changes to that object show up here.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.Goods;

/**
 * 创建订单（/createOrder）：当前用户以所选支付方式购买商品，goods 以其json文本上送。
 */
public class CreateOrderRequestParams extends BaseRequestParams {

    private String userId;

    /* PayType 的序号 */
    private int payType;

    private Goods goods;

    public CreateOrderRequestParams(String userId, int payType, Goods goods) {
        this.userId = userId;
        this.payType = payType;
        this.goods = goods;
    }
}
