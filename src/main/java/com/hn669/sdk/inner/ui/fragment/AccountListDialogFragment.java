/*
 * Adds no behaviour of its own: it reuses the parent's screen under its own type and declares the
 * host callback that the parent drives.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;

import com.hn669.sdk.inner.params.bean.SimpleUserInfo;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

/**
 * 手机号验证后查到多个账号时的账号列表：显示参数 "phone"，选中账号连同参数 "code" 验证码登录
 */
public class AccountListDialogFragment extends AccountListTokenDialogFragment {

    public static AccountListDialogFragment newInstance(Bundle arguments) {
        AccountListDialogFragment f = new AccountListDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    public interface OnUserLoginActionListener extends OnFinishActivityListener {

        public void doSubmitLoginAccountInfo(SimpleUserInfo account, String verifyCode);
    }
}
