/*
 * Carries user id, phone, SMS code, real name and ID card number in that constructor order; all
 * five are Strings, so swapped arguments compile without warning.
 */
package com.hn669.sdk.inner.params;

/**
 * 绑定手机并实名认证（/bindPhone）
 */
public class BindPhoneReuqestParams extends BaseRequestParams {

    private String userId;

    private String phone;

    private String verifyCode;

    private String realName;

    private String idCard;

    public BindPhoneReuqestParams(String userId, String phone, String verifyCode, String realName, String idCard) {
        this.userId = userId;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.realName = realName;
        this.idCard = idCard;
    }
}
