/*
 * Reply shape for a phone account lookup. When parsed with Gson, as SimpleAsyncResponseHandler
 * does, data, phone and userInfoList are filled by matching JSON keys to these field names, and
 * any absent key leaves its getter returning null.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.SimpleUserInfo;

import java.util.ArrayList;

/**
 * 手机号加验证码查询账号（accountInfos、tencentLogin）的返回：手机号与其名下的账号。
 */
public class AccountInfosResponseParams extends ResponseParams {

    private AccountInfosResponseData data;

    public AccountInfosResponseData getData() {
        return data;
    }

    public static class AccountInfosResponseData {

        private String phone;

        private ArrayList<SimpleUserInfo> userInfoList;

        public String getPhone() {
            return phone;
        }

        public ArrayList<SimpleUserInfo> getUserInfoList() {
            return userInfoList;
        }
    }
}
