/*
 * Stand-in for the channel SDK server's float-menu side: push messages for the float ball
 * (pushInfo), the extension bar's tab pages (also reached as floatMenu?jumpType=..), the activity
 * pages and the exit advert image. Pages are plain HTML calling the bar's script interface "h5Game".
 * Not part of the shipped program.
 */
package com.lorralia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FloatServer {

    private static final String BASE = AccountServer.BASE;

    private static final Gson GSON = new Gson();

    /** The game's activities, shared from the me page into the activity center. */
    private static final String[] ACTIVITIES = {"新服冲级赛", "每日签到领元宝", "首充双倍返利"};

    /** The tab page a push message's jumpType opens. */
    private static final Map<String, String> TAB_OF_JUMP_TYPE = new HashMap<>();

    static {
        TAB_OF_JUMP_TYPE.put("user", "user");
        TAB_OF_JUMP_TYPE.put("introduction", "strategy");
        TAB_OF_JUMP_TYPE.put("customer", "customService");
        TAB_OF_JUMP_TYPE.put("card", "gifts");
    }

    /** Push messages already sent, as userId + "/" + roleId + "/" + kind. */
    private static final Set<String> pushed = new HashSet<>();

    /** Tabs each user has opened (1 me .. 4 gifts). */
    private static final Map<String, Set<Integer>> visited = new HashMap<>();

    private FloatServer() {
    }

    public static synchronized void reset() {
        pushed.clear();
        visited.clear();
    }

    /** Messages for the user's current role, each sent once: a welcome, the server's gifts, customer service. */
    static synchronized String pushInfo(Map<String, String> form) {
        String userId = form.get("userId");
        if (!AccountServer.isLoggedIn(userId)) {
            return ChannelServer.fail(2, "用户未登录");
        }
        JsonObject role = form.containsKey("roleInfo") ? JsonParser.parseString(form.get("roleInfo")).getAsJsonObject() : new JsonObject();
        String roleId = textOrEmpty(role, "roleId");
        List<Map<String, String>> messages = new ArrayList<>();
        if (!roleId.isEmpty()) {
            addMessage(messages, userId + "/" + roleId + "/welcome", "欢迎回来，" + textOrEmpty(role, "roleName") + "！", "user", "");
            addMessage(messages, userId + "/" + roleId + "/gifts", textOrEmpty(role, "serverName") + " 新服礼包已开放领取", "card",
                    "&serverId=" + textOrEmpty(role, "serverId"));
        }
        addMessage(messages, userId + "//customer", "客服在线，有问题随时找我们", "customer", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("windowMessages", messages);
        return ChannelServer.ok(data);
    }

    private static void addMessage(List<Map<String, String>> messages, String key, String content, String jumpType, String append) {
        if (pushed.add(key)) {
            Map<String, String> message = new LinkedHashMap<>();
            message.put("content", content);
            message.put("jumpType", jumpType);
            message.put("appendString", append);
            messages.add(message);
        }
    }

    private static String activityUrl(int index) {
        return BASE + "/page/activityPage?id=" + index;
    }

    /** A float-menu page, or null for an unknown one. */
    static synchronized String page(String name, Map<String, String> form) {
        String userId = form.get("userId");
        if ("floatMenu".equals(name)) {
            name = TAB_OF_JUMP_TYPE.getOrDefault(form.get("jumpType"), "");
        }
        switch (name) {
            case "user":
                return tab(userId, 1, "个人中心", userPage(userId));
            case "strategy":
                return tab(userId, 2, "游戏攻略", "<h3>新手攻略</h3><ol><li>每日完成日常任务领取经验</li>"
                        + "<li>加入公会参与公会战</li><li>装备强化到+10再进阶</li></ol>");
            case "customService":
                return tab(userId, 3, "在线客服", "<h3>在线客服</h3><p>客服时间 9:00-23:00</p>"
                        + "<p>客服QQ：800012345</p><p>账号：" + name(userId) + "</p>");
            case "gifts":
                String server = form.containsKey("serverId") ? "（区服 " + escape(form.get("serverId")) + "）" : "";
                return tab(userId, 4, "游戏礼包", "<h3>游戏礼包" + server + "</h3><ul><li>新手礼包：GIFT-" + escape(userId)
                        + "-NEW</li><li>新服礼包：GIFT-" + escape(userId) + "-SERVER</li></ul>");
            case "activityPage":
                int id = parse(form.get("id"));
                if (id < 0 || id >= ACTIVITIES.length) {
                    return null;
                }
                return html(ACTIVITIES[id], "<h3>" + ACTIVITIES[id] + "</h3><p>活动 " + (id + 1) + "/"
                        + ACTIVITIES.length + "，活动时间：本周内</p>");
            case "exitAdvert":
                return advertImage();
            default:
                return null;
        }
    }

    /** The exit advert: a 64x36 green BMP whose every byte is below 0x80, so it travels as text. */
    private static String advertImage() {
        final int width = 64, height = 36, size = width * 3 * height;
        StringBuilder bmp = new StringBuilder("BM");
        int[] header = {54 + size, 0, 54, 40, width, height, 1 | 24 << 16, 0, 0, 0, 0, 0, 0};
        for (int value : header) {
            for (int i = 0; i < 4; i++) {
                bmp.append((char) (value >> (8 * i) & 0xFF));
            }
        }
        for (int i = 0; i < width * height; i++) {
            bmp.append((char) 0x40).append((char) 0x7F).append((char) 0x20);
        }
        return bmp.toString();
    }

    private static String userPage(String userId) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < ACTIVITIES.length; i++) {
            urls.add(activityUrl(i));
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("key", 0);
        share.put("show_url_list", urls);
        String name = name(userId);
        return "<h3>账号：" + name + "</h3>"
                + "<p><button onclick=\"h5Game.swichAccountCall('')\">切换账号</button></p>"
                + "<p>手机号 <input id=\"phone\"> <button onclick=\"sendCode()\">获取验证码</button></p>"
                + "<p>验证码 <input id=\"code\"> 新密码 <input id=\"pwd\" type=\"password\"> "
                + "<button onclick=\"changePwd()\">修改密码</button></p><p id=\"msg\"></p>"
                + "<p><button onclick='h5Game.shareCall(" + GSON.toJson(GSON.toJson(share)) + ")'>分享活动</button></p>"
                + "<script>function post(n,b,f){var x=new XMLHttpRequest();x.open('POST','" + BASE + "/'+n);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);document.getElementById('msg').innerText=r.state.msg;f(r);};x.send(b);}"
                + "function v(i){return encodeURIComponent(document.getElementById(i).value);}"
                + "function sendCode(){post('sendVerify','phone='+v('phone'),function(r){});}"
                + "function changePwd(){post('modifyPassword','username=" + name + "&oldPassword='+v('code')+'&newPassword='+v('pwd'),"
                + "function(r){if(r.state.code==1)h5Game.changePwdCall(r.state.msg);});}</script>";
    }

    /** A tab page; it marks the tab read and tells the bar which tabs are still unread. */
    private static String tab(String userId, int position, String title, String body) {
        if (!AccountServer.isLoggedIn(userId)) {
            return html(title, "<p>请先登录</p>");
        }
        Set<Integer> seen = visited.computeIfAbsent(userId, k -> new HashSet<>());
        seen.add(position);
        List<Map<String, Object>> status = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("position", i);
            tab.put("readStatus", !seen.contains(i));
            status.add(tab);
        }
        return html(title, body + "<script>h5Game.readCall(" + GSON.toJson(GSON.toJson(status)) + ");</script>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String name(String userId) {
        String name = AccountServer.userName(userId);
        return name == null ? "" : escape(name);
    }

    private static String textOrEmpty(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
