/*
 * Reply shape for the coin recharge page: data groups preset amounts, pay channels, the user's
 * coin account and the rate. Each part is its own bean type, and each getter returns null when the
 * reply omits that key, so a screen has to handle a partial reply.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.params.bean.PayChannelPlatCoin;
import com.hn669.sdk.inner.params.bean.PlatCoinCurrency;
import com.hn669.sdk.inner.params.bean.PlatCoinRate;

import java.util.List;

/**
 * Reply of platformCoin: preset amounts, pay channels, the account with its balance and the rate.
 */
public class PlatFormCoinResponseParams extends ResponseParams {

    private PlatFormCoinData data;

    public PlatFormCoinData getData() {
        return data;
    }

    public static class PlatFormCoinData {

        private List<PlatCoinCurrency> currencyList;

        private List<PayChannel> payList;

        /**
         * The field names currencyUser and proportion are the reply's keys; renaming a field
         * breaks parsing, while renaming its getter does not.
         */
        private PayChannelPlatCoin currencyUser;

        private PlatCoinRate proportion;

        public List<PlatCoinCurrency> getCurrencyList() {
            return currencyList;
        }

        public List<PayChannel> getPayList() {
            return payList;
        }

        public PayChannelPlatCoin getCurrencyUser() {
            return currencyUser;
        }

        public PlatCoinRate getProportion() {
            return proportion;
        }
    }
}
