/*
 * Collects an account and password, checks them, and passes them to the host activity through
 * OnQuickRegisterListener. The return button asks the host to close this dialog. A SwitchView
 * toggles password masking, and an agreement checkbox gates submission. Each click looks the host
 * up again, so a host without the interface still sees the hints but nothing is submitted or
 * closed.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.ui.view.SwitchView;
import com.hn669.sdk.inner.utils.XmlUtils;

/**
 * 账号注册弹框：输入账号密码注册并登录，返回则回到登录弹框
 */
public class RegisterDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private SwitchView mPasswordSwitch;
    private CheckBox mUserProtocolBox;
    private View mSubmitBtn;
    private View mReturnBtn;

    public static RegisterDialogFragment newInstance() {
        return new RegisterDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_register"));
        mAccountEt = (EditText) contentView.findViewById(getViewIdentifier("activity_register_user_account"));
        mPasswordEt = (EditText) contentView.findViewById(getViewIdentifier("activity_register_user_password"));
        mPasswordSwitch = (SwitchView) contentView.findViewById(getViewIdentifier("activity_register_password_switch"));
        mUserProtocolBox = (CheckBox) contentView.findViewById(getViewIdentifier("activity_register_user_protocol_cbox"));
        mSubmitBtn = contentView.findViewById(getViewIdentifier("activity_register_sumbit_btn"));
        mReturnBtn = contentView.findViewById(getViewIdentifier("activity_register_return"));
        // The password starts masked. Clicking the switch later rewrites only the variation bits
        // of this input type.
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 与登录页一致：需隐私协议时须先勾选，否则隐藏并默认勾选
        boolean needPrivate = XmlUtils.isNeedPrivate();
        ((LinearLayout) mUserProtocolBox.getParent()).setVisibility(needPrivate ? View.VISIBLE : View.GONE);
        // When the agreement row is hidden, the box is pre-checked so the submit check below
        // passes.
        mUserProtocolBox.setChecked(!needPrivate);
        mPasswordSwitch.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mReturnBtn.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        OnQuickRegisterListener listener = getOnQuickRegisterListener();
        if (v == mPasswordSwitch) {
            // SwitchView flips its state in performClick before calling this listener, so isOpened
            // already holds the new state: open shows the password, closed masks it.
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | (mPasswordSwitch.isOpened()
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        } else if (v == mReturnBtn) {
            if (listener != null) {
                listener.doFinishActivity(this);
            }
        } else if (v == mSubmitBtn) {
            // The agreement is checked before any field is read, so an unchecked box shows only
            // the toast.
            if (!mUserProtocolBox.isChecked()) {
                Toast.makeText(getActivity(), getString(getStringIdentifier("hnssn_register_request_auth_hint")), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed, so spaces at the ends are dropped silently. An inner space,
            // as in "a b", still fails the check below.
            String account = mAccountEt.getText().toString().trim();
            String password = mPasswordEt.getText().toString().trim();
            // 与账号登录相同的顺序检查：空账号、空密码、中间含空格
            String hint = null;
            if (TextUtils.isEmpty(account)) {
                hint = "hnssn_hint_account";
            } else if (TextUtils.isEmpty(password)) {
                hint = "hnssn_hint_password";
            } else if (account.contains(" ") || password.contains(" ")) {
                hint = "hnssn_hint_password_blank";
            }
            // Only the first failing check's hint is shown. Nothing reaches doQuickRegister while
            // a hint is set.
            if (hint != null) {
                DialogFactory.createConfirmDialog(getActivity(), getString(getStringIdentifier(hint))).show();
            } else if (listener != null) {
                listener.doQuickRegister(account, password);
            }
        }
    }

    private OnQuickRegisterListener getOnQuickRegisterListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnQuickRegisterListener) {
                return (OnQuickRegisterListener) activity;
            }
        }
        return null;
    }

    public interface OnQuickRegisterListener extends OnFinishActivityListener {

        public void doQuickRegister(String username, String password);
    }
}
