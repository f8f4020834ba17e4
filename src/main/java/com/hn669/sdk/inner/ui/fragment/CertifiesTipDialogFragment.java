/*
 * Shows a one-button real-name notice whose text depends on whether the arguments contain a
 * "goods" key; confirming asks the host activity to finish through OnFinishActivityListener.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

/**
 * 实名认证-提示窗口Fragment
 */

public class CertifiesTipDialogFragment extends BaseDialogFragment implements View.OnClickListener{
	private TextView mMessageContent;
	private Button mConfirmBtn;


	/**
	 * Returns null when the context is gone or the host does not implement the listener, and
	 * onClick then does nothing.
	 */
	private OnFinishActivityListener getOnFinishActivityListener() {
		if (!isNullContext()) {
			FragmentActivity activity = getActivity();
			if (activity instanceof OnFinishActivityListener) {
				return (OnFinishActivityListener) activity;
			}

		}
		return null;
	}

	public static final CertifiesTipDialogFragment newInstance(Bundle arguments) {
		CertifiesTipDialogFragment dialogFragment = new CertifiesTipDialogFragment();
		dialogFragment.setArguments(arguments);
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);

		View contentView = doInflateContentView(inflater, parent, getLayoutIdentifier("inner_fragment_certifies_tip"));

		mMessageContent = contentView.findViewById(getViewIdentifier("fragment_certifies_tip_message"));
		mConfirmBtn = contentView.findViewById(getViewIdentifier("fragment_certifies_tip_confirm"));

		mConfirmBtn.setOnClickListener(this);

		Bundle bundle = getArguments();

		// Only the presence of the key matters, not its value; null arguments fall through to the
		// guest message.
		if (bundle != null && bundle.containsKey("goods")) {
			// 充值提示信息
			mMessageContent.setText(getStringIdentifier("hnssn_certifies_tip_message"));
		} else {
			// 游客提示信息
			mMessageContent.setText(getStringIdentifier("hnssn_certifies_tip_guest_message"));
		}

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button has this listener, so every click here means confirm.
		OnFinishActivityListener listener = getOnFinishActivityListener();
		if (listener != null) {
			listener.doFinishActivity(this);
		}
	}
}
