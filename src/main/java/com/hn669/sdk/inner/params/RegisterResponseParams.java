/*
 * Models the register reply. The outer class only exposes the nested data, whose fields have
 * getters but no setters, so values are read as delivered. Unlike the quick-register data, this
 * data class is not Parcelable and carries no account name.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.RealNameInfo;

import java.util.ArrayList;

/**
 * 账号注册（register）的返回：新用户id、加密密码、登录票据与有效期、弹框配置与实名信息。
 */
public class RegisterResponseParams extends ResponseParams {

    private RegisterResponseData data;

    public RegisterResponseData getData() {
        return data;
    }

    public static class RegisterResponseData {

        private String id;

        private String password;

        private String ticket;

        private long expires_in;

        private PopupConfig popupConfig;

        /**
         * The popup list is held under the name idcardPopupConfigs, while the quick-register reply
         * uses popupConfigs for the same element type.
         */
        private ArrayList<PopupConfig> idcardPopupConfigs;

        private RealNameInfo realNameInfo;

        public String getId() {
            return id;
        }

        public String getPassword() {
            return password;
        }

        public String getTicket() {
            return ticket;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public PopupConfig getPopupConfig() {
            return popupConfig;
        }

        public ArrayList<PopupConfig> getIdcardPopupConfigs() {
            return idcardPopupConfigs;
        }

        public RealNameInfo getRealNameInfo() {
            return realNameInfo;
        }
    }
}
