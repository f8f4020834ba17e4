/*
 * Stand-in for the platform SDK's server (com.belbetor.sdk): its config for init, login
 * verification, orders, push tokens (all three posted to the auth URL, told apart by their
 * fields) and the order status query. Answers are computed from the requests it has seen.
 * Not part of the shipped program.
 */
package com.lorralia.standin;

import static com.lorralia.standin.ChannelServer.empty;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {

    private static final Gson GSON = new Gson();

    /** The customer-service popup the init config carries; null gives none. Set by tests. */
    static Map<String, String> kefuPopup;

    /** Whether check_order_pay answers paid; the billing stand-in answers unpaid. Set by tests. */
    static boolean ordersPaid;

    /** platform users by channel user id, and orders by order number */
    private static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static final Map<String, Map<String, Object>> orders = new HashMap<>();
    private static int nextUser = 10000;
    private static int nextOrder = 1;

    private PlatformServer() {
    }

    static synchronized String handle(String path, Map<String, String> form) {
        if (path.equals("init")) {
            return init(form);
        }
        if (path.equals("user/getToken")) {
            if (form.containsKey("pushToken")) {
                return pushToken(form);
            }
            if (form.containsKey("product_id")) {
                return createOrder(form);
            }
            return verifyLogin(form);
        }
        if (path.startsWith("pay/check_order_pay/")) {
            return checkOrder(path.substring("pay/check_order_pay/".length()).split("/"));
        }
        return null;
    }

    private static String init(Map<String, String> form) {
        if (empty(form.get("appID"))) {
            return answer(2, "appID missing", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (kefuPopup != null) {
            data.put("kefuPopup", kefuPopup);
        }
        return answer(1, "success", data);
    }

    /** The extension is the channel's login result {"id":..,"ticket":..}. */
    private static String verifyLogin(Map<String, String> form) {
        JsonObject login;
        try {
            login = GSON.fromJson(form.get("extension"), JsonObject.class);
        } catch (RuntimeException e) {
            login = null;
        }
        if (login == null || !login.has("id") || !login.has("ticket")) {
            return answer(2, "登录参数错误", null);
        }
        String channelUserId = login.get("id").getAsString();
        String ticket = login.get("ticket").getAsString();
        // the ticket must be a live login of that user on the channel server
        if (!channelUserId.equals(AccountServer.sessionUser(ticket))) {
            return answer(3, "登录验证失败", null);
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> user = users.get(channelUserId);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("id", String.valueOf(nextUser++));
            user.put("channelUserID", channelUserId);
            user.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now * 1000)));
            users.put(channelUserId, user);
        }
        user.put("appID", form.get("appID"));
        user.put("channelID", form.get("channelID"));
        user.put("channelName", "hn669");
        user.put("channelUserName", AccountServer.userName(channelUserId));
        user.put("name", AccountServer.userName(channelUserId));
        user.put("lastLoginTime", now);
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> data = new HashMap<>();
        data.put("user", user);
        return answer(1, "success", data);
    }

    private static boolean knownUser(String userId) {
        for (Map<String, Object> user : users.values()) {
            if (user.get("id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static String createOrder(Map<String, String> form) {
        if (!knownUser(form.get("user_id"))) {
            return answer(5, "用户未登录", null);
        }
        int money;
        try {
            money = Integer.parseInt(form.get("money"));
        } catch (RuntimeException e) {
            return answer(4, "金额错误", null);
        }
        if (money <= 0) {
            return answer(4, "金额错误", null);
        }
        String orderNo = form.get("appID") + String.format(Locale.ROOT, "%08d", nextOrder++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", orderNo);
        order.put("extension", form.get("extension"));
        order.put("appID", form.get("appID"));
        order.put("channelID", form.get("channelID"));
        order.put("currency", "RMB");
        order.put("money", String.valueOf(money));
        order.put("realMoney", String.valueOf(money));
        order.put("userID", form.get("user_id"));
        order.put("roleID", form.get("role_id"));
        order.put("roleName", form.get("role_name"));
        order.put("serverID", form.get("server_id"));
        order.put("serverName", form.get("server_name"));
        order.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        order.put("productID", form.get("product_id"));
        order.put("productName", form.get("product_name"));
        order.put("productDesc", form.get("product_desc"));
        order.put("notifyUrl", form.get("notify_url"));
        order.put("sdkid", form.get("sdkid"));
        orders.put(orderNo, order);
        return answer(1, "success", order);
    }

    private static String pushToken(Map<String, String> form) {
        if (empty(form.get("uID")) || empty(form.get("pushToken"))) {
            return answer(2, "参数错误", null);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("uID", form.get("uID"));
        data.put("deviceOS", form.get("deviceOS"));
        return answer(1, "success", data);
    }

    /** Path segments appID/<a>/channelID/<c>/channelOrderID/<o>; answers {"status":..,"realMoney":..}. */
    private static String checkOrder(String[] segments) {
        Map<String, String> query = new HashMap<>();
        for (int i = 0; i + 1 < segments.length; i += 2) {
            query.put(segments[i], segments[i + 1]);
        }
        Map<String, Object> order = orders.get(query.get("channelOrderID"));
        JsonObject json = new JsonObject();
        if (order == null || !String.valueOf(order.get("appID")).equals(query.get("appID"))) {
            json.addProperty("status", -1);
            return json.toString();
        }
        json.addProperty("status", ordersPaid ? 1 : 0);
        json.addProperty("realMoney", Integer.parseInt((String) order.get("realMoney")));
        return json.toString();
    }

    private static String answer(int code, String msg, Object data) {
        return ChannelServer.answer(code, msg, data);
    }
}
