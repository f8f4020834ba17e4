/*
 * Answers a real-name and age query for the logged-in user, which callers reach through function
 * type 105. The answer comes from two values that the channel code stores earlier through
 * setAdultChannel and setAgeChannel. getVerifiedInfo puts them into a JSON object for an optional
 * callback, writes them onto the UserInfo held by UserAdapter, and then passes that UserInfo to
 * Extend.callPlugin. A user must be logged in through UserAdapter before the query can succeed.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

	private final String TAG = ActivityAdapter.TAG;
	/**
	 * Stays false until setAdultChannel is called, so queries report no real-name status by
	 * default.
	 */
	private boolean adultChannel = false;
	/**
	 * Stays -1 until setAgeChannel is called; that value goes into the JSON unchanged and into
	 * UserInfo as the string "-1".
	 */
	private int ageChannel = -1;

	/**
	 * Holder idiom: the singleton is built on the first getInstance call, and JVM class
	 * initialisation keeps that thread-safe.
	 */
	private static class AdapterHolder {
		private static ExtendAdapter adapter = new ExtendAdapter();
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	private void getVerifiedInfo(Activity activity, BaseCallBack callBack) {
		// Needs a logged-in user: getUserInfo is null before loginSuccessed and after logout, and
		// the query then fails.
		if (UserAdapter.getInstance().getUserInfo(activity) == null) {
			if (callBack != null) {
				callBack.onFailed("not logged in");
			}
			return;
		}
		JSONObject jsonObject = new JSONObject();
		// Reading both fields once into locals makes the JSON and the UserInfo update below use
		// the same pair of values.
		boolean isAdult = adultChannel;
		int age = ageChannel;
		try {
			jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			jsonObject.put("age", age);
			// realName follows the adult flag: after setAdultChannel(true), the JSON holds
			// realName true and UserInfo gets "1".
			jsonObject.put("realName",isAdult ? true : false); //true表示实名认证，false表示未实名认证
			jsonObject.put("resumeGame", true);
			jsonObject.put("other", ""); // 预留字段

		} catch (JSONException e) {
		}
		// A null callback, as from callFunction and callFunctionWithParams, skips only the JSON
		// delivery; the UserInfo update below still runs.
		if (callBack != null) {
			Log.d(TAG, jsonObject.toString());
			callBack.onSuccess(jsonObject);
		}

		// The age is stored as a decimal string, so 18 becomes "18".
		UserAdapter.getInstance().getUserInfo(activity).setRealName(isAdult?"1":"0");
		UserAdapter.getInstance().getUserInfo(activity).setAge(age+"");
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}

	@Override
	public String callFunction(Activity activity, int funcType) {
		Log.d(TAG, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		// Only 105 is handled; every other type does nothing and returns "".
		switch (funcType) {
			case 105: {
				getVerifiedInfo(activity, null);
			}
			break;
			default:
				break;
		}
		return "";
	}

	@Override
	public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
		Log.d(TAG, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
			case 105: {
				getVerifiedInfo(activity, null);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
		Log.d(TAG, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
			case 105: {
				// This is the only entry point whose caller receives the JSON result.
				getVerifiedInfo(activity, callBack);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public boolean isFunctionSupported(int funcType) {
		Log.d(TAG, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
		switch (funcType) {
			case 105: {
				return true;
			}
			default:
				return false;
		}
	}
	
	/**
	 * 设置渠道是否为成年资源
	 */
	public void setAdultChannel(boolean isAdult) {
		adultChannel=isAdult;
		Log.d(TAG, "adultChannel=======" + isAdult);
	}

	/**
	 * 设置渠道年龄
	 */
	public void setAgeChannel(int age){
		ageChannel=age;
		Log.d(TAG, "ageChannel=======" + age);
	}



}
