/*
 * Exit confirmation dialog that shows an advertisement image taken from the SDK's platform
 * configuration. Confirming dismisses the dialog and schedules a two-stage shutdown through a
 * main-thread Handler: message 0 logs out, destroys the SDK and finishes the activity, then a
 * later message ends the process. Tapping the image opens the configured jump address with a view
 * intent. Cancel only dismisses the dialog.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.params.bean.ExitPopup;
import com.hn669.sdk.inner.utils.WL;
import com.squareup.picasso.Picasso;

/**
 * 退出SDK窗口
 */

public class ExitAppDialogFragment extends BaseDialogFragment implements View.OnClickListener, Handler.Callback {
	private static final String TAG = ExitAppDialogFragment.class.getSimpleName();

	private Button mExitAppConfirmButton;
	private Button mExitAppCancelButton;
	private ImageView mExitAppAdvertView;
	private ExitPopup mExitPopup;
	private Handler mHandler;
	/**
	 * Resolved in onCreateView; serves as both the fallback image and the loading placeholder.
	 */
	private int defaultImageId;


	public static void show(FragmentManager fragmentManager) {
		new ExitAppDialogFragment().show(fragmentManager, TAG);
	}

	/**
	 * A null or empty URL shows the bundled default; otherwise Picasso loads the image scaled to
	 * fit the view and shows the default until it arrives.
	 */
	private void setAdvertImageUrl(String imageUrl){
		if (TextUtils.isEmpty(imageUrl)) {
			mExitAppAdvertView.setImageResource(defaultImageId);
		} else {

			Picasso.with(getContext())
					.load(imageUrl)
					.fit()
					.placeholder(defaultImageId)
					.into(mExitAppAdvertView);
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Created on attach so it exists before any click; the main looper makes the shutdown
		// steps run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_dialog_exit_app"));

		WL.d(TAG ,"onCreateView ==========>");

		defaultImageId = getDrawableIdentifier("wan_dialog_advertisement_image");

		mExitAppConfirmButton = contentView.findViewById(getViewIdentifier("dialog_exitapp_confim_btn"));
		mExitAppCancelButton = contentView.findViewById(getViewIdentifier("dialog_exitapp_cancel_btn"));
		mExitAppAdvertView = contentView.findViewById(getViewIdentifier("dialog_exitapp_content_img"));


		mExitAppConfirmButton.setOnClickListener(this);
		mExitAppCancelButton.setOnClickListener(this);
		mExitAppAdvertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Uses a fixed fallback address when the popup config is missing or its jump
					// URL is empty.
					String exitUrl = "";
					if (mExitPopup != null) {
						exitUrl = mExitPopup.getJumpUrl();
					}

					if (TextUtils.isEmpty(exitUrl)) {
						exitUrl = "https://www.baidu.com";
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exitUrl));
					startActivity(
							intent);
				} catch (ActivityNotFoundException e) {
					WL.d(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
				}

			}
		});

		ConfigInfo configInfo = WanSDK.getInstance().getPlatformConfigInfo();
		if (configInfo != null) {
			mExitPopup = configInfo.getExitPopup();
			// Without a config or popup, the image keeps whatever the layout defines, and taps use
			// the fallback address.
			if (mExitPopup != null) {
				setAdvertImageUrl(mExitPopup.getImageUrl());
			}

		}

		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (mExitAppConfirmButton == v) {
			// Clearing pending messages first stops repeated taps from queuing duplicate
			// shutdowns; the 150 ms delay lets the dismiss below run first.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 150);
		}
		dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				WanSDK.getInstance().logout();
				WanSDK.getInstance().destroy();
				if (getActivity() != null) {
					getActivity().finish();
				}
				// Every `what` other than 0 reaches the default branch, so message 1 kills the
				// process 100 ms after cleanup, about 250 ms after the tap.
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, 100);
				break;
			default:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
		}
		return true;
	}
}
