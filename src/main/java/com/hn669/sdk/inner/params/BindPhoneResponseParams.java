/*
 * Reply shape whose data holds a RealNameInfo; if the reply has no data or no realNameInfo key,
 * the matching getter returns null, so callers check both levels.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.RealNameInfo;

/**
 * 绑定手机与实名认证（bindPhone、alipayRealname）的返回：认证后用户的实名信息；
 * code 110 表示身份证信息未通过校验。
 */
public class BindPhoneResponseParams extends ResponseParams {

    private BindPhoneResponseData data;

    public BindPhoneResponseData getData() {
        return data;
    }

    public static class BindPhoneResponseData {

        private RealNameInfo realNameInfo;

        public RealNameInfo getRealNameInfo() {
            return realNameInfo;
        }
    }
}
