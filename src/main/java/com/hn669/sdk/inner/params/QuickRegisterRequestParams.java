package com.hn669.sdk.inner.params;

/**
 * 一键注册（/quickRegister），账号密码由服务器生成
 */
public class QuickRegisterRequestParams extends BaseRequestParams {
}
