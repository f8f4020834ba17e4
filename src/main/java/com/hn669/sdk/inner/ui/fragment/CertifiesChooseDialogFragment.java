/*
 * Offers two choices and passes each to the host activity. The Alipay view calls
 * OnAlipayAuthListener, and the manual view calls OnFinishActivityListener with this fragment.
 * Either call is dropped when the context is gone or the host lacks that interface.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

/**
 * 实名认证-方式选择窗口：支付宝授权认证或手动填写实名信息
 */
public class CertifiesChooseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private View mAlipayView;
	private View mManualView;

	/**
	 * 支付宝授权监听，由宿主Activity实现
	 */
	public interface OnAlipayAuthListener {

		public void doAlipayAuth();
	}

	public static final CertifiesChooseDialogFragment newInstance(Bundle arguments) {
		CertifiesChooseDialogFragment dialogFragment = new CertifiesChooseDialogFragment();
		dialogFragment.setArguments(arguments);
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);

		View contentView = doInflateContentView(inflater, parent, getLayoutIdentifier("inner_fragment_certifies_choose"));

		// Both views are kept in fields so onClick can tell the two choices apart by identity.
		mAlipayView = contentView.findViewById(getViewIdentifier("fragment_certifies_alipay"));
		mManualView = contentView.findViewById(getViewIdentifier("fragment_certifies_shoudong"));

		mAlipayView.setOnClickListener(this);
		mManualView.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Both routes need the activity, so the click is ignored once the fragment has no context.
		if (isNullContext()) {
			return;
		}
		FragmentActivity activity = getActivity();
		if (v == mAlipayView) {
			// 支付宝授权
			if (activity instanceof OnAlipayAuthListener) {
				((OnAlipayAuthListener) activity).doAlipayAuth();
			}
		} else if (v == mManualView) {
			// 手动认证：交宿主转至实名信息填写界面
			if (activity instanceof OnFinishActivityListener) {
				((OnFinishActivityListener) activity).doFinishActivity(this);
			}
		}
	}
}
