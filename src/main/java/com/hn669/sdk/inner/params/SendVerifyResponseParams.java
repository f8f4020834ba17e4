/*
 * Wraps the sendVerify reply. The outer class adds the data field to the inherited state, and the
 * nested class exposes the phone and code through getters only.
 */
package com.hn669.sdk.inner.params;

/**
 * 发送短信验证码（sendVerify）的返回：手机号与验证码（本机号码与之相同时自动填入）。
 */
public class SendVerifyResponseParams extends ResponseParams {

    private SendVerifyResponseData data;

    public SendVerifyResponseData getData() {
        return data;
    }

    public static class SendVerifyResponseData {

        private String phone;

        private String code;

        public String getPhone() {
            return phone;
        }

        public String getCode() {
            return code;
        }
    }
}
