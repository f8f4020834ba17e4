/*
 * Read-only description of one payment option. The numeric pay type can be mapped to the PayType
 * enum.
 */
package com.hn669.sdk.inner.params.bean;

import java.math.BigDecimal;

/**
 * One pay channel of the payment and platform-coin screens, with the goods' price in its currency.
 */
public class PayChannel {

    private int payType;

    private String title;

    private String description;

    private String iconUrl;

    /* 货币符号，如 ￥ */
    private String currency;

    private BigDecimal currencyPrice;

    /* 默认收起在“更多”之后 */
    private boolean hidden;

    public int getPayType() {
        return payType;
    }

    /**
     * Maps through PayType.valueOf(int), which returns UNKNOWN for any number not in the enum, so
     * this never returns null. For example, 12 gives PLATFORMCOIN_PAY and 99 gives UNKNOWN.
     */
    public PayType getPayTypeEnum() {
        return PayType.valueOf(payType);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getCurrencyPrice() {
        return currencyPrice;
    }

    public boolean isHidden() {
        return hidden;
    }
}
