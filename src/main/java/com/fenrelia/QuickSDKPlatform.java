/*
 * Connects the game's platform layer (BasePlatform) to the QuickSDK library. Android lifecycle
 * events are forwarded to Sdk. Game requests arrive as string arrays and become SDK login, pay,
 * role-report and exit calls, mostly posted to the main thread through Utils.runOnMain. SDK
 * results come back through notifiers and go to the game as numeric codes via KYPlatform.callback.
 * onCreate must run first, because it registers the notifiers before Sdk.init so that init and
 * later login results reach them. Config values are read lazily from text files through
 * Utils.getTxt and cached in fields.
 */
package com.fenrelia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDKPlatform extends BasePlatform {

    private final static String TAG = "QuickSDKPlatform";
    private String channelProductCode = "";
    private String channelProductKey = "";

    private final static int REQUESTCODE = 0x0;

    /**
     * Reads sdkProductCode.txt on first use and caches the result. A null or empty cached value
     * triggers another read, so an empty file is read again on every call.
     */
    private String getProductCode() {
        if (channelProductCode == null || "".equals(channelProductCode)) {
            channelProductCode = Utils.getTxt("sdkProductCode.txt");
        }
        return channelProductCode;
    }

    /**
     * Same lazy read and cache as getProductCode, from sdkProductKey.txt.
     */
    private String getProductKey() {
        if (channelProductKey == null || "".equals(channelProductKey)) {
            channelProductKey = Utils.getTxt("sdkProductKey.txt");
        }
        return channelProductKey;
    }

    /**
     * Returned by getValue for the key game_id.
     */
    String CommonSDK_AppID = "";
    String CommonSDK_AppKey = "";
    /**
     * Query string built by loginSuccess, replaced on each login or account switch.
     */
    private String loginRet;

    /**
     * Order matters here: the landscape flag and Sdk.onCreate come first, then the notifiers are
     * registered, then init runs. This way the InitNotifier is already in place when init reports
     * back.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        Sdk.getInstance().onCreate(_app);
        initQkNotifiers();
        Sdk.getInstance().init(_app, getProductCode(), getProductKey());
    }

    /**
     * Each lifecycle override calls the BasePlatform version first, then forwards the same event
     * to Sdk with the activity held in _app.
     */
    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(_app);
    }

    @Override
    public void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(_app);
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(_app);
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(_app);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(_app);
    }

    /**
     * After Sdk is told of the destroy, System.exit(0) ends the whole process, so nothing queued
     * afterwards gets to run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(_app);
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        System.exit(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Results are forwarded unchanged, so screens opened by the SDK receive their own request
     * codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Sdk.getInstance().onActivityResult(_app, requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. If the SDK shows its own exit dialog, Sdk.exit handles it and the
     * ExitNotifier later sends 156. Otherwise code 155 goes straight to the game. params is not
     * read.
     */
    @Override
    public void pressback(String[] params) {

        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    print("#exit");
                    Sdk.getInstance().exit(_app);
                } else {
                    print("no exit dialog  ********************d");
                    KYPlatform.callback(155, "");
                }
                return false;
            }
        });
    }


    /**
     * Shared by the login and switch-account success notifiers. Combines UserInfo fields with
     * config, device and version values, encodes them with mapToUrl, keeps the result in loginRet
     * and sends it with code 143. Null fields end up as empty values because urlEncode maps null
     * to "".
     */
    private void loginSuccess(UserInfo userInfo) {
        print("sdk do login success");
        Map<String, String> result = new HashMap<>();
        result.put("comsdk_token", userInfo.getToken());
        result.put("uid", userInfo.getUID());
        result.put("product_code", getProductCode());
        result.put("gcid", getSdkChannelId());
        result.put("channel_code", String.valueOf(Extend.getInstance().getChannelType()));
        result.put("age", userInfo.getAge());
        result.put("channelToken", userInfo.getChannelToken());
        result.put("extra", userInfo.getExtra());
        result.put("platformPassword", userInfo.getPlatformPassword());
        result.put("platformStatus", userInfo.getPlatformStatus());
        result.put("platformUid", userInfo.getPlatformUid());
        result.put("platformUsername", userInfo.getPlatformUsername());
        result.put("realName", userInfo.getRealName());
        result.put("stopCreateTime", userInfo.getStopCreateTime());
        result.put("username", userInfo.getUserName());
        result.put("isQGPay", String.valueOf(userInfo.getIsQGPay()));
        result.put("channelDeviceID", Extend.getInstance().getDeviceID(_app));
        result.put("deviceId", getImei());
        result.put("game_id", getSdkGameId());
        result.put("sdk_id", String.valueOf(getSDKId()));
        result.put("ky_id", String.valueOf(getFenreliaId()));
        result.put("url_original", "1");
        result.put("ky_code", getImei());
        result.put("sh_ver", getVersionName());
        result.put("package", getAppName());
        loginRet = mapToUrl(result);
        print(loginRet);
        KYPlatform.callback(143, loginRet);

        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
    }

    /**
     * Joins entries as key=value pairs separated by "&", encoding only the values; keys are
     * written as given. HashMap iteration order is not fixed, so pair order can differ from
     * insertion order. For example, {uid=12, age=null} yields "uid=12&age=" or "age=&uid=12". An
     * empty map gives "".
     */
    private String mapToUrl(Map<String, String> map) {
        StringBuilder url = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = urlEncode(entry.getValue());
            if (url.length() > 0) {
                url.append("&").append(key).append("=").append(value);
            } else {
                url.append(key).append("=").append(value);
            }
        }
        return url.toString();
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset and turns spaces into
     * "+". For example, "a b&c" becomes "a+b%26c". If encoding throws, the raw value is returned
     * as is.
     */
    private String urlEncode(String input) {
        try {
            return input == null ? "" : URLEncoder.encode(input);
        } catch (Exception ex) {
            return input;
        }
    }

    /**
     * pStrings[1] names the value wanted. Arrays with fewer than two entries return "". Keys are
     * checked in order, and any key not listed falls through to BasePlatform.getValue.
     */
    @Override
    public String getValue(String[] pStrings) {

        if (pStrings.length < 2) {
            return "";
        }
        String key = pStrings[1];
        if (key.equals("game_id")) {
            return CommonSDK_AppID;
        }
        if (key.equals("uid")) {
            return sdkUid;
        }
        if (key.equals("comsdk_name")) {
            return sdkUname;
        }
        if (key.equals("comsdk_token")) {
            return sdk_token;
        }

        if (key.equals("comsdk_time")) {
            return sdk_time;
        }
        // Always answers "0", whatever SDK is in use.
        if (key.equals("comsdk_version")) {
            return "0";
        }
        if (key.equals("sdk_id")) {
            return String.valueOf(getSDKId());
        }

        // Returns the sdk_channelId field. This is not the file-backed sdkchannelId that
        // loginSuccess sends as gcid.
        if (key.equals("gcid")) {
            return sdk_channelId;
        }
        if (key.equals("sh_ver")) {
            return getVersionName();
        }

        if (key.equals("ky_id")) {
            return String.valueOf(getFenreliaId());
        }
        if (key.equals("ky_code")) {
            return getImei();
        }
        if (key.equals("commonGameID")) {
            return commonGameID;
        }
        if (key.equals("plat_user_name")) {
            return plat_user_name;
        }
        return super.getValue(pStrings);
    }


    /**
     * BasePlatform.sendData runs first. datas[1] then selects the event, which is handled on the
     * main thread. enterGameServer, createRole and levelChange report the current role to
     * User.setGameRoleInfo, with onCreate true only for createRole. setPlayerInfo only stores
     * values, and any other event submits nothing.
     */
    @Override
    public String sendData(final String[] datas) {
        super.sendData(datas);
        if (datas.length > 1) {
            final String callFunc = datas[1];
            Utils.runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean needSubmit = false;
                    boolean onCreate = false;
                    // setPlayerInfo needs at least 15 entries, because it reads indices 5, 13 and
                    // 14.
                    if (callFunc.equals("setPlayerInfo")) {
                        // When datas[13] is "0", the previously stored nowDiamond, AllChongZhi and
                        // AllXiaoFei are kept.
                        if (!datas[13].equals("0")) {
                            nowDiamond = datas[5];
                            AllChongZhi = datas[13];
                            AllXiaoFei = datas[14];
                            print("###AllChongZhi:" + AllChongZhi);
                        }
                        Utils.runOnMain(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                return false;
                            }
                        });
                    } else if (callFunc.equals("enterGameServer")) {
                        needSubmit = true;
                    } else if (callFunc.equals("createRole")) {
                        onCreate = true;
                        needSubmit = true;
                    } else if (callFunc.equals("levelChange")) {
                        onCreate = false;
                        needSubmit = true;
                    } else if (callFunc.equals("setAccessToken")) {
                        needSubmit = false;
                    } else if (callFunc.equals("rechargeReturn")) {
                        needSubmit = false;
                    } else if (callFunc.equals("xuanfu")) {
                        needSubmit = false;
                    } else if (callFunc.equals("qqvplus")) {
                        needSubmit = false;
                    }
                    if (needSubmit) {
                        // Server, name, id, balance, VIP, level, party name and create time come
                        // from fields inherited from BasePlatform, not from datas. The party id,
                        // gender, party role, profession and friend list are fixed constants.
                        GameRoleInfo gameRoleInfo = new GameRoleInfo();
                        gameRoleInfo.setServerID(serverId);
                        gameRoleInfo.setServerName(serverName);
                        gameRoleInfo.setGameRoleName(nick);
                        gameRoleInfo.setGameRoleID(roleId);
                        gameRoleInfo.setGameBalance(gold);
                        gameRoleInfo.setVipLevel(vipLevel);
                        gameRoleInfo.setGameUserLevel(level);
                        gameRoleInfo.setPartyName(uniteName);
                        gameRoleInfo.setRoleCreateTime(registerTime);
                        gameRoleInfo.setPartyId("1100");
                        gameRoleInfo.setGameRoleGender("男");
                        gameRoleInfo.setGameRolePower(power);
                        gameRoleInfo.setPartyRoleId("11");
                        gameRoleInfo.setPartyRoleName("帮主");
                        gameRoleInfo.setProfessionId("38");
                        gameRoleInfo.setProfession("法师");
                        gameRoleInfo.setFriendlist("无");
                        User.getInstance().setGameRoleInfo(_app, gameRoleInfo, onCreate);
                    }
                    return false;
                }
            });
        }
        return "";
    }

    /**
     * Returns BasePlatform's result right away. The login itself runs later on the main thread.
     * Its outcome arrives through the LoginNotifier: 143 with the payload, 144 on failure, 145 on
     * cancel.
     */
    @Override
    public String showLogin(final String[] pStrings) {
        print("showLogin_out");
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                print("showLogin_in");
                User.getInstance().login(_app);
                return false;
            }
        });
        return super.showLogin(pStrings);
    }

    /**
     * datas needs at least 18 entries, and datas[7] and datas[9] must parse as int. Otherwise the
     * main-thread task throws after this method has already returned. The PayNotifier only logs
     * pay results; it sends no code to the game.
     */
    @Override
    public String showPayPage(final String[] datas) {
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String serverID = datas[1];
                String roleID = datas[2];
                String roleName = datas[4];
                int price = Integer.parseInt(datas[7]);
                String productName = datas[8];
                int productNum = Integer.parseInt(datas[9]);
                String cpOrderID = datas[10];
                String productId = datas[15];
                String productDesc = datas[16];
                String extra = datas[17];

                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(serverID);
                gameRoleInfo.setServerName(serverName);
                gameRoleInfo.setGameRoleName(roleName);
                gameRoleInfo.setGameRoleID(String.valueOf(roleID));
                gameRoleInfo.setGameUserLevel(level);
                gameRoleInfo.setVipLevel(vipLevel);
                gameRoleInfo.setGameBalance(gold);
                gameRoleInfo.setPartyName(uniteName);
                gameRoleInfo.setRoleCreateTime(registerTime);

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setGoodsDesc(productDesc);
                orderInfo.setCpOrderID(cpOrderID);
                orderInfo.setGoodsName(productName);
                orderInfo.setCount(productNum);
                // The same parsed price is used for both amount and price.
                orderInfo.setAmount(price);
                orderInfo.setPrice(price);
                orderInfo.setGoodsID(productId);
                orderInfo.setExtrasParams(extra);
                Payment.getInstance().pay(_app, orderInfo, gameRoleInfo);
                return false;
            }
        });
        return super.showPayPage(datas);
    }


    @Override
    public String hasUserCenter(String[] pStrings) {
        return "false";
    }

    /**
     * Takes the same path as showLogin, so the SDK login flow opens.
     */
    @Override
    public String enterUserCenter(String[] pStrings) {
        return showLogin(pStrings);
    }

    @Override
    public String loginOut(String[] pStrings) {
        print("###loginOut");
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        return super.loginOut(pStrings);
    }

    @Override
    public String hasLoginOut(String[] pStrings) {
        return "true";
    }

    /**
     * After BasePlatform handles the press, the posted callback does no work, and "" is returned.
     */
    @Override
    public String pressSVIP(String[] pStrings) {
        print("###pressSVIP");
        super.pressSVIP(pStrings);
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        return "";
    }

    @Override
    public String chkANTI(String[] pStrings) {
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        return "";
    }

    @Override
    public String pressCustomerService(String[] pStrings) {
        print("###pressCustomerService");
        super.pressCustomerService(pStrings);
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        return "";
    }

    /**
     * Reads sdkidConfig.txt on every call without caching. Non-numeric content throws
     * NumberFormatException in this method and in its callers, loginSuccess and getValue for
     * sdk_id.
     */
    @Override
    public int getSDKId() {
        return Integer.parseInt(Utils.getTxt("sdkidConfig.txt"));
    }

    @Override
    public String getSdkSuffix(String[] pStrings) {
        return "669";
    }

    /**
     * Sends code 186 with "1" at once, without asking the SDK.
     */
    @Override
    public String chkServerlist(String[] pStrings) {
        print("###chkServerlist");
        KYPlatform.callback(186, "1");
        return "";
    }

    /**
     * Calls Sdk.exit, finishes the activity, then ends the process immediately, in that order.
     */
    @Override
    public void exit(String[] pStrings) {
        Sdk.getInstance().exit(_app);
        _app.finish();
        System.exit(0);
    }

    @Override
    public Boolean isDebug() {
        return true;
    }

    /**
     * If BasePlatform gives an empty answer, function type 82 is reported by echoing data[1]. For
     * example, with data = {x, "82"} and an empty base answer, the result is "82". data[1] must
     * parse as int whenever the base answer is empty.
     */
    @Override
    public String isSupport(String[] data) {
        String answer = super.isSupport(data);
        if (answer.equals(null) || answer.length() == 0) {
            if (data.length > 1) {
                int funcType = Integer.parseInt(data[1]);
                if (funcType == 82) {
                    return data[1];
                }
            }
        }
        return answer;
    }

    /**
     * Sends 141, the same code the InitNotifier sends on successful init, then returns
     * BasePlatform's result.
     */
    @Override
    public String initSDK(String[] pStrings) {
        KYPlatform.callback(141, "");
        return super.initSDK(pStrings);
    }

    /**
     * Reads sdkchannelId.txt lazily and caches it; the value is sent as gcid by loginSuccess.
     */
    private String getSdkChannelId() {
        if (sdkchannelId == null || "".equals(sdkchannelId)) {
            sdkchannelId = Utils.getTxt("sdkchannelId.txt");
        }
        return sdkchannelId;
    }

    /**
     * Reads sdkgameId.txt lazily and caches it; the value is sent as game_id by loginSuccess.
     */
    private String getSdkGameId() {
        if (sdkgameId == null || "".equals(sdkgameId)) {
            sdkgameId = Utils.getTxt("sdkgameId.txt");
        }
        return sdkgameId;
    }

    /**
     * Returned by getValue under their matching keys. sendData fills nowDiamond, AllChongZhi and
     * AllXiaoFei from setPlayerInfo.
     */
    private String sdkUid = "";
    private String sdkUname = "";
    private String sdk_time = "";
    private String sdk_token = "";
    private String sdk_channelId = "10638";
    private String commonGameID = "";
    private String plat_user_name = "";
    private String nowDiamond = "0";
    private String AllChongZhi = "0";
    private String AllXiaoFei = "0";
    /**
     * Read only in onCreate, so it must be set before onCreate runs to take effect.
     */
    boolean isLandscape = false;
    private String sdkchannelId = "";
    private String sdkgameId = "";

    /**
     * Registers one notifier per SDK event on the QuickSDK singleton through its chained setters.
     * Each notifier turns SDK results into game callback codes or log lines. Must be called before
     * Sdk.init.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                // After a successful init, restart, start, resume and window focus are run again,
                // so Sdk receives them after init. Code 141 is then sent.
                onRestart();
                onStart();
                onResume();
                onWindowFocusChanged(true);
                print("初始化成功");
                KYPlatform.callback(141, "");
            }

            @Override
            public void onFailed(String message, String error) {
                print("初始化失败");
                KYPlatform.callback(142, "");
            }
        }).setLoginNotifier(new LoginNotifier() {

            // The login payload is built and sent with code 143 by loginSuccess.
            @Override
            public void onSuccess(UserInfo userInfo) {
                loginSuccess(userInfo);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("登陆失败:" + message);
                KYPlatform.callback(144, "");
            }

            @Override
            public void onCancel() {
                // 登录取消
                print("取消登陆");
                KYPlatform.callback(145, "");
            }
        }).setLogoutNotifier(new LogoutNotifier() {

            // 注销成功
            @Override
            public void onSuccess() {
                // Sends 149 to the game.
                print("注销成功");
                KYPlatform.callback(149, "");
                Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        return false;
                    }
                });
            }

            @Override
            public void onFailed(String message, String error) {
                print("注销失败:" + message);
                KYPlatform.callback(150, "");
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {

            // An account switch first sends the logout code 149, then the new user's payload with
            // 143 through loginSuccess. The game therefore sees a logout followed by a login.
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("注销成功");
                KYPlatform.callback(149, "");
                Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        return false;
                    }
                });

                loginSuccess(userInfo);
            }

            // Switch failure and cancel are only logged; no code is sent.
            @Override
            public void onFailed(String message, String error) {
                print("切换账号失败:" + message);
            }

            @Override
            public void onCancel() {
                print("取消切换账号");
            }
        }).setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extra) {
                print("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String error) {
                print("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
            }

            @Override
            public void onCancel(String cpOrderID) {
                // 支付取消
                print("支付取消，cpOrderID:" + cpOrderID);
            }
        }).setExitNotifier(new ExitNotifier() {
            // Reached after Sdk.exit succeeds, for example from pressback; sends 156 to the game.
            @Override
            public void onSuccess() {
                KYPlatform.callback(156, "");
                print("sdk do game exit");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("退出失败：" + message);
            }
        });

    }


    /**
     * Permission results go to BasePlatform first, then to Sdk unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns "" before the work runs. On the UI thread, extension function 105 is called only if
     * the SDK reports it as supported. On success, args[0] is cast to JSONObject and logged, and
     * uid, age, realName, resumeGame and other are read. A missing or mistyped key throws
     * JSONException, which is caught.
     */
    @Override
    public String showRrevent(String[] pStrings) {
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                _app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判断是否支持
                        if (Extend.getInstance().isFunctionSupported(105)) {
                            Extend.getInstance().callFunctionWithParamsCallBack(_app, 105, new BaseCallBack() {
                                @Override
                                public void onSuccess(Object... args) {
                                    if (args != null && args.length > 0) {
                                        JSONObject realNameInfo = (JSONObject) args[0];
                                        Log.d("json", "==========" + realNameInfo.toString());
                                        try {
                                            realNameInfo.getString("uid");
                                            realNameInfo.getInt("age");
                                            realNameInfo.getBoolean("realName");
                                            realNameInfo.getBoolean("resumeGame");
                                            realNameInfo.getString("other");
                                        } catch (JSONException e) {
                                        }
                                    }
                                }

                                // Failure of function 105 is ignored.
                                @Override
                                public void onFailed(Object... args) {
                                    // 获取失败
                                }
                            });
                        }

                    }
                });
                return false;
            }
        });
        return "";
    }
}
