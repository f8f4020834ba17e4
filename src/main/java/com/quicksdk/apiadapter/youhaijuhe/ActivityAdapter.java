/*
 * Lifecycle bridge used through a single shared instance. Each method logs its name under TAG and
 * forwards the call to the BelbeTorPlatform singleton. Only onCreate passes the activity on; the
 * other callbacks drop it and forward only their other arguments.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belbetor.sdk.platform.BelbeTorPlatform;

/**
 * The adapter's lifecycle class: the aggregator hands each activity event here, and it is passed
 * on to the platform SDK, which passes it on to the channel SDK.
 */
public class ActivityAdapter {

	public static final String TAG = "youhaijuhe";

	/**
	 * The holder's static field is created by class initialization on the first getInstance call,
	 * which the JVM runs once.
	 */
	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}

	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
		BelbeTorPlatform.getInstance().onCreate(activity);
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
		// The activity argument is dropped here and in every later lifecycle call.
		BelbeTorPlatform.getInstance().onStart();
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
		BelbeTorPlatform.getInstance().onRestart();
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
		BelbeTorPlatform.getInstance().onResume();
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
		BelbeTorPlatform.getInstance().onPause();
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
		BelbeTorPlatform.getInstance().onStop();
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
		BelbeTorPlatform.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		BelbeTorPlatform.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// The request code, result code and data are forwarded unchanged; the activity is not.
		BelbeTorPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult");
		// Forwarded to the platform's onRequestPermissionResult with the arrays unchanged.
		BelbeTorPlatform.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
