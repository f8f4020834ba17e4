/*
 * Collects an account, an SMS code and a new password, checks them locally and passes them to a
 * host that implements OnChangeUserPasswordListener. Sending a code goes through
 * requestVerifyCode. The two overridden getters give the parent this screen's code field and send
 * button. The host reports success by calling doCallbackSubmitReuslt, which shows a toast and asks
 * the host to close the dialog. The switch toggles the password between hidden and visible input.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.ui.view.SwitchView;

/**
 * 修改(找回)密码弹框：账号、短信验证码、新密码。验证码发往账号绑定的手机，
 * 修改成功后回到登录弹框，新密码已记入本地账号。
 */
public class ChangePwdDialogFragment extends PhoneVerifyDialogFragment implements View.OnClickListener {

    private EditText mAccountEt;
    private EditText mVerifyCodeEt;
    private EditText mPasswordEt;
    private Button mSendVerifyBtn;
    private SwitchView mPasswordSwitch;
    private View mSubmitBtn;
    private View mFinishBtn;

    public static ChangePwdDialogFragment newInstance(Bundle arguments) {
        ChangePwdDialogFragment f = new ChangePwdDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_forget_password"));
        mAccountEt = (EditText) contentView.findViewById(getViewIdentifier("activity_forgetpassword_account_et"));
        mVerifyCodeEt = (EditText) contentView.findViewById(getViewIdentifier("activity_forgetpassword_verifycode_et"));
        mPasswordEt = (EditText) contentView.findViewById(getViewIdentifier("activity_forgetpassword_password_et"));
        mSendVerifyBtn = (Button) contentView.findViewById(getViewIdentifier("activity_forgetpassword_send_verifycode_btn"));
        mPasswordSwitch = (SwitchView) contentView.findViewById(getViewIdentifier("activity_forgetpassword_switch_btn"));
        mSubmitBtn = contentView.findViewById(getViewIdentifier("activity_forgetpassword_submit_btn"));
        mFinishBtn = contentView.findViewById(getViewIdentifier("activity_forgetpassword_finish_btn"));
        // Starts hidden. The switch branch in onClick rebuilds these same flags with either the
        // visible or the hidden variation.
        mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The account is prefilled only when the argument is non-empty; otherwise the field is
        // left blank.
        String username = getNotNullArguments().getString("username");
        if (!TextUtils.isEmpty(username)) {
            mAccountEt.setText(username);
        }
        mSendVerifyBtn.setOnClickListener(this);
        mPasswordSwitch.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected EditText getEditorVerifyCodeView() {
        return mVerifyCodeEt;
    }

    @Override
    protected Button getSendVerifyCodeView() {
        return mSendVerifyBtn;
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the send and submit branches use it. Because of the
        // trim, an account of only spaces counts as empty.
        String account = mAccountEt.getText().toString().trim();
        if (v == mSendVerifyBtn) {
            if (TextUtils.isEmpty(account)) {
                showHint("hnssn_hint_account");
            } else {
                // This screen always requests the code with VerifyType.LOGIN_VERIFY.
                requestVerifyCode(account, VerifyType.LOGIN_VERIFY);
            }
        } else if (v == mPasswordSwitch) {
            // The whole input type is set each time because setInputType replaces every flag. When
            // isOpened is true, the visible variation is chosen.
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | (mPasswordSwitch.isOpened()
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        } else if (v == mFinishBtn) {
            OnChangeUserPasswordListener listener = getOnChangeUserPasswordListener();
            if (listener != null) {
                listener.doFinishActivity(this);
            }
        } else if (v == mSubmitBtn) {
            String verifyCode = mVerifyCodeEt.getText().toString().trim();
            String password = mPasswordEt.getText().toString().trim();
            // Checks run in order and stop at the first failure, showing a single confirm dialog:
            // account, then code, then password, then spaces. The password is trimmed first, so
            // only inner spaces trip the last check; for example " ab c " becomes "ab c" and is
            // rejected.
            if (TextUtils.isEmpty(account)) {
                showHint("hnssn_hint_account");
            } else if (TextUtils.isEmpty(verifyCode)) {
                showHint("hnssn_hint_captcha");
            } else if (TextUtils.isEmpty(password)) {
                showHint("hnssn_hint_password");
            } else if (password.contains(" ")) {
                showHint("hnssn_hint_password_blank");
            } else {
                OnChangeUserPasswordListener listener = getOnChangeUserPasswordListener();
                if (listener != null) {
                    // 以验证码代替原密码提交
                    listener.doChangeUserPassword(account, verifyCode, password);
                }
            }
        }
    }

    /**
     * 修改成功：提示后回到登录弹框
     */
    public void doCallbackSubmitReuslt() {
        // Call this only while the fragment is attached: the toast takes its context from
        // getActivity, while only the listener lookup below checks isNullContext.
        Toast.makeText(getActivity(), getString(getStringIdentifier("hnssn_hint_password_modify_success")), Toast.LENGTH_SHORT).show();
        OnChangeUserPasswordListener listener = getOnChangeUserPasswordListener();
        if (listener != null) {
            listener.doFinishActivity(this);
        }
    }

    /**
     * The name is looked up at run time as a string resource, and its text is shown in a confirm
     * dialog.
     */
    private void showHint(String name) {
        DialogFactory.createConfirmDialog(getActivity(), getString(getStringIdentifier(name))).show();
    }

    /**
     * Returns null when the fragment is detached or the host lacks the interface, and every caller
     * then skips the call.
     */
    private OnChangeUserPasswordListener getOnChangeUserPasswordListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnChangeUserPasswordListener) {
                return (OnChangeUserPasswordListener) activity;
            }
        }
        return null;
    }

    /**
     * Extends OnFinishActivityListener, so the same host handles both submitting and closing.
     */
    public interface OnChangeUserPasswordListener extends OnFinishActivityListener {

        public void doChangeUserPassword(String username, String originPassword, String newPassword);
    }
}
