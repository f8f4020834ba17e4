/*
 * Reply shape for a login: data carries the user, a ticket with expires_in, a password, one popup
 * config, a list of popup configs and real-name info. Field names such as expires_in are matched
 * to reply keys exactly as written, so renaming them to Java style would break parsing. Any key
 * the reply omits leaves its getter returning null, or 0 for expires_in.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.RealNameInfo;
import com.hn669.sdk.inner.params.bean.SimpleUserInfo;

import java.util.ArrayList;

/**
 * 登录（login、boxLogin）的返回：用户、登录票据与有效期、加密密码（供自动登录），登录后的弹框配置、
 * 实名定时提醒配置与用户的实名信息。
 */
public class LoginResponseParams extends ResponseParams {

    private LoginResponseData data;

    public LoginResponseData getData() {
        return data;
    }

    public static class LoginResponseData {

        private SimpleUserInfo user;

        private String ticket;

        private long expires_in;

        private String password;

        private PopupConfig popupConfig;

        private ArrayList<PopupConfig> idcardPopupConfigs;

        private RealNameInfo realNameInfo;

        public SimpleUserInfo getUser() {
            return user;
        }

        public String getTicket() {
            return ticket;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public String getPassword() {
            return password;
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
