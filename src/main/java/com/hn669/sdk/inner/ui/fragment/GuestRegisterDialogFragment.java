/*
 * Guest prompt offering three paths: one-key registration, quick account registration, or going
 * back to account login. Each click looks up the host activity as an OnGuestActionListener and
 * calls the matching method. If the host does not implement the interface, clicks have no effect.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

public class GuestRegisterDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private View mGuestRegisterButtonView;
	private View mGuestRegisterAccountRegisterView;
	private View mGuestRegisterAccountLoginView;


	/**
	 * Returns null when the fragment is detached or the host lacks the interface.
	 */
	private OnGuestActionListener getOnGuestActionListener() {
		if (!isNullContext()) {
			FragmentActivity activity = getActivity();

			if (activity instanceof OnGuestActionListener) {
				return (OnGuestActionListener) activity;
			}

		}

		return null;
	}


	public static GuestRegisterDialogFragment newInstance() {
		return new GuestRegisterDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_guest_register"));

		mGuestRegisterButtonView = contentView.findViewById(getViewIdentifier("activity_guest_register_sumbit_btn"));
		mGuestRegisterAccountRegisterView = contentView.findViewById(getViewIdentifier("activity_guest_register_account_register"));
		mGuestRegisterAccountLoginView = contentView.findViewById(getViewIdentifier("activity_guest_register_account_login"));


		mGuestRegisterButtonView.setOnClickListener(this);
		mGuestRegisterAccountRegisterView.setOnClickListener(this);
		mGuestRegisterAccountLoginView.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (mGuestRegisterButtonView == v) {
			// 提交
			mGuestRegisterButtonView.setEnabled(false);
			mGuestRegisterButtonView.setClickable(false);
			nextToOneKeyRegister();

		} else if (mGuestRegisterAccountRegisterView == v) {
			nextToAccountRegister();
		} else if (mGuestRegisterAccountLoginView == v) {
			nextToAccountLogin();
		}
	}

	/**
	 * Returning to account login is done by finishing through the inherited doFinishActivity
	 * callback.
	 */
	private void nextToAccountLogin() {
		OnGuestActionListener listener = getOnGuestActionListener();
		if (listener != null) {
			listener.doFinishActivity(this);
		}
	}

	private void nextToAccountRegister() {
		OnGuestActionListener listener = getOnGuestActionListener();
		if (listener != null) {
			// 跳转到快速注册界面
			listener.doNextToQuickRegister();
		}	}

	private void nextToOneKeyRegister() {
		OnGuestActionListener listener = getOnGuestActionListener();
		if (listener != null) {
			listener.doNextToOneKeyLogin();
		}
	}

	/**
	 * Contract for the host activity; it extends OnFinishActivityListener so the same object also
	 * handles the login path.
	 */
	public interface OnGuestActionListener extends OnFinishActivityListener {
		void doNextToOneKeyLogin();

		void doNextToQuickRegister();
	}
}
