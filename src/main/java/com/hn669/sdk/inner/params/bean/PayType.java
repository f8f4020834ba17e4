package com.hn669.sdk.inner.params.bean;

/**
 * Pay types as the server numbers them (PayChannel.payType, the payType of an order request).
 */
public enum PayType {

    WEIXIN_PAY(1),
    ALIPAY_PAY(2),
    UNION_PAY(3),
    DEFAULT_WEB_BROWSER(4),
    WEIXIN_APPLET_PAY(5),
    WECHAT_APP_PAY(6),
    UNION_APP_PAY(7),
    HAOGE_PAY(8),
    PAYPAL_PAY(9),
    LEYUN_PAY(10),
    UNDER_LINE_PAY(11),
    PLATFORMCOIN_PAY(12),
    /* 服务器给出的未知类型 */
    UNKNOWN(0);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PayType valueOf(int value) {
        for (PayType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
