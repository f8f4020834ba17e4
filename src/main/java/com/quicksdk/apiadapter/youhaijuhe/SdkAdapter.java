/*
 * Starts the channel platform and installs one listener through which the platform reports init,
 * login, logout, payment, product query and account switch results. The listener sends each result
 * to UserAdapter, PayAdapter or this class's own init methods, and these pass it on to the
 * matching QuickSDK notifier when one is set. Exit runs through the platform's exit flow. The
 * class also provides the version strings, the exit-dialog flag and a stack-trace logger that the
 * other adapters use.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import android.app.Activity;
import android.util.Log;

import com.belbetor.sdk.BelbeTorProductQueryResult;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.platform.BelbeTorExitListener;
import com.belbetor.sdk.platform.BelbeTorInitListener;
import com.belbetor.sdk.platform.BelbeTorPlatform;
import com.belbetor.sdk.verify.BelbeTorToken;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class SdkAdapter implements ISdkAdapter {

	/**
	 * Static because printThrowableInfo is static and is also called by PayAdapter and
	 * UserAdapter.
	 */
	private static String TAG=ActivityAdapter.TAG;
	private boolean channelHasExitDialog = false;// 是否有退出框，true是渠道自己的退出框，false是用sdk的自带的退出框

	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}
	
	/**
	 * Prints the full stack trace into a string so it can go through Log.e, between begin and end
	 * markers; the Throwable overloads of the failure methods use it.
	 */
	public static void printThrowableInfo(Throwable ex) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		Log.e(TAG, sw.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity activity) {
		Log.d(TAG, "init");
		try {
			// Captured as final locals so the anonymous listener can reach them; they are the same
			// singletons that getInstance returns elsewhere.
			final UserAdapter userAdapter = UserAdapter.getInstance();
			final PayAdapter payAdapter = PayAdapter.getInstance();

			// Login, logout, pay and switch results reach the adapters through this listener, so
			// init has to run before login or pay.
			BelbeTorPlatform.getInstance().init(activity, new BelbeTorInitListener() {
				@Override
				public void onInitResult(int code, String msg) {
					// Only CODE_INIT_SUCCESS counts as success. Any other code is reported with its text, for
					// example "code : 2\tmsg : …".
					if (code == BelbeTorSDK.CODE_INIT_SUCCESS) {
						initSuccessed();
					} else {
						initFailed("code : " + code + "\tmsg : " + msg);
					}
				}

				@Override
				public void onLoginResult(int code, BelbeTorToken belbeTorToken) {
					// Only CODE_LOGIN_SUCCESS counts as success. The token is forwarded as a query string, for
					// example "token=abc&appId=42".
					if (code == BelbeTorSDK.CODE_LOGIN_SUCCESS) {
						String userId = belbeTorToken.getUserId();
						String token = belbeTorToken.getToken();
						String name = belbeTorToken.getName();
						String qkToken = "token=" + token + "&appId=" + belbeTorToken.getAppId();
						Log.d(TAG, "onLoginResult: qkToken == " + qkToken);
						// userId and name end up in UserInfo, and the combined query string is
						// stored as its token.
						userAdapter.loginSuccessed(activity, userId, name, qkToken);
					} else {
						// Only the code is reported; the token is not read on failure.
						userAdapter.loginFailed("code : " + code);
					}
				}

				@Override
				public void onLogout() {
					// Clears the stored UserInfo, so ExtendAdapter's query fails until the next
					// login.
					userAdapter.logoutSuccessed();
				}

				@Override
				public void onPayResult(int code, String msg) {
					// Only CODE_PAY_SUCCESS counts as success. Every other code, cancellation included,
					// goes to payFailed, so payCanceled is never reached from here.
					if(code == BelbeTorSDK.CODE_PAY_SUCCESS){
						payAdapter.paySuccessed();
					}else{
						payAdapter.payFailed("code : " + code + "\t" + "msg : " + msg);
					}
				}

				@Override
				public void onProductQueryResult(List<BelbeTorProductQueryResult> list) {
					// 商品查询结果回调
					Log.d(TAG, "onProductQueryResult: " + list.toString());
				}

				@Override
				public void onSwitchAccount(BelbeTorToken belbeTorToken) {
					String userId = belbeTorToken.getUserId();
					String token = belbeTorToken.getToken();
					String name = belbeTorToken.getName();
					// Unlike login, this passes the raw token rather than a query string, and the
					// result goes to the switch-account notifier.
					userAdapter.switchAccountSuccessed(activity, userId, name, token);
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * 退出
	 */
	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		try {
			// Exit success is reported only when the platform calls onGameExit.
			BelbeTorPlatform.getInstance().exitGame(new BelbeTorExitListener() {
				@Override
				public void onGameExit() {
					exitSuccessed();
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			Log.e(TAG, "ex "+e.toString());
			exitSuccessed();
		}
	}

	/**
	 * 检测版本更新
	 */
	@Override
	public void checkUpdate(Activity activity) {

	}

	/**
	 * 初始化成功
	 */
	public void initSuccessed() {
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * 初始化失败
	 */
	public void initFailed(String errorMessage) {
		Log.e(TAG, "init failed:"+errorMessage);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// A null message becomes ""; the second argument is always "".
			QuickSDK.getInstance().getInitNotifier().onFailed(errorMessage == null ? "" : errorMessage, "");
		}
	}

	/**
	 * 初始化失败
	 */
	public void initFailed(Throwable ex) {
		Log.e(TAG, "init failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// getMessage may be null, and it is passed on unchanged.
			QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 退出成功
	 */
	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		} 
	}

	/**
	 * 退出失败
	 */
	public void exitFailed(String errorMessage) {
		Log.e(TAG, "exit failed :"+errorMessage);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(errorMessage==null?"":errorMessage, "");
		} 
	}

	/**
	 * 退出失败
	 */
	public void exitFailed(Throwable ex) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(ex);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
		} 
	}

	/**
	 * 当前渠道sdk版本号
	 */
	@Override
	public String getChannelSdkVersion() {
		// Fixed channel SDK version string reported to QuickSDK.
		return "1.4";
	}

	/**
	 * 是否显示渠道自己的退出框
	 */
	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public String getSdkSubVersion(){
		return "1";
	}

}
