/*
 * Reply shape holding a list of SimpleUserInfo under data. Its nested class has the same name as
 * the one in AccountInfosResponseParams but has no phone, so the two cannot be used in place of
 * each other.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.SimpleUserInfo;

import java.util.ArrayList;

/**
 * 第三方登录后按用户查询账号（accountInfosToken）的返回：可登录的账号，各带登录码。
 */
public class AccountInfosTokenResponseParams extends ResponseParams {

    private AccountInfosResponseData data;

    public AccountInfosResponseData getData() {
        return data;
    }

    public static class AccountInfosResponseData {

        private ArrayList<SimpleUserInfo> userInfoList;

        public ArrayList<SimpleUserInfo> getUserInfoList() {
            return userInfoList;
        }
    }
}
