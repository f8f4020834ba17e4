/*
 * Stand-in for the channel SDK server's payment part (com.hn669.sdk.inner payment screens): pay
 * channels, orders, the H5 pay page, platform coins and their history. Orders are never paid here.
 * Not part of the shipped program.
 */
package com.lorralia.standin;

import static com.lorralia.standin.ChannelServer.empty;
import static com.lorralia.standin.ChannelServer.parseInt;
import static com.lorralia.standin.ChannelServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PayServer {

    static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/hn669";
    /** The URL WXH5PayActivity closes on, with tag=success or another tag. */
    static final String FINISH_URL = "http://pay.example/?tag=";
    /** Coins per yuan. */
    static final int RATE = 10;
    /** Coins a new account gets on its first visit to the coin screen. */
    static final int WELCOME_COINS = 100;
    /** From this price (yuan) on, goods are sold at DISCOUNT. */
    static final float DISCOUNT_FROM = 30f;
    static final float DISCOUNT = 0.9f;
    /* PayType numbers of the client */
    static final int WEIXIN = 1, UNION = 3, BROWSER = 4, PAYPAL = 9, LEYUN = 10, COIN = 12;
    /* yuan per dollar for the PayPal price */
    private static final BigDecimal USD_RATE = new BigDecimal("7.2");
    private static final int[] PRESETS = {60, 300, 680, 1280, 3280, 6480};

    private static final Gson GSON = new Gson();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    private PayServer() {
    }

    public static synchronized void reset() {
        balances.clear();
        records.clear();
        orders.clear();
    }

    static String payChannel(Map<String, String> form) {
        String userId = form.get("userId");
        JsonObject goods = goods(form);
        if (!AccountServer.isLoggedIn(userId) || goods == null) {
            return ChannelServer.fail(0, "请先登录");
        }
        BigDecimal price = price(goods);
        if (price.signum() <= 0) {
            return ChannelServer.fail(0, "商品价格有误");
        }
        List<Map<String, Object>> channels = new ArrayList<>();
        channels.add(channel(UNION, "云闪付", "银联云闪付网页支付", "￥", price, false));
        channels.add(channel(LEYUN, "乐云支付", "网页快捷支付", "￥", price, false));
        channels.add(channel(BROWSER, "浏览器支付", "在手机浏览器中完成支付", "￥", price, false));
        channels.add(channel(COIN, "平台币支付", "余额：" + balance(userId) + "个", "币",
                price.multiply(new BigDecimal(RATE)), false));
        channels.add(channel(WEIXIN, "微信支付", "需安装微信", "￥", price, true));
        channels.add(channel(PAYPAL, "PayPal", "以美元支付", "$",
                price.divide(USD_RATE, 2, RoundingMode.HALF_UP), true));
        Map<String, Object> data = new HashMap<>();
        data.put("discount", discount(price));
        data.put("payChannel", channels);
        return ChannelServer.ok(data);
    }

    static String createOrder(Map<String, String> form) {
        String userId = form.get("userId");
        JsonObject goods = goods(form);
        if (!AccountServer.isLoggedIn(userId) || goods == null) {
            return ChannelServer.fail(0, "请先登录");
        }
        BigDecimal price = price(goods);
        int payType = parseInt(form.get("payType"));
        if (price.signum() <= 0) {
            return ChannelServer.fail(0, "商品价格有误");
        }
        BigDecimal amount = price.multiply(new BigDecimal(discount(price))).setScale(2, RoundingMode.HALF_UP);
        if (payType == COIN) {
            int coins = amount.multiply(new BigDecimal(RATE)).setScale(0, RoundingMode.UP).intValue();
            int balance = balance(userId);
            if (balance < coins) {
                return ChannelServer.fail(0, "平台币余额不足，需要" + coins + "个，余额" + balance + "个");
            }
            balances.put(userId, balance - coins);
            record(userId, 2, -coins, "购买" + text(goods, "goodsName"));
            return order(userId, payType, amount, goods, 0, null);
        }
        if (payType != UNION && payType != LEYUN && payType != BROWSER && payType != WEIXIN && payType != PAYPAL) {
            return ChannelServer.fail(0, "不支持的支付方式");
        }
        return order(userId, payType, amount, goods, 0, "");
    }

    static String platformCoin(Map<String, String> form) {
        String userId = form.get("userId");
        if (!AccountServer.isLoggedIn(userId)) {
            return ChannelServer.fail(0, "请先登录");
        }
        if (!records.containsKey(userId)) {
            balances.put(userId, balance(userId) + WELCOME_COINS);
            record(userId, 1, WELCOME_COINS, "新用户赠送");
        }
        List<Map<String, Object>> presets = new ArrayList<>();
        for (int coins : PRESETS) {
            Map<String, Object> preset = new HashMap<>();
            int give = coins >= 680 ? coins / 20 : 0;
            preset.put("currency", coins);
            preset.put("give", give);
            preset.put("giveText", "送" + give + "个");
            presets.add(preset);
        }
        List<Map<String, Object>> payList = new ArrayList<>();
        payList.add(channel(UNION, "云闪付", null, "￥", null, false));
        payList.add(channel(LEYUN, "乐云支付", null, "￥", null, false));
        payList.add(channel(BROWSER, "浏览器支付", null, "￥", null, false));
        Map<String, Object> user = new HashMap<>();
        user.put("userName", AccountServer.userName(userId));
        user.put("currency", String.valueOf(balance(userId)));
        Map<String, Object> rate = new HashMap<>();
        rate.put("name", "1元=" + RATE + "平台币");
        rate.put("data", RATE);
        Map<String, Object> data = new HashMap<>();
        data.put("currencyList", presets);
        data.put("payList", payList);
        data.put("currencyUser", user);
        data.put("proportion", rate);
        return ChannelServer.ok(data);
    }

    static String createPlatformOrder(Map<String, String> form) {
        String userId = form.get("userId");
        JsonObject goods = goods(form);
        int payType = parseInt(form.get("payType"));
        int number = parseInt(form.get("number"));
        if (!AccountServer.isLoggedIn(userId)) {
            return ChannelServer.fail(0, "请先登录");
        }
        if (number <= 0) {
            return ChannelServer.fail(0, "请输入充值数量");
        }
        if (payType != UNION && payType != LEYUN && payType != BROWSER) {
            return ChannelServer.fail(0, "不支持的支付方式");
        }
        BigDecimal amount = new BigDecimal(number).divide(new BigDecimal(RATE), 2, RoundingMode.UP);
        if (goods != null && price(goods).compareTo(amount) < 0) {
            return ChannelServer.fail(0, "金额与平台币数量不符");
        }
        return order(userId, payType, amount, goods, number, "");
    }

    static String platformCoinDetail(Map<String, String> form) {
        String userId = form.get("userId");
        if (!AccountServer.isLoggedIn(userId)) {
            return ChannelServer.fail(0, "请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>(records.containsKey(userId)
                ? records.get(userId) : new ArrayList<Map<String, Object>>());
        java.util.Collections.reverse(list);
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        return ChannelServer.ok(data);
    }

    /** The H5 pay page of an order: its links end on FINISH_URL; paying here pays nothing. */
    static String page(Map<String, String> form) {
        Map<String, Object> order = orders.get(form.get("orderId"));
        if (order == null) {
            return "<html><body><p>订单不存在</p><a href=\"" + FINISH_URL + "fail\">返回</a></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<h3>" + order.get("goodsName") + "</h3><p>订单号：" + order.get("orderId") + "</p>"
                + "<p>应付：￥" + order.get("amount") + "</p>"
                + "<a id=\"pay\" href=\"" + FINISH_URL + "success&orderId=" + order.get("orderId") + "\">我已完成支付</a> "
                + "<a id=\"cancel\" href=\"" + FINISH_URL + "cancel&orderId=" + order.get("orderId") + "\">取消支付</a>"
                + "</body></html>";
    }

    private static String order(String userId, int payType, BigDecimal amount, JsonObject goods,
                                int coins, String payInfo) {
        String orderId = "HN" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date())
                + String.format(Locale.US, "%04d", orders.size() + 1);
        Map<String, Object> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("amount", amount.toPlainString());
        order.put("goodsName", coins > 0 ? coins + "平台币" : goods == null ? "" : text(goods, "goodsName"));
        orders.put(orderId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        data.put("type", String.valueOf(payType));
        data.put("pay_info", payInfo == null ? null : BASE + "/page/h5pay?orderId=" + orderId);
        return ChannelServer.ok(data);
    }

    private static Map<String, Object> channel(int payType, String title, String description,
                                               String currency, BigDecimal price, boolean hidden) {
        Map<String, Object> channel = new HashMap<>();
        channel.put("payType", payType);
        channel.put("title", title);
        channel.put("description", description);
        channel.put("currency", currency);
        channel.put("currencyPrice", price == null ? null : price.setScale(2, RoundingMode.HALF_UP));
        channel.put("hidden", hidden);
        return channel;
    }

    private static void record(String userId, int type, int coins, String memo) {
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("currencyText", (coins > 0 ? "+" : "") + coins);
        record.put("memo", memo);
        record.put("createtimeText", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date()));
        if (!records.containsKey(userId)) {
            records.put(userId, new ArrayList<Map<String, Object>>());
        }
        records.get(userId).add(record);
    }

    private static float discount(BigDecimal price) {
        return price.floatValue() >= DISCOUNT_FROM ? DISCOUNT : 1f;
    }

    private static int balance(String userId) {
        Integer balance = balances.get(userId);
        return balance == null ? 0 : balance;
    }

    private static JsonObject goods(Map<String, String> form) {
        String text = form.get("goods");
        return empty(text) ? null : GSON.fromJson(text, JsonObject.class);
    }

    private static BigDecimal price(JsonObject goods) {
        return goods.has("goodsPrice") ? goods.get("goodsPrice").getAsBigDecimal() : BigDecimal.ZERO;
    }
}
