/*
 * Holds the logged-in user and relays account events between the channel platform and the QuickSDK
 * notifiers. login and logout only call the platform, and their results come back through
 * SdkAdapter's listener into loginSuccessed, logoutSuccessed or switchAccountSuccessed, which
 * build or clear userInfo. setGameRoleInfo copies the game's role data into platform extra data
 * and chooses its data type from isCreate and the enterGame flag. A login or switch sets
 * enterGame, and the first submit that is not a create clears it. ExtendAdapter reads and updates
 * the same userInfo.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import android.app.Activity;
import android.util.Log;

import com.belbetor.sdk.BelbeTorUserExtraData;
import com.belbetor.sdk.platform.BelbeTorPlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Null until a login or switch succeeds, and set back to null on logout; ExtendAdapter writes
	 * real-name and age values onto it.
	 */
	private UserInfo userInfo = null;
	private String TAG=ActivityAdapter.TAG;
	/**
	 * Set by loginSuccessed and switchAccountSuccessed, and cleared by the first non-create role
	 * submit.
	 */
	private boolean enterGame = false;

	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
	 * 登录
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {
			// The outcome arrives later through onLoginResult; this catch handles only exceptions
			// thrown by the call itself.
			BelbeTorPlatform.getInstance().login(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}


	/**
	 * 注销
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {
			// Success is reported later by onLogout calling logoutSuccessed.
			BelbeTorPlatform.getInstance().logout();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * 获取用户登录后返回数据信息
	 */
	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * 提交角色数据
	 */
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
		Log.d(TAG, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		BelbeTorUserExtraData extraData = new BelbeTorUserExtraData();

		/**
		 * 数据类型
		 * 2 创建角色，3 进入游戏，4 更新角色数据
		 */
		int dataType = 4;
		// Example: after a login, a create submit sends 2 and leaves enterGame true, the next
		// non-create submit sends 3 and clears it, and later submits send 4.
		if (isCreate) {
			//创建角色类型
			dataType = 2;
		} else {
			if (enterGame) {
				//进入游戏类型
				enterGame = false;
				dataType = 3;
			} else {
				//更新游戏用户数据
				dataType = 4;
			}
		}
		extraData.setDataType(dataType);

		/**
	     * roleID用户角色ID，roleName角色名称
	     * roleLevel 角色等级,
		 * serverID 服务器区域ID
	     * serverName 服务器区域名称。
	     * moneyNum  用户游戏币的余额，
		 * roleCreateTime 角色创建时间
		 * roleLevelUpTime 角色等级变化时间
	     * vip 角色vip等级
		 */
		extraData.setRoleID(gameRoleInfo.getGameRoleID());
		extraData.setRoleName(gameRoleInfo.getGameRoleName());
		extraData.setRoleLevel(gameRoleInfo.getGameRoleLevel());
		extraData.setServerID(Utiles.stringToInt(gameRoleInfo.getServerID(), 0));
		extraData.setServerName(gameRoleInfo.getServerName());
		extraData.setMoneyNum(Utiles.stringToInt(gameRoleInfo.getGameBalance(), 0));
		extraData.setRoleCreateTime(Utiles.stringToLong(gameRoleInfo.getRoleCreateTime(), 0));
		// Level-up time is the current time in seconds at each submit; it is not taken from the
		// role info.
		extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
		extraData.setVip(gameRoleInfo.getVipLevel());
		// Any gender value other than exactly "男", null included, maps to 1.
		extraData.setRoleGender("男".equals(gameRoleInfo.getGameRoleGender()) ? 0 : 1);//roleGender角色性别，0是男，1是女
		extraData.setProfessionID(gameRoleInfo.getProfessionId());//角色职业id
		extraData.setProfessionName(gameRoleInfo.getProfession());//角色职业
		extraData.setPower(gameRoleInfo.getGameRolePower());//角色战力
		extraData.setPartyID(gameRoleInfo.getPartyId());//帮派id
		extraData.setPartyName(gameRoleInfo.getPartyName());//帮派名称


		// Data is submitted on every call, even when nothing has changed.
		BelbeTorPlatform.getInstance().submitExtraData(extraData);
	}

	/**
	 * 切换账号取消
	 */
	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}
	
	/**
	 * 切换账号失败
	 */
	public void switchAccountFailed(String errorMessage) {
		Log.e(TAG, "switchAccount failed content："+errorMessage);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(errorMessage==null?"":errorMessage, "");
		}
	}


	/**
	 * 登录成功
	 *
	 */
	public void loginSuccessed(Activity activity, String uid, String userName, String token) {
		enterGame = true;
		Log.d(TAG, "login successed");
		// userInfo is replaced before Connect.login runs, so it holds the new user whatever that
		// call's outcome.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * 登录失败
	 * 
	 * @param errorMessage
	 */
	public void loginFailed(String errorMessage) {
		Log.e(TAG, "login failed content："+errorMessage);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// A null message becomes ""; the second argument is always "".
			QuickSDK.getInstance().getLoginNotifier().onFailed(errorMessage==null?"":errorMessage, "");
		}
	}

	/**
	 * 登录取消
	 */
	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 登录失败
	 * 
	 * @param ex
	 */
	public void loginFailed(Throwable ex) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// getMessage may be null, and it is passed on unchanged.
			QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 注销成功
	 */
	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// Cleared before notifying, so a logout handler already sees getUserInfo return null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 注销失败
	 */
	public void logoutFailed(String errorMessage) {
		Log.e(TAG, "logout failed content："+errorMessage);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(errorMessage==null?"":errorMessage, "");
		}
	}

	/**
	 * 注销失败
	 */
	public void logoutFailed(Throwable ex) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
		}
	}

	/**
	 * 切换账号成功
	 */
	public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
		// Same steps as loginSuccessed, but the token is the platform's raw token and the result
		// goes to the switch-account notifier.
		enterGame = true;
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}


}
