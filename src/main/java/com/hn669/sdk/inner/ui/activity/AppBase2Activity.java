/*
 * Base Activity for the SDK screens. It tracks lifecycle flags, blocks the back key while an HTTP
 * request is in flight, routes permission results to hooks that subclasses can override, and
 * resolves resources by name through ResUtils. requestCallbackHandler builds an
 * AsyncCallbackHandler that links one async request to this Activity. When the request is sent,
 * the handler schedules a progress dialog after 500 ms and disables the submit button. On any
 * outcome it dismisses the dialog, re-enables the button and calls the matching onAsyncRequest
 * method. Errors are passed to CallbackObservable, marked as a pay or a login call depending on
 * the concrete class.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.BindPhoneResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.ui.view.ProgressDialog;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.hn669.sdk.inner.utils.WL;

public abstract class AppBase2Activity extends FragmentActivity {
	
	private static final String TAG = AppBase2Activity.class.getSimpleName();
	
	private static final int REQUEST_FINE_LOCATION = 0;
	
	/***
	 * 是否正在发送异步HTTP请求
	 */
	private boolean isSendHttpRequesting = false;
	
	/**
	 * 是否停止运行
	 */
	private boolean isStoped = true;
	
    /**
     * 保存Activity状态，Activity异常退出时所使用的标志位
     */
    private boolean isSaveInstanceState = false;
	
	/**
	 * Subclasses take part by overriding getSubmitButton; with the default null, nothing is
	 * toggled during requests.
	 */
	private void setSubmitButtonEnabled(boolean enabled) {
		View view = getSubmitButton();
		
		if (view != null)
			view.setEnabled(enabled);
	}

    /**
     * 判断app某个权限有没有被授予
     * @param permission
     * @return
     */
    protected final boolean checkAppSelfPermission(String permission){
    	WL.d(TAG,"checkAppSelfPermission---> " + permission);
        return ToolsUtils.checkAppSelfPermission(this,permission);
    }
	
	/***
	 * 获取提交按钮
	 * @return
	 */
	protected View getSubmitButton() {
		return null;
	}

    /**
     * Back presses are swallowed while a request is in flight; subclasses can override this to
     * change the rule.
     */
    protected boolean isForbidBackSuper() {
		return isSendHttpRequesting;
	}
    
    /**
     * True before the first onStart and after each onStop; the callback handler reads it to skip
     * dialogs on a screen the user cannot see.
     */
    protected boolean isStoped() {
    	return isStoped;
    }

    /**
     * True between onSaveInstanceState and the next onResume or onRestoreInstanceState. In that
     * window, committing fragment transactions throws a state-loss exception.
     */
    protected boolean isSaveInstanceState() {
    	return isSaveInstanceState;
    }

    /**
     * 请求权限被赋予
     * @param permission
     */
    protected void onRequestPermissionsGranted(String permission){
    }

    /**
     * 请求权限被拒绝
     * @param permission
     */
    protected void onRequestPermissionsDenied(String permission){

    }

	/**
	 * All four result hooks clear the in-flight flag and re-enable the submit button. A subclass
	 * that overrides one must call super to keep back-press handling and the button state right.
	 */
	public void onAsyncRequestCancel(int flag, Object... params) {
		isSendHttpRequesting = false;
		
		setSubmitButtonEnabled(true);
		
		WL.d(TAG, "onAsyncReuqestCancel ---> flag: " + flag);
	}

	public void onAsyncRequestException(int flag, Exception e) {
		isSendHttpRequesting = false;
		
		setSubmitButtonEnabled(true);
		
		WL.d(TAG, "onAsyncReuqestException ---> flag: " + flag);

		// CALL_PAY is chosen only when the runtime class's simple name equals PaymentActivity's.
		// For example, a subclass of PaymentActivity with another name reports CALL_LOGIN.
		Constant.CallType type = (PaymentActivity.class.getSimpleName()
				.equals(getClass().getSimpleName())) ? Constant.CallType.CALL_PAY
				: Constant.CallType.CALL_LOGIN;
		CallbackObservable.getInstance().callExcetion(type, e);
	}

	public void onAsyncRequestNetworkException(int flag, Exception e) {
		isSendHttpRequesting = false;
		
		setSubmitButtonEnabled(true);
		
		WL.d(TAG, "onAsyncReuqestNetworkException ---> flag: " + flag);

		Constant.CallType type = (PaymentActivity.class.getSimpleName()
				.equals(getClass().getSimpleName())) ? Constant.CallType.CALL_PAY
				: Constant.CallType.CALL_LOGIN;
		CallbackObservable.getInstance().callExcetion(type, e);
	}

	public void onAsyncRequestResult(int flag,
			ResponseParams resultParams, Object... params) {
		isSendHttpRequesting = false;
		
		setSubmitButtonEnabled(true);
		
		WL.d(TAG, "onAsyncReuqestResult ---> flag: " + flag);
	}

	/**
	 * Sets the flag that isForbidBackSuper reports, so back presses are ignored until one of the
	 * result hooks clears it.
	 */
	public void onAsyncRequestStart(int flag, Object... params) {
		isSendHttpRequesting = true;
		
		setSubmitButtonEnabled(false);
		
		WL.d(TAG, "onAsyncReuqestStart ---> flag: ");
	}

	@Override
	public void onBackPressed() {
		if (!isForbidBackSuper()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only the first permission and its result are read, so a request for several permissions
		// reports just its first entry. An empty result array, as on a cancelled request, counts
		// as denied.
		final int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
		final String  permission =  permissions != null && permissions.length >0 ? permissions[0] : "" ;

		switch (grantResult){
			// 允许
			case PackageManager.PERMISSION_GRANTED:
				WL.d(TAG,"onRequestPermissionsResult " + permission + " is PERMISSION_GRANTED" );
				onRequestPermissionsGranted(permission);
				break;
			// 禁止
			case PackageManager.PERMISSION_DENIED:
				WL.d(TAG,"onRequestPermissionsResult " + permission + " is PERMISSION_DENIED" );
				onRequestPermissionsDenied(permission);
				break;
			default:
				WL.d(TAG,"onRequestPermissionsResult " + permission + " result is " +grantResult);
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
        isSaveInstanceState = false;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isStoped = false;
		isSaveInstanceState = false;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        isStoped = false;
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		
		isStoped = true;
	}
	
	/**
	 * The same params are handed to every hook. Index 2, when present, must be a String and is
	 * read as the auto-login flag.
	 */
	public final SimpleAsyncResponseHandler requestCallbackHandler(
			Class<? extends ResponseParams> clazz, Object... params) {
		return new AsyncCallbackHandler<>(clazz, params);
	}
	
	private class AsyncCallbackHandler<T extends ResponseParams> extends
			SimpleAsyncResponseHandler<T> implements Handler.Callback {

		private static final int MSG_SHOW_PROGRESSBAR = 0;
		
		private static final int MSG_DISMISS_PROGRESSBAR = 1;
		
		private ProgressDialog dialog;
		
		private final Handler mHandler;

		private final Object[] params;

		private final boolean autoLogin;

		public AsyncCallbackHandler(Class<T> clazz, Object... params) {
			super(clazz);

			this.params = params;
			// Boolean.parseBoolean ignores case, so "TRUE" also turns autoLogin on; with fewer
			// than three params it is false.
			this.autoLogin = ((params != null) && (params.length >= 3)) ? Boolean
					.parseBoolean((String) params[2]) : false;

			dialog = DialogFactory
					.createProgressDialog(AppBase2Activity.this);
			// Bound to the main looper so the dialog is shown and dismissed on the UI thread,
			// whatever thread the response callbacks come from.
			mHandler = new Handler(getMainLooper(), this);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESSBAR:
				// A stopped Activity gets no progress dialog, even if the request is still
				// running.
				if (null != dialog && !isStoped()) {
					dialog.show();
				}
				break;
			case MSG_DISMISS_PROGRESSBAR:
				if (null != dialog) {
					// The dialog is dropped after dismissal, so one handler shows its dialog at
					// most once; a second request through the same handler shows none.
					dialog.dismiss();
					
					dialog = null;
				}
				break;
			default:
				break;
			}

			return true;
		}

		@Override
		public void onAsyncCancel(int flag) {
			sendDismissProgressbarMessage();

			onAsyncRequestCancel(flag, params);
		}

		@Override
		public void onAsyncException(int flag, Exception ex) {
			sendDismissProgressbarMessage();

			onAsyncRequestException(flag, ex);
		}

		@Override
		public void onAsyncNetworkException(int flag, Exception ex) {
			sendDismissProgressbarMessage();

			// The network hint dialog is shown even when the Activity is stopped, unlike the
			// response-error dialogs below.
			DialogFactory.createConfirmDialog(
					AppBase2Activity.this, getString(getStringIdentifier("hnssn_hint_network"))).show();

			onAsyncRequestNetworkException(flag, ex);
		}

		@Override
		public void onAsyncResponseSuccess(int flag, T responseParams) {
			sendDismissProgressbarMessage();

			// Error dialogs appear only for a non-null response on a visible screen outside
			// auto-login, and any state code other than 1 shows one. Code 110 casts the response
			// to BindPhoneResponseParams, so requests that can return 110 must use that class;
			// other codes show the server message.
			if ((null != responseParams) && !isStoped() && !autoLogin) {
				if (1 != responseParams.getState().getCode()) {
					if(110 == responseParams.getState().getCode()) {
						BindPhoneResponseParams bindPhoneResponseParams = (BindPhoneResponseParams) responseParams;
						DialogFactory.createIDFaildDialog(AppBase2Activity.this, bindPhoneResponseParams).show();
					} else {
						String message = responseParams.getState().getMsg();

						DialogFactory.createConfirmDialog(
								AppBase2Activity.this, message).show();
					}
				}
			}

			// Runs for every response, including null and error codes, so the in-flight flag and
			// the button are always reset.
			onAsyncRequestResult(flag, responseParams, params);
		}

		@Override
		public void onAsyncSendRequest(int flag) {
			sendShowProgressbarMessage();

			onAsyncRequestStart(flag, params);
		}

		void sendDismissProgressbarMessage() {
			// Clears both queued messages first, so a pending show cannot fire after this dismiss.
			mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
			mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSBAR);
		}

		void sendShowProgressbarMessage() {
			// The show is delayed 500 ms. A response within that time removes the pending show, so
			// fast requests never flash a dialog.
			mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
			mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESSBAR, 500);
		}
	}
	
	/**
	 * These lookups resolve ids by resource name through ResUtils, so a name must exactly match a
	 * resource in the host app's package.
	 */
	public final int getViewIdentifier(String name) {
		return ResUtils.getViewIdentifier(this, name);
	}

	public final int getLayoutIdentifier(String name) {
		return ResUtils.getLayoutIdentifier(this, name);
	}
	
	public final int getStringIdentifier(String name) {
		return ResUtils.getStringIdentifier(this, name);
	}
	
	public final int getAnimationIdentifier(String name) {
		return ResUtils.getAnimationIdentifier(this, name);
	}
    protected void hideVirtualKeysAndFullScreen() {
        // API 12 to 18 only hides the navigation bar, and from API 19 a sticky immersive full
        // screen is used. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
