/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.youhaijuhe.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

/** Pay: makes the aggregator's order id (channel type first) and hands the order to the adapter. */
public class Payment {

    private static final Payment INSTANCE = new Payment();

    private int sequence;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String quickOrderID = AppConfig.getInstance().getChannelType() + "" + System.currentTimeMillis() + (++sequence % 1000);
        PayAdapter.getInstance().pay(activity, quickOrderID, orderInfo == null ? null : orderInfo.getCpOrderID(), orderInfo, roleInfo);
    }
}
