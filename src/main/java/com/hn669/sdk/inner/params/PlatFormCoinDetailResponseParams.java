/*
 * Reply shape with a list of PlatCoinDetal records under data; the list keeps the order in which
 * Gson reads the reply, and is null when the key is absent.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.PlatCoinDetal;

import java.util.List;

/**
 * Reply of platformCoinDetail: the account's coin records, newest first.
 */
public class PlatFormCoinDetailResponseParams extends ResponseParams {

    private PlatFormCoinDetailData data;

    public PlatFormCoinDetailData getData() {
        return data;
    }

    public static class PlatFormCoinDetailData {

        private List<PlatCoinDetal> list;

        public List<PlatCoinDetal> getList() {
            return list;
        }
    }
}
