package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * The game's platform: the game calls the String[] methods below (element 1 names what is asked;
 * element 0 is not read) and hears back through KYPlatform.callback. A subclass drives one SDK;
 * the answers here are those of a platform with no SDK.
 */
public class BasePlatform {

    private final static String TAG = "BasePlatform";

    protected Activity _app;

    // The role as sendData last reported it.
    protected String serverId = "";
    protected String serverName = "";
    protected String roleId = "";
    protected String nick = "";
    protected String gold = "0";
    protected String level = "0";
    protected String vipLevel = "0";
    protected String uniteName = "";
    protected String registerTime = "0";
    protected String power = "0";

    public void setActivity(Activity app) {
        _app = app;
    }

    public void print(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public Boolean isDebug() {
        return false;
    }

    public int getFenreliaId() {
        return 0;
    }

    public int getSDKId() {
        return 0;
    }

    /** The device id, or Android's id for this app where the device id is not given out. */
    @SuppressWarnings("deprecation")
    public String getImei() {
        String imei = null;
        try {
            imei = ((TelephonyManager) _app.getSystemService(Activity.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            print("no device id: " + e);
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(_app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public String getVersionName() {
        try {
            return _app.getPackageManager().getPackageInfo(_app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app as the servers know it: its package name. */
    public String getAppName() {
        return _app.getPackageName();
    }

    public void onCreate(Bundle bundle) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public String initSDK(String[] pStrings) {
        return "";
    }

    public String getValue(String[] pStrings) {
        return "";
    }

    /**
     * Keeps the role from a role report: [1] enterGameServer, createRole, levelChange or
     * setPlayerInfo, [2] server id, [3] server name, [4] role id, [5] gold, [6] role name,
     * [7] level, [8] vip level, [9] guild name, [10] role creation time, [11] power. Missing
     * elements leave their value as it was.
     */
    public String sendData(String[] datas) {
        if (datas.length > 2 && isRoleReport(datas[1])) {
            serverId = datas[2];
            serverName = item(datas, 3, serverName);
            roleId = item(datas, 4, roleId);
            gold = item(datas, 5, gold);
            nick = item(datas, 6, nick);
            level = item(datas, 7, level);
            vipLevel = item(datas, 8, vipLevel);
            uniteName = item(datas, 9, uniteName);
            registerTime = item(datas, 10, registerTime);
            power = item(datas, 11, power);
        }
        return "";
    }

    private static boolean isRoleReport(String action) {
        return "enterGameServer".equals(action) || "createRole".equals(action)
                || "levelChange".equals(action) || "setPlayerInfo".equals(action);
    }

    private static String item(String[] datas, int index, String old) {
        return datas.length > index ? datas[index] : old;
    }

    public String showLogin(String[] pStrings) {
        return "";
    }

    public String showPayPage(String[] datas) {
        return "";
    }

    public String loginOut(String[] pStrings) {
        return "";
    }

    public String hasUserCenter(String[] pStrings) {
        return "false";
    }

    public String enterUserCenter(String[] pStrings) {
        return "";
    }

    public String hasLoginOut(String[] pStrings) {
        return "false";
    }

    public String pressSVIP(String[] pStrings) {
        return "";
    }

    public String chkANTI(String[] pStrings) {
        return "";
    }

    public String pressCustomerService(String[] pStrings) {
        return "";
    }

    public String getSdkSuffix(String[] pStrings) {
        return "";
    }

    public String chkServerlist(String[] pStrings) {
        return "";
    }

    /** The function type in [1] is supported when the answer is not empty; none is here. */
    public String isSupport(String[] data) {
        return "";
    }

    public String showRrevent(String[] pStrings) {
        return "";
    }

    /** With no SDK exit dialog the game handles back itself (155). */
    public void pressback(String[] params) {
        KYPlatform.callback(155, "");
    }

    public void exit(String[] pStrings) {
        _app.finish();
    }
}
