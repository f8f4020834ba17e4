/*
 * Reply shape with a single uuid string under data; either level is null when the reply lacks it.
 */
package com.hn669.sdk.inner.params;

/**
 * 取 uuid（uuid）的返回：交给游戏盒子登录的一次性标识。
 */
public class GetUuidResponseParams extends ResponseParams {

    private GetUuidResponseData data;

    public GetUuidResponseData getData() {
        return data;
    }

    public static class GetUuidResponseData {

        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
