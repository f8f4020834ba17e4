/*
 * Forwards a game's payment request to the channel platform and sends the platform's result back
 * to the QuickSDK pay notifier. pay stores the QuickSDK order id and the OrderInfo in fields of
 * this singleton, checks the order id prefix, builds the platform pay parameters and starts the
 * platform payment. The outcome arrives later through the SdkAdapter listener as paySuccessed or
 * payFailed, and both read those stored fields. Each new pay call overwrites them, so only the
 * most recent order is tracked.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belbetor.sdk.BelbeTorPayParams;
import com.belbetor.sdk.platform.BelbeTorPlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	private String TAG=ActivityAdapter.TAG;
	/**
	 * Last order passed to pay; it is read when the asynchronous result arrives, so a newer pay
	 * call replaces it.
	 */
	private OrderInfo orderInfo;
	private String orderID;

	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void pay(final Activity activity, final String quickOrderID, String cpOrderID, final OrderInfo info, GameRoleInfo roleInfo) {
		Log.d(TAG, "pay");
		if(info==null){
			Log.e(TAG, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}									
		orderID = quickOrderID;
		orderInfo = info;
		try {
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			//订单号须以渠道类型开头
			int channelType = AppConfig.getInstance().getChannelType();
			// getOrderId prefers the QuickSDK id and falls back to the CP id; the result must
			// start with the channel type in decimal, so type 7 accepts "7001…" but rejects
			// "8001…" or an empty id.
			if (TextUtils.isEmpty(getOrderId()) || !getOrderId().startsWith(channelType + "")) {
				payFailed("订单生成失败");
				return;
			}
			BelbeTorPayParams payParams = new BelbeTorPayParams();
			payParams.setBuyNum(1);//订单数量默认为1
			payParams.setCoinNum(Utiles.stringToInt(roleInfo.getGameBalance(), 0));//角色游戏币余额
			// The order id that passed the prefix check is sent as the extension.
			payParams.setExtension(getOrderId());
			payParams.setPrice(Utiles.dealMoneyToFenWithInteger(info.getAmount()));//单位为分
			payParams.setProductId(info.getGoodsID());
			payParams.setProductName(info.getGoodsName());

			payParams.setProductDesc(info.getGoodsDesc());
			payParams.setRoleId(roleInfo.getGameRoleID());
			payParams.setRoleLevel(Utiles.stringToInt(roleInfo.getGameRoleLevel(), 0));
			payParams.setRoleName(roleInfo.getGameRoleName());
			payParams.setServerId(roleInfo.getServerID());
			payParams.setServerName(roleInfo.getServerName());
			payParams.setVip(roleInfo.getVipLevel());//角色vip等级
			// Notify URL comes from the "callbackUrl" config value.
			payParams.setPayNotifyUrl(getCallbackURL());

			BelbeTorPlatform.getInstance().pay(activity, payParams);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	@Override
	public void charge(final Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {

	}


	/**
	 * 获取配置中的callback URL
	 */
	public String getCallbackURL() {
		return AppConfig.getInstance().getConfigValue("callbackUrl");
	}

	/**
	 * 取消支付
	 */
	public void payCanceled() {
		Log.d(TAG, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Sends the stored CP order id, or "" if no order has been stored.
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo == null?"":orderInfo.getCpOrderID());
		}
	}

	/**
	 * 支付失败
	 * 
	 * @param errorMessage
	 */
	public void payFailed(String errorMessage) {
		Log.e(TAG, "pay failed: " + errorMessage);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// A null message becomes ""; the third argument is always "".
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null?"":orderInfo.getCpOrderID(), errorMessage==null?"":errorMessage, "");
		}
	}

	/**
	 * 支付失败
	 */
	public void payFailed(Throwable ex) {
		Log.e(TAG, "pay failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Called only from pay's catch block, which runs after orderInfo has been assigned.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
		}
	}

	/**
	 * 支付成功
	 */
	public void paySuccessed() {
		Log.d(TAG, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Sends the raw QuickSDK id from orderID, not getOrderId's fallback, together with the
			// CP order id and its extras.
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	/**
	 * 获取CP计费点描述
	 */
	public String getGoodsDes() {
		// A count of 1 gives just the name, while count 5 with name "Gem" gives "5Gem".
		return (orderInfo.getCount()==1?"":(orderInfo.getCount()+""))+orderInfo.getGoodsName();
	}

	/**
	 * 获取订单Id
	 */
	public String getOrderId() {
		// A null or empty QuickSDK id falls back to the CP order id.
		if(TextUtils.isEmpty(orderID)){
			return orderInfo.getCpOrderID();
		}
		return orderID;
	}


}
