/*
 * Handles real-name verification, collecting a real name and an ID card number. A shared
 * TextWatcher enables the submit button only while both trimmed fields are non-empty. The button
 * and the IME "done" action both lead to doBindIdentityCardNumber. That method validates the name,
 * then the presence of the ID number, then its format, showing a confirm dialog for the first
 * failure. Valid input goes to the host activity's OnRealNameVerifyListener.
 */
package com.hn669.sdk.inner.ui.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;

/**
 * <b>RealnameVerifyFragment class</b>
 * <p>
 * 实名认证页面：输入真实姓名和身份证号
 */
public class RealnameVerifyFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private EditText mIdentificationNameEt; //真实姓名框
    private EditText mIdentificationCardEt; //身份信息框
    private Button mSubmitBtn;
    /**
     * Returns null when the host does not implement the listener; a valid submission is then
     * ignored.
     */
    private LoginBindDialogFragment.OnRealNameVerifyListener getOnRealNameVerifyListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginBindDialogFragment.OnRealNameVerifyListener) {
            return (LoginBindDialogFragment.OnRealNameVerifyListener) activity;
        }
        return null;
    }

    /**
     * Builds the fragment with the given Bundle attached through setArguments.
     */
    public static RealnameVerifyFragment newInstance(Bundle args) {
        RealnameVerifyFragment fragment = new RealnameVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only mSubmitBtn registers this listener, so any click here is a submit.
     */
    @Override
    public void onClick(View v) {
        doBindIdentityCardNumber();
    }

    /**
     * Example: name "Li" with card "   " trims to empty and disables the button; entering any card
     * character enables it, with the format checked later.
     */
    private void checkSumbitButtonState() {
        String identificationName = mIdentificationNameEt.getText().toString().trim();
        String identificationCard = mIdentificationCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(identificationName) || TextUtils.isEmpty(identificationCard)) {
            mSubmitBtn.setEnabled(false);
        } else {
            mSubmitBtn.setEnabled(true);
        }
    }

    /**
     * Order matters: name emptiness, card emptiness, then checkIdentityCardNumber; the first
     * failing check shows its message and nothing is sent.
     */
    private void doBindIdentityCardNumber() {
        String identificationName = mIdentificationNameEt.getText().toString().trim();
        String identificationCard = mIdentificationCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(identificationName)) {
            String message = getString(ResUtils.getStringIdentifier(
                    getActivity(), "hnssn_hint_input_realname"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else if (TextUtils.isEmpty(identificationCard)) {
            String message = getString(ResUtils.getStringIdentifier(
                    getActivity(), "hnssn_hint_idcard_number"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else if (!ToolsUtils.checkIdentityCardNumber(identificationCard)) { //验证身份证正确性
            String message = getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_idcard_correct"));
            DialogFactory.createConfirmDialog(getActivity(), message).show();
        } else {
            LoginBindDialogFragment.OnRealNameVerifyListener listener = getOnRealNameVerifyListener();
            if (listener != null) {
                // The first two arguments are null and only the trimmed name and card are passed,
                // since this form collects no other data.
                listener.doBindOrRealNameVerify(null, null, identificationName, identificationCard);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a null parent, so the root gets no container layout params.
        View rootView = inflater.inflate(ResUtils.getLayoutIdentifier(getActivity(),
                "inner_fragment_realname_verify"), null);

        mIdentificationNameEt = (EditText) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_bind_identification_name"));
        mIdentificationCardEt = (EditText) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_bind_identification_card"));

        mSubmitBtn = (Button) rootView.findViewById(ResUtils.getViewIdentifier(
                getActivity(), "activity_bindphone_submit_btn"));
        mSubmitBtn.setOnClickListener(this);

        mIdentificationNameEt.addTextChangedListener(this);
        mIdentificationCardEt.addTextChangedListener(this);

        // IME "done" on the card field submits only while the button is enabled; returning false
        // leaves the default IME behaviour in place.
        mIdentificationCardEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mSubmitBtn.isEnabled()) {
                        doBindIdentityCardNumber();
                    }
                }
                Log.e("CodeEtOnKeyListener", actionId + ".." + (event == null));
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field, keeping the button state in step with the input.
        this.checkSumbitButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
