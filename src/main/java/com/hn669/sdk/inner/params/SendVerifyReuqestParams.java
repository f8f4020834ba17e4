/*
 * Carries the phone number and the purpose of the code for /sendVerify; both are set once by the
 * constructor.
 */
package com.hn669.sdk.inner.params;

/**
 * 发送短信验证码（/sendVerify）
 */
public class SendVerifyReuqestParams extends BaseRequestParams {

    private String phone;

    /* VerifyType的名称 */
    private String type;

    public SendVerifyReuqestParams(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
