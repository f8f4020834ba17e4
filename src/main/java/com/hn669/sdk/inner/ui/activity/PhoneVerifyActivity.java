/*
 * Base screen for requesting an SMS verification code. doRequestPhoneVerifyCode sends the request
 * and stores its task id. The async callbacks compare each tag with that id to drive the
 * OnPhoneVerifyCodeListener set through setOnPhoneVerifyCodeListener: they start the countdown
 * when the request starts, stop it on errors or a non-success reply, and pass on the returned code
 * when it matches this device's number. Without a listener these steps do nothing. The request is
 * cancelled in onStop and the countdown is stopped in onDestroy.
 */
package com.hn669.sdk.inner.ui.activity;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.SendVerifyResponseParams;
import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.assist.OnPhoneVerifyCodeListener;
import com.hn669.sdk.inner.ui.assist.OnRequestVerifyCodeListener;
import com.hn669.sdk.inner.utils.ToolsUtils;

/**
 * 手机验证码管理类
 *
 */
public abstract class PhoneVerifyActivity extends AppBase2Activity implements OnRequestVerifyCodeListener {
	
	/* 发送手机验证码任务ID */
	private int mSendVerifyCodeTaskId;
	/* 手机验证码操作监听器 */
	private OnPhoneVerifyCodeListener listener;

	@Override
	public void doRequestPhoneVerifyCode(String phone, VerifyType type) {
		// The phone number is handed to the handler as an extra callback parameter.
		SimpleAsyncResponseHandler handler = requestCallbackHandler(
				SendVerifyResponseParams.class, phone);
		mSendVerifyCodeTaskId = HttpEngineApi.getInstance()
				.sendPhoneVerifyCode(phone, type, handler);
	}

	@Override
	public void onAsyncRequestException(int tag, Exception exception) {
		super.onAsyncRequestException(tag, exception);
		if (mSendVerifyCodeTaskId == tag) {
			onCancelCountDownTimer();
		}
	}

	@Override
	public void onAsyncRequestNetworkException(int tag, Exception e) {
		super.onAsyncRequestNetworkException(tag, e);
		if (mSendVerifyCodeTaskId == tag) {
			onCancelCountDownTimer();
		}
	}

	@Override
	public void onAsyncRequestResult(int tag, ResponseParams entity, Object... param) {
		super.onAsyncRequestResult(tag, entity, param);
		if (mSendVerifyCodeTaskId == tag && entity != null) {
			// State code 1 means the code was sent; any other code stops the countdown.
			if (1 == entity.getState().getCode()) {
				if (entity instanceof SendVerifyResponseParams) {
					String phone = null;
					// 若存在READ_PHONE_STATE权限，则查询本机手机号与返回验证码手机号是否匹配
					boolean hasPhoneStatePermission = ToolsUtils.checkAppSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
					// Without this permission phone stays null, and TextUtils.equals then forwards
					// the code only if the reply's phone is also null.
					if (hasPhoneStatePermission) {
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						phone = telephonyManager.getLine1Number();
					}

					SendVerifyResponseParams.SendVerifyResponseData data =  ((SendVerifyResponseParams) entity).getData();
					if (data != null && TextUtils.equals(phone, data.getPhone())) {
						onCallbackVerifyCode(data.getCode());
					}
				}
				// The server message is shown for every successful reply, whether or not the code
				// was filled in.
				Toast.makeText(PhoneVerifyActivity.this,
						entity.getState().getMsg(), Toast.LENGTH_SHORT).show();
			}else {
				onCancelCountDownTimer();
			}
		}else {
			if (entity != null) {
				// A successful reply to any other request from this screen also stops the
				// countdown.
				if (1 == entity.getState().getCode()) {
					onCancelCountDownTimer();
				}
			}
		}
	}
	
	@Override
	public void onAsyncRequestStart(int tag, Object... param) {
		super.onAsyncRequestStart(tag, param);
		if (mSendVerifyCodeTaskId == tag) {
			onStartCountDownTimer();
		}
	}
	
	/**
	 * 回调处理验证码
	 * @param verifyCode
	 */
	protected final void onCallbackVerifyCode(String verifyCode) {
		if (listener != null) {
			listener.onCallbackVerifyCode(verifyCode);
		}
	}
	
	/**
	 * 停止倒计时处理
	 */
	protected final void onCancelCountDownTimer() {
		if (listener != null) {
			listener.onCancelCountDownTimer();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onCancelCountDownTimer();
	}

	/**
	 * 开始倒计时处理
	 */
	protected final void onStartCountDownTimer() {
		if (listener != null) {
			listener.onStartCountDownTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the screen cancels a pending send; the countdown itself is stopped later, in
		// onDestroy.
		HttpEngineApi.getInstance().cancel(mSendVerifyCodeTaskId);
	}

	/**
	 * 注册手机验证码监听处理器
	 * @param l
	 */
	public final void setOnPhoneVerifyCodeListener(OnPhoneVerifyCodeListener l) {
		this.listener = l;
	}
}
