/*
 * Collects a phone number and a numeric verification code, then hands both to the hosting activity
 * to bind the phone. Sending a code goes through the inherited requestVerifyCode, and the host
 * UserLoginActivity is pointed at this fragment so verify-code callbacks can drive the send button
 * the parent class gets from getSendVerifyCodeView. Every keystroke in either field re-checks
 * whether the submit button is enabled. Validation runs before requesting a code and again before
 * submitting; each failure shows a confirm dialog and stops. The submit button's label depends on
 * the flag passed to newInstance.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.activity.UserLoginActivity;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;

public class BindPhoneFragment extends PhoneVerifyFragment implements View.OnClickListener, TextWatcher {
	/**
	 * Argument key read in onCreateView to choose the submit label; when it is absent the default
	 * is false.
	 */
	private static final String NEXT = "isNext";

	private EditText mBindPhoneNumberEt;
	private EditText mVerifyCodeEt;
	private Button mSendVerifyCodeBtn;
	private Button mBindPhoneBtn;


	/**
	 * Stores the flag in the arguments so it survives fragment recreation; true shows the "next"
	 * label, false the submit label.
	 */
	public static BindPhoneFragment newInstance(boolean next) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(NEXT, next);

		BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
		bindPhoneFragment.setArguments(bundle);
		return bindPhoneFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registers this fragment with the login activity so its verify-code callbacks reach it;
		// other host types get no registration here.
		if (context instanceof UserLoginActivity) {
			((UserLoginActivity) context).setOnPhoneVerifyCodeListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResUtils.getLayoutIdentifier(getActivity(), "inner_fragment_bind_cellphone"), null);

		mBindPhoneNumberEt = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_bindphone_number_et"));
		mVerifyCodeEt = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_bindphone_verify_code_et"));
		mSendVerifyCodeBtn = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_bindphone_send_verify_btn"));
		mBindPhoneBtn = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_bindphone_next_btn"));

		mBindPhoneNumberEt.addTextChangedListener(this);
		mVerifyCodeEt.addTextChangedListener(this);
		mSendVerifyCodeBtn.setOnClickListener(this);
		mBindPhoneBtn.setOnClickListener(this);

		mBindPhoneNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// The keyboard "next" action sends a code only while the send button is
					// clickable, so the keyboard path follows the same state as the button itself.
					if (getSendVerifyCodeView().isClickable()) {
						sendPhoneVerifyCode();
					}

				}
				Log.e("OnKeyListener", actionId + ".." + (event == null));
				// Returning false leaves the editor action to the system as well, so default
				// handling such as moving focus still happens.
				return false;
			}
		});
		mVerifyCodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The "done" action submits only when the text watcher has enabled the button,
					// that is when both fields are non-empty.
					if (mBindPhoneBtn.isEnabled()) {
						doBindCellPhoneNumber();
					}

				}
				Log.e("CodeEtOnKeyListener", actionId + ".." + (event == null));
				return false;
			}
		});

		// Relies on arguments being present, which newInstance guarantees.
		if (getArguments().getBoolean(NEXT, false)) {
			mBindPhoneBtn.setText(getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_sdk_login_cellphone_next")));
		} else {
			mBindPhoneBtn.setText(getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_bindphone_sumbit_btn")));
		}

		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (v == mSendVerifyCodeBtn) {
			sendPhoneVerifyCode();

		} else if (v == mBindPhoneBtn) {
			doBindCellPhoneNumber();
			return;
		}
	}

	private void sendPhoneVerifyCode() {
		String telephoneNumber = mBindPhoneNumberEt.getText().toString().trim();
		// An empty number and a badly formed number get different messages;
		// ToolsUtils.checkCellphone decides the format.
		if (TextUtils.isEmpty(telephoneNumber)) {
			String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_telephonenumber"));
			DialogFactory.createConfirmDialog(getActivity(), message).show();
			return;
		} else if (!ToolsUtils.checkCellphone(telephoneNumber)) {
			String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_phonecurrent"));
			DialogFactory.createConfirmDialog(getActivity(), message).show();
			return;
		}
		// Registers again just before each request, so the login activity targets this fragment
		// even if another fragment registered after onAttach.
		if (getActivity() instanceof UserLoginActivity) {
			((UserLoginActivity) getActivity()).setOnPhoneVerifyCodeListener(this);
		}
		// requestVerifyCode is inherited from PhoneVerifyFragment and is called here with the
		// phone-verification type.
		requestVerifyCode(telephoneNumber, VerifyType.PHONE_VERIFY);
	}

	private void doBindCellPhoneNumber() {
		String telephoneNumber = mBindPhoneNumberEt.getText().toString().trim();
		String verificationCode = mVerifyCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(telephoneNumber)) {
			String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_telephonenumber"));
			DialogFactory.createConfirmDialog(getActivity(), message).show();
			return;
		} else if (!ToolsUtils.checkCellphone(telephoneNumber)) {
			String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_phonecurrent"));
			DialogFactory.createConfirmDialog(getActivity(), message).show();
			return;
		} else if (!ToolsUtils.checkNumber(verificationCode)) {
			String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_captcha"));
			DialogFactory.createConfirmDialog(getActivity(), message).show();
			return;
		}
		LoginBindDialogFragment.OnRealNameVerifyListener onRealNameVerifyListener = getOnRealNameVerifyListener();
		// If the activity does not implement the listener, submitting does nothing; the last two
		// arguments are passed as null for phone binding.
		if (onRealNameVerifyListener != null) {
			onRealNameVerifyListener.doBindOrRealNameVerify(telephoneNumber, verificationCode, null, null);
		}
	}

	/**
	 * The host activity itself acts as the listener; the result is null when the fragment is
	 * detached or the activity lacks the interface.
	 */
	private LoginBindDialogFragment.OnRealNameVerifyListener getOnRealNameVerifyListener() {
		FragmentActivity activity = getActivity();

		if (activity instanceof LoginBindDialogFragment.OnRealNameVerifyListener) {
			return (LoginBindDialogFragment.OnRealNameVerifyListener) activity;
		}

		return null;
	}

	/**
	 * These two overrides give the parent class the views it reads and updates during
	 * verification.
	 */
	@Override
	protected EditText getEditorVerifyCodeView() {
		return mVerifyCodeEt;
	}

	@Override
	protected Button getSendVerifyCodeView() {
		return mSendVerifyCodeBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkSumbitButtonState();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Enables submit only when both trimmed fields are non-empty; for example, a filled number
	 * with a code of only spaces trims to an empty code and keeps the button disabled.
	 */
	private void checkSumbitButtonState() {
		String numberStr = mBindPhoneNumberEt.getText().toString().trim();
		String codeStr = mVerifyCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(codeStr)) {
			mBindPhoneBtn.setEnabled(false);
		} else {
			mBindPhoneBtn.setEnabled(true);
		}
	}
}
