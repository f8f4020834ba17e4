/*
 * Runs the phone-number-and-verification-code login screen. onCreateView inflates one of two
 * layouts and wires the buttons, both text fields and the IME actions, choosing which layout and
 * whether the agreement row shows from XmlUtils.isNeedPrivate. Each edit in either field
 * re-evaluates whether the login button is enabled. Sending a code and logging in each validate
 * the phone number first; a valid send goes through requestVerifyCode in the base class, and a
 * valid login hands number and code to the host activity's OnUserActionListener. onAttach
 * registers this fragment with a UserLoginActivity host so that host can push codes and countdown
 * events back here.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.activity.UserLoginActivity;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

/**
 * <b>PhoneLoginFragment class</b>
 * <p/>
 * <p>
 * 手机号验证码登录页面，{@link #checkSumbitButtonState()}，<br/>
 * {@link #submitUserLoginInfoByCellphone()}<br/>
 */
public class PhoneLoginFragment extends PhoneVerifyFragment implements View.OnClickListener, TextWatcher {

    /**
     * Fallback address for the agreement button, used when there is no platform config or its deal
     * URL is empty.
     */
    private static final String DEFAULT_LINK_URL = "https://www.baidu.com";
    private final static String TAG = PhoneLoginFragment.class.getSimpleName();
    private EditText mLoginUserPhoneNumberEt;   //手机号
    private EditText mLoginUserVerifyCodeEt;    //验证码
    private Button mSendVerifyCodeBtn;    //发送验证码
    private Button mLoginSubmitBtn;
    private Button mRegisterBtn;
    /**
     * When the agreement is not required this box is hidden and pre-checked in onCreateView, so
     * isChecked() and the submit check both see true.
     */
    private CheckBox mUserProtocolBox;  //用户协议

    private View mUserProtocolBtn;  //用户协议按钮


    /**
     * 检查手机号，验证码输入。若两个输入都不为空，那么就允许用户登录
     */
    private void checkSumbitButtonState() {
        // Both values are trimmed, so whitespace-only input counts as empty; e.g. phone
        // "13800000000" with code "" disables the button, and typing one digit of code enables it.
        String userCellphone = getInputUserCellphone();
        String verifyCode = getInputUserVerifyCode();
        if (TextUtils.isEmpty(userCellphone) || TextUtils.isEmpty(verifyCode)) {
            this.mLoginSubmitBtn.setEnabled(false);
        } else {
            this.mLoginSubmitBtn.setEnabled(true);
        }
    }

    /**
     * 初始化数据
     */
    private void onInitData() {

        //上次登录的手机号
        String userNumber = HttpEngineApi.getInstance().getEngineConduits().readLastLoginPhoneNumber();
        // Prefills only when a number was stored; setSelection(length) puts the cursor after the
        // last character, e.g. position 11 for an 11-digit number.
        if (!TextUtils.isEmpty(userNumber)) {
            this.mLoginUserPhoneNumberEt.setText(userNumber);
            this.mLoginUserPhoneNumberEt.setSelection(userNumber.length());
        }
    }

    /**
     * 发送到服务器请求验证码
     */
    private void sendPhoneVerifyCode() {
        String userCellphone = getInputUserCellphone();

        // Checks run in order (empty, then format) and the first failure shows a dialog and stops;
        // only a valid number reaches requestVerifyCode, which does nothing if the host activity
        // lacks the request listener.
        if (TextUtils.isEmpty(userCellphone)) { //验证是否为空时 提示用户输入 的消息出现弹窗
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_telephonenumber"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else if (!ToolsUtils.checkCellphone(userCellphone)) { //验证手机号是否正确 提示用户手机号不正确的消息出现弹窗
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_phonecurrent"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else {
            requestVerifyCode(userCellphone, VerifyType.LOGIN_VERIFY);
        }
    }


    /**
     * <b>向服务器发送手机登录请求</b>
     */
    private void submitUserLoginInfoByCellphone() {
        String userCellphone = getInputUserCellphone(); //手机号
        String passVerifyCode = getInputUserVerifyCode();   //验证码

        // Same phone checks as sendPhoneVerifyCode, plus a third one: the code must pass
        // ToolsUtils.checkNumber, not merely be non-empty as the button state requires.
        if (TextUtils.isEmpty(userCellphone)) { //验证是否为空时 提示用户输入 的消息出现弹窗
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_telephonenumber"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else if (!ToolsUtils.checkCellphone(userCellphone)) { //验证手机号是否正确 提示用户手机号不正确的消息出现弹窗
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_phonecurrent"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else if (!ToolsUtils.checkNumber((passVerifyCode))) {
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_captcha"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else {

            nextToAccountInfosActivity(userCellphone, passVerifyCode);
        }
    }

    /**
     * 获取监听接口
     *
     * @return 监听接口
     */
    private LoginDialogFragment.OnUserActionListener getOnUserActionListener() {
        // Returns null when the host does not implement the listener; both callers then skip the
        // action without any message.
        FragmentActivity acitivty = getActivity();
        if (acitivty instanceof LoginDialogFragment.OnUserActionListener) {
            return (LoginDialogFragment.OnUserActionListener) acitivty;
        }
        return null;
    }

    /**
     * 提交手机号和验证码
     *
     * @param userNumber 手机号
     * @param verifyCode 验证码
     */
    private void nextToAccountInfosActivity(String userNumber, String verifyCode) {
        LoginDialogFragment.OnUserActionListener listener = getOnUserActionListener();
        if (listener != null) {
            listener.doSubmitCellPhoneNumber(userNumber, verifyCode);
        }
    }

    /**
     * 下一步到快速注册页面
     */
    private void nextToRegisterActivity() {
        LoginDialogFragment.OnUserActionListener listener = getOnUserActionListener();
        if (listener != null) {
            listener.doNextToQuickRegister();
        }

    }

    /**
     * 获取输入的手机号
     *
     * @return 输入的手机号
     */
    public final String getInputUserCellphone() {
        // Reads the field assigned in onCreateView, so it must not be called before the view is
        // created.
        return mLoginUserPhoneNumberEt.getText().toString().trim();
    }

    /**
     * 获取输入的验证码
     *
     * @return 输入的验证码
     */
    public final String getInputUserVerifyCode() {
        return mLoginUserVerifyCodeEt.getText().toString().trim();
    }

    @Override
    protected EditText getEditorVerifyCodeView() {
        return mLoginUserVerifyCodeEt;
    }

    @Override
    protected Button getSendVerifyCodeView() {
        return mSendVerifyCodeBtn;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration only happens for a UserLoginActivity host; any other host never receives
        // this fragment as its verify-code listener.
        WL.d(".....", "onAttack");
        if (activity instanceof UserLoginActivity) {
            ((UserLoginActivity) activity).setOnPhoneVerifyCodeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.mSendVerifyCodeBtn) {
            sendPhoneVerifyCode();
        } else if (v == this.mRegisterBtn) {
            nextToRegisterActivity();
        } else if (v == this.mLoginSubmitBtn) {

            // With the agreement required and the box unchecked, a toast is shown and nothing is
            // submitted; the IME "done" path also goes through here.
            if (XmlUtils.isNeedPrivate() && !mUserProtocolBox.isChecked()) {
                Toast.makeText(getActivity(), "请先阅读并同意协议", Toast.LENGTH_SHORT).show();
            } else {
                submitUserLoginInfoByCellphone();
            }

        } else if (v == this.mUserProtocolBtn) {

            // URL choice: the config's deal URL when config exists and that URL is non-empty,
            // otherwise DEFAULT_LINK_URL; a null config or an empty deal URL both fall back.
            ConfigInfo configInfo = WanSDK.getInstance().getPlatformConfigInfo();
            String url = DEFAULT_LINK_URL;
            if (configInfo != null) {
                url = configInfo.getDealUrl();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    TextUtils.isEmpty(url) ? DEFAULT_LINK_URL : url));
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout name follows the same flag that later shows or hides the agreement row, so
        // both layouts need every view id looked up below.
        super.onCreateView(inflater, container, savedInstanceState);
        String layoutCellphoneLogin = XmlUtils.isNeedPrivate() ? "inner_include_viewstub_login_cellphone_private" :
                "inner_include_viewstub_login_cellphone";
        View rootView = inflater.inflate(ResUtils.getLayoutIdentifier(
                getActivity(), layoutCellphoneLogin), null);

        this.mLoginUserPhoneNumberEt = (EditText) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_login_cellphone_number_et"));  //手机号

        this.mLoginUserVerifyCodeEt = (EditText) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_login_cellphone_verify_code_et")); //输入验证码

        this.mSendVerifyCodeBtn = (Button) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_login_cellphone_send_verify_btn"));

        this.mLoginSubmitBtn = (Button) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_login_cellphone_submit_btn")); //登录提交按钮

        this.mRegisterBtn = (Button) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_login_cellphone_register_btn")); //注册


        // Hides the register button only for channel builds whose SDK version name matches
        // the string checked here. In that case the privacy link text is also set when a private
        // URL exists.
        if (!XmlUtils.isPutInChannel() || XmlUtils.isPutInChannel() && !"3.1.12".equals(XmlUtils.getSdkVersionName())
        ) {
            // The condition reduces to: not a channel build, or a channel build whose version name
            // differs from the checked string; only the remaining case hides registration.
            mRegisterBtn.setVisibility(View.VISIBLE);
        } else {
            mRegisterBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(XmlUtils.getPrivateUrl())) {
                TextView userProtocol = (TextView) rootView.findViewById(
                        ResUtils.getViewIdentifier(getActivity(), "activity_register_private"));
                // Html.fromHtml turns the anchor into a clickable span, and LinkMovementMethod is
                // what makes a tap on it open the link.
                userProtocol.setText(Html.fromHtml("<a href='" + XmlUtils.getPrivateUrl() + "'>隐私协议</a>"));
                userProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        mSendVerifyCodeBtn.setOnClickListener(this);
        mLoginSubmitBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mUserProtocolBox = (CheckBox) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_register_user_protocol_cbox"));

        mUserProtocolBtn = rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_register_user_protocol_btn"));
        mUserProtocolBtn.setOnClickListener(this);

        // When both branches set the privacy text, this later setText replaces the one from the
        // channel branch, so the bracketed title is the one shown.
        if (XmlUtils.isNeedPrivate()
        ) {
            ((LinearLayout) mUserProtocolBox.getParent()).setVisibility(View.VISIBLE);
            mUserProtocolBox.setChecked(false);

            if (!TextUtils.isEmpty(XmlUtils.getPrivateUrl())) {
                TextView userProtocol = (TextView) rootView.findViewById(
                        ResUtils.getViewIdentifier(getActivity(), "activity_register_private"));
                userProtocol.setText(Html.fromHtml("<a href='" + XmlUtils.getPrivateUrl() + "'>《隐私协议》</a>"));
                userProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            ((LinearLayout) mUserProtocolBox.getParent()).setVisibility(View.GONE);
            mUserProtocolBox.setChecked(true);
        }

        // Watchers are attached before onInitData prefills the phone number, so that prefill also
        // runs checkSumbitButtonState.
        this.mLoginUserPhoneNumberEt.addTextChangedListener(this);
        this.mLoginUserVerifyCodeEt.addTextChangedListener(this);


        this.mLoginUserPhoneNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The code is sent only while the send button is clickable; onStartCountDownTimer
                // makes it unclickable, so a running countdown blocks repeat requests. Returning
                // false keeps the default focus move.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (getSendVerifyCodeView().isClickable()) {
                        sendPhoneVerifyCode();
                    }
                }
                Log.e("OnKeyListener", actionId + ".." + (event == null));
                return false;
            }
        });


        this.mLoginUserVerifyCodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME "done" submits only when the login button is enabled, which means both
                // fields are non-empty, and through the button's agreement check. Returning false
                // keeps the default IME handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mLoginSubmitBtn.isEnabled()) {
                        onClick(mLoginSubmitBtn);
                    }
                }
                Log.e("CodeEtOnKeyListener", actionId + ".." + (event == null));
                return false;
            }
        });
        // Runs last, after listeners exist, so the prefilled number goes through the same state
        // checks as typed input.
        onInitData();
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed on every character change in either field, since both fields share this
        // watcher.
        checkSumbitButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Depends on mUserProtocolBox from onCreateView; always true when the agreement row is hidden,
     * because that branch pre-checks it.
     */
    public boolean isChecked() {
        return mUserProtocolBox.isChecked();
    }
}
