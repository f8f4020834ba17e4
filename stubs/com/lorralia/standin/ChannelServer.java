/*
 * Stand-in for the channel SDK's server (com.hn669.sdk.inner): answers each request that
 * HttpEngineApi posts to <server>/hn669/<name> with the JSON its response class reads,
 * {"state":{"code":..,"msg":..},"data":{..}}, computed from the request's form fields.
 * Not part of the shipped program.
 */
package com.lorralia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ChannelServer {

    private static final Gson GSON = new Gson();

    private ChannelServer() {
    }

    static synchronized String handle(String name, Map<String, String> form) {
        switch (name) {
            // one case a request name; each answers through ok(..) or fail(..)
            case "configInfo":
                return AccountServer.configInfo(form);
            case "checkVersion":
                return AccountServer.checkVersion(form);
            case "roleInfo":
                return AccountServer.roleInfo(form);
            case "logout":
                return AccountServer.logout(form);
            case "login":
                return AccountServer.login(form);
            case "boxLogin":
                return AccountServer.boxLogin(form);
            case "register":
                return AccountServer.register(form);
            case "quickRegister":
                return AccountServer.quickRegister(form);
            case "sendVerify":
                return AccountServer.sendVerify(form);
            case "accountInfos":
                return AccountServer.accountInfos(form);
            case "accountInfosToken":
                return AccountServer.accountInfosToken(form);
            case "uuid":
                return AccountServer.uuid(form);
            case "modifyPassword":
                return AccountServer.modifyPassword(form);
            case "bindPhone":
                return AccountServer.bindPhone(form);
            case "alipayAuth":
                return AccountServer.alipayAuth(form);
            case "alipayRealname":
                return AccountServer.alipayRealname(form);
            case "page/deal":
                return AccountServer.dealPage();
            case "page/private": // the SDK config's private-policy URL
                return "<html><head><meta charset=\"utf-8\"><title>隐私协议</title></head><body><h3>隐私协议</h3>"
                        + "<p>我们收集设备标识（OAID）、账号与手机号，仅用于登录、实名认证、防沉迷与支付。</p></body></html>";
            case "payChannel":
                return PayServer.payChannel(form);
            case "createOrder":
                return PayServer.createOrder(form);
            case "page/h5pay":
                return PayServer.page(form);
            case "platformCoin":
                return PayServer.platformCoin(form);
            case "createPlatformOrder":
                return PayServer.createPlatformOrder(form);
            case "platformCoinDetail":
                return PayServer.platformCoinDetail(form);
            case "pushInfo":
                return FloatServer.pushInfo(form);
            case "page/floatMenu":
            case "page/user":
            case "page/strategy":
            case "page/customService":
            case "page/gifts":
            case "page/activityPage":
            case "page/exitAdvert":
                return FloatServer.page(name.substring("page/".length()), form);
            default:
                return fail(404, "unknown request: " + name);
        }
    }

    /** A success (code 1) with the given data object (a map, a JsonObject or a plain bean). */
    static String ok(Object data) {
        return answer(1, "success", data);
    }

    static String fail(int code, String msg) {
        return answer(code, msg, null);
    }

    static String answer(int code, String msg, Object data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject root = new JsonObject();
        root.add("state", state);
        if (data != null) {
            root.add("data", GSON.toJsonTree(data));
        }
        return root.toString();
    }

    /** A string field of a request's JSON, or null where it is absent or null. */
    static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
