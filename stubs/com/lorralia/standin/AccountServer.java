/*
 * Stand-in for the channel SDK server's account side (com.hn669.sdk.inner): the accounts, login
 * sessions, SMS verify codes and real-name records, kept in memory and changed only by requests.
 * ChannelServer routes the account, login, verify, real-name and WanSDK requests here; other
 * stand-ins may ask it about users and sessions. Not part of the shipped program.
 *
 * Seed (restored by reset()), all with password "123456":
 *   test001  phone 13800138000  real-name certified (张三, 11010119900307803X)
 *   test002  phone 13800138000  real-name certified (张三, 11010119900307803X)
 *   test003  phone 13900139000  not certified
 * with user ids 10001, 10002, 10003; accounts made later get 10004, 10005, ...
 * So a phone login with 13800138000 lists two accounts, with 13900139000 one, and with a number
 * no account has it registers a new account on that number.
 * Verify codes: sendVerify makes a 6-digit code per phone and returns it in data.code (and the
 * msg); lastCode(phone) gives it to tests. The server-side policy (which popups a login asks for,
 * guest register open, notices) is in policy; tests may change it, reset() restores the default
 * (no popups, guest register open).
 */
package com.lorralia.standin;

import static com.lorralia.standin.ChannelServer.empty;
import static com.lorralia.standin.ChannelServer.parseInt;
import static com.lorralia.standin.ChannelServer.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountServer {

    static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/hn669";

    /** Login tickets live a week. */
    static final long EXPIRES_IN = 7 * 24 * 3600;

    /** The server's settings for what a login reply asks the client to show. */
    public static final class Policy {
        /** configInfo's isOpenGuest: one-key (guest) register offered. */
        public boolean openGuest = true;
        /** configInfo's switches: the float window's content view, push polling, real-name UI kind. */
        public boolean openWindowContentView = true;
        public boolean needPull = true;
        public int idcardUiType;
        /** Ask accounts with no bound phone to bind one (and certify) right after login. */
        public boolean bindPhone;
        /** Remind accounts not real-name certified, every interval, to certify. */
        public boolean realName;
        public boolean realNameCloseEnable = true;
        public int intervalTimes = 30;
        /** "s" seconds, anything else minutes. */
        public String intervalUnit = "s";
        /** Uncertified users must certify before paying. */
        public boolean payNeedRealName;
        /** A notice tip after login when the title is set. */
        public String noticeTitle;
        public String noticeContent;
        /** Game notices shown after login: each {title, content, kfbtSwitch, jumpToTab, ...}. */
        public final List<Map<String, Object>> gameNotices = new ArrayList<>();
    }

    static final class Account {
        final String id;
        final String name;
        String password;
        String phone;
        String realName;
        String idCard;
        String role;
        /** One-time code for a box (third-party) login, made by accountInfosToken. */
        String boxCode;

        Account(String id, String name, String password, String phone) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    public static Policy policy = new Policy();

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static int nextId;

    static {
        reset();
    }

    private AccountServer() {
    }

    /** Back to the seed accounts and the default policy; no sessions, no codes. */
    public static synchronized void reset() {
        policy = new Policy();
        accounts.clear();
        sessions.clear();
        codes.clear();
        nextId = 10001;
        certify(add("test001", "123456", "13800138000"), "张三", "11010119900307803X");
        certify(add("test002", "123456", "13800138000"), "张三", "11010119900307803X");
        add("test003", "123456", "13900139000");
    }

    /** The last verify code sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The id of the user the ticket is a live login of, or null. */
    public static synchronized String sessionUser(String ticket) {
        return ticket == null ? null : sessions.get(ticket);
    }

    public static synchronized boolean isLoggedIn(String userId) {
        return userId != null && sessions.containsValue(userId);
    }

    /** The account name of a user id, or null. */
    public static synchronized String userName(String userId) {
        Account account = byId(userId);
        return account == null ? null : account.name;
    }

    /** The last role the user uploaded (its json text), or null. */
    public static synchronized String role(String userId) {
        Account account = byId(userId);
        return account == null ? null : account.role;
    }

    public static synchronized boolean isCertified(String userId) {
        Account account = byId(userId);
        return account != null && account.idCard != null;
    }

    // ---- requests ----

    static synchronized String configInfo(Map<String, String> form) {
        String gameId = form.get("gameId");
        if (empty(gameId) || "0".equals(gameId)) {
            return ChannelServer.fail(2, "游戏不存在");
        }
        Map<String, Object> exitPopup = new LinkedHashMap<>();
        exitPopup.put("imageUrl", BASE + "/page/exitAdvert");
        exitPopup.put("jumpUrl", BASE + "/page/activityPage?id=0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isOpenGuest", policy.openGuest ? 1 : 0);
        data.put("exitPopup", exitPopup);
        data.put("dealUrl", BASE + "/page/deal");
        data.put("wxAppId", "wx" + gameId);
        data.put("wxAppletOriginalId", "gh_" + gameId);
        data.put("openWindowContentView", policy.openWindowContentView);
        data.put("needPull", policy.needPull);
        data.put("idcardUiType", policy.idcardUiType);
        return ChannelServer.answer(1, "初始化成功", data);
    }

    /** The user agreement the login pages link to (configInfo's dealUrl). */
    static String dealPage() {
        return "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
                + "<p>注册或登录即表示您同意本协议。请妥善保管账号与密码，勿转借他人。</p>"
                + "<p>我们依法保护您的个人信息，仅用于账号、实名认证与支付服务。</p></body></html>";
    }

    static synchronized String checkVersion(Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionCode", parseInt(form.get("gameVersionCode")));
        data.put("versionName", form.get("gameVersionName"));
        data.put("downloadUrl", "");
        return ChannelServer.ok(data);
    }

    static synchronized String roleInfo(Map<String, String> form) {
        String userId = form.get("userId");
        if (!isLoggedIn(userId)) {
            return ChannelServer.fail(2, "用户未登录");
        }
        String role = form.get("roleInfo");
        if (empty(role)) {
            return ChannelServer.fail(2, "角色信息不能为空");
        }
        byId(userId).role = role;
        return ChannelServer.answer(1, "上报成功", null);
    }

    static synchronized String logout(Map<String, String> form) {
        String userId = form.get("userId");
        sessions.values().removeIf(id -> id.equals(userId));
        return ChannelServer.answer(1, "已退出登录", null);
    }

    static synchronized String login(Map<String, String> form) {
        String name = form.get("username");
        String password = form.get("password");
        String code = form.get("verifyCode");
        Account account = accounts.get(name);
        if (!empty(code)) {
            if (account == null) {
                return ChannelServer.fail(2, "账号不存在");
            }
            if (account.phone == null || !code.equals(codes.get(account.phone))) {
                return ChannelServer.fail(2, "验证码错误");
            }
            return loginReply(account);
        }
        if (empty(name) || empty(password)) {
            return ChannelServer.fail(2, "账号或密码不能为空");
        }
        if (account == null) {
            return ChannelServer.fail(2, "账号不存在");
        }
        boolean encrypted = "true".equals(form.get("encrypted"));
        if (!password.equals(account.password) && !(encrypted && password.equals(encrypt(account)))) {
            return ChannelServer.fail(2, "密码错误");
        }
        return loginReply(account);
    }

    static synchronized String boxLogin(Map<String, String> form) {
        String code = form.get("code");
        for (Account account : accounts.values()) {
            if (!empty(code) && code.equals(account.boxCode)) {
                account.boxCode = null;
                return loginReply(account);
            }
        }
        return ChannelServer.fail(2, "登录码无效");
    }

    static synchronized String register(Map<String, String> form) {
        String name = form.get("username");
        String password = form.get("password");
        if (empty(name) || !name.matches("[A-Za-z0-9_]{4,20}")) {
            return ChannelServer.fail(2, "账号须为4-20位字母、数字或下划线");
        }
        if (empty(password) || password.length() < 6 || password.length() > 20) {
            return ChannelServer.fail(2, "密码须为6-20位");
        }
        if (accounts.containsKey(name)) {
            return ChannelServer.fail(2, "该账号已被注册");
        }
        Account account = add(name, password, null);
        Map<String, Object> data = session(account);
        data.put("id", account.id);
        data.put("password", encrypt(account));
        return ChannelServer.answer(1, "注册成功", data);
    }

    static synchronized String quickRegister(Map<String, String> form) {
        String name;
        do {
            name = "hn" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        Account account = add(name, String.valueOf(100000 + random.nextInt(900000)), null);
        Map<String, Object> data = session(account);
        data.put("id", account.id);
        data.put("name", account.name);
        data.put("password", account.password);
        data.put("popupConfigs", data.remove("idcardPopupConfigs"));
        return ChannelServer.answer(1, "注册成功", data);
    }

    static synchronized String sendVerify(Map<String, String> form) {
        String phone = form.get("phone");
        // an account name (password change) gets its code on the account's bound phone
        Account named = accounts.get(phone);
        if (named != null && named.phone != null) {
            phone = named.phone;
        }
        if (!isPhone(phone)) {
            return ChannelServer.fail(2, "手机号格式不正确");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", phone);
        data.put("code", code);
        return ChannelServer.answer(1, "验证码已发送：" + code, data);
    }

    /** Accounts under a phone number, by its verify code; a number with none gets a new account. */
    static synchronized String accountInfos(Map<String, String> form) {
        String phone = form.get("phone");
        String code = form.get("verifyCode");
        if (!isPhone(phone)) {
            return ChannelServer.fail(2, "手机号格式不正确");
        }
        if (empty(code)) {
            return ChannelServer.fail(2, "验证码不能为空");
        }
        if (!code.equals(codes.get(phone))) {
            return ChannelServer.fail(2, "验证码错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                list.add(userInfo(account));
            }
        }
        if (list.isEmpty()) {
            list.add(userInfo(add("m" + phone, randomPassword(), phone)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", phone);
        data.put("userInfoList", list);
        return ChannelServer.ok(data);
    }

    /** After a box login: the account of the box's user id, with a one-time login code. */
    static synchronized String accountInfosToken(Map<String, String> form) {
        Account account = byId(form.get("userId"));
        if (account == null) {
            return ChannelServer.fail(2, "用户不存在");
        }
        account.boxCode = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> user = userInfo(account);
        user.put("code", account.boxCode);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfoList", list);
        return ChannelServer.ok(data);
    }

    static synchronized String uuid(Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", UUID.randomUUID().toString());
        return ChannelServer.ok(data);
    }

    /** oldPassword carries the verify code sent to the account's phone. */
    static synchronized String modifyPassword(Map<String, String> form) {
        Account account = accounts.get(form.get("username"));
        String code = form.get("oldPassword");
        String password = form.get("newPassword");
        if (account == null) {
            return ChannelServer.fail(2, "账号不存在");
        }
        if (account.phone == null) {
            return ChannelServer.fail(2, "该账号未绑定手机，无法修改密码");
        }
        if (empty(code) || !code.equals(codes.get(account.phone))) {
            return ChannelServer.fail(2, "验证码错误");
        }
        if (empty(password) || password.length() < 6 || password.length() > 20) {
            return ChannelServer.fail(2, "密码须为6-20位");
        }
        account.password = password;
        codes.remove(account.phone);
        return ChannelServer.answer(1, "密码修改成功", null);
    }

    /** Binds the phone (with its code) and/or certifies the real name; a bad id card is 110. */
    static synchronized String bindPhone(Map<String, String> form) {
        Account account = byId(form.get("userId"));
        if (account == null || !isLoggedIn(account.id)) {
            return ChannelServer.fail(2, "用户未登录");
        }
        String phone = form.get("phone");
        String code = form.get("verifyCode");
        String realName = form.get("realName");
        String idCard = form.get("idCard");
        if (empty(phone) && empty(realName) && empty(idCard)) {
            return ChannelServer.fail(2, "请填写手机号或实名信息");
        }
        if (!empty(phone)) {
            if (!isPhone(phone)) {
                return ChannelServer.fail(2, "手机号格式不正确");
            }
            if (empty(code) || !code.equals(codes.get(phone))) {
                return ChannelServer.fail(2, "验证码错误");
            }
        }
        if (!empty(realName) || !empty(idCard)) {
            if (empty(realName) || !realName.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                return ChannelServer.fail(110, "姓名与身份证号不符");
            }
            if (age(idCard) < 0) {
                return ChannelServer.fail(110, "身份证号码无效");
            }
            certify(account, realName, idCard);
        }
        if (!empty(phone)) {
            account.phone = phone;
            codes.remove(phone);
        }
        return certifiedReply(account);
    }

    static synchronized String alipayAuth(Map<String, String> form) {
        Account account = byId(form.get("userId"));
        if (account == null || !isLoggedIn(account.id)) {
            return ChannelServer.fail(2, "用户未登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authInfo", "apiname=com.alipay.account.auth&target_id=" + account.id);
        return ChannelServer.ok(data);
    }

    /** Certifies from the Alipay result {resultStatus, auth_code, realName, idCard}; 9000 = authorised. */
    static synchronized String alipayRealname(Map<String, String> form) {
        Account account = byId(form.get("userId"));
        if (account == null || !isLoggedIn(account.id)) {
            return ChannelServer.fail(2, "用户未登录");
        }
        JsonObject result;
        try {
            result = JsonParser.parseString(String.valueOf(form.get("authResult"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return ChannelServer.fail(2, "支付宝授权失败");
        }
        if (!"9000".equals(text(result, "resultStatus")) || empty(text(result, "auth_code"))) {
            return ChannelServer.fail(2, "支付宝授权失败");
        }
        String realName = text(result, "realName");
        String idCard = text(result, "idCard");
        if (empty(realName) || age(idCard) < 0) {
            return ChannelServer.fail(110, "支付宝账号未实名");
        }
        certify(account, realName, idCard);
        return certifiedReply(account);
    }

    // ---- replies ----

    private static String loginReply(Account account) {
        Map<String, Object> data = session(account);
        data.put("user", userInfo(account));
        data.put("password", encrypt(account));
        return ChannelServer.answer(1, "登录成功", data);
    }

    /** A new login ticket for the account, with the popups and real-name info the policy gives it. */
    private static Map<String, Object> session(Account account) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ticket, account.id);
        boolean certified = account.idCard != null;
        Map<String, Object> popupConfig = new LinkedHashMap<>();
        popupConfig.put("noticePopup", policy.noticeTitle != null ? 1 : 2);
        if (policy.noticeTitle != null) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("title", policy.noticeTitle);
            notice.put("content", policy.noticeContent);
            popupConfig.put("notice", notice);
        }
        popupConfig.put("phonePopup", policy.bindPhone && account.phone == null ? 1 : 2);
        popupConfig.put("idcardPopup", policy.realName && !certified ? 1 : 2);
        popupConfig.put("idcardPopupCloseEnable", policy.realNameCloseEnable ? 1 : 2);
        popupConfig.put("intervalTimes", policy.intervalTimes);
        popupConfig.put("intervalUnit", policy.intervalUnit);
        popupConfig.put("gameNoticeList", new ArrayList<>(policy.gameNotices));
        List<Map<String, Object>> reminders = new ArrayList<>();
        if (policy.realName && !certified) {
            Map<String, Object> reminder = new LinkedHashMap<>();
            reminder.put("noticePopup", 2);
            reminder.put("phonePopup", 2);
            reminder.put("idcardPopup", 1);
            reminder.put("idcardPopupCloseEnable", policy.realNameCloseEnable ? 1 : 2);
            reminder.put("intervalTimes", policy.intervalTimes);
            reminder.put("intervalUnit", policy.intervalUnit);
            reminders.add(reminder);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", ticket);
        data.put("expires_in", EXPIRES_IN);
        data.put("popupConfig", popupConfig);
        data.put("idcardPopupConfigs", reminders);
        data.put("realNameInfo", realNameInfo(account));
        return data;
    }

    /** {realNameStatus (1 certified), age, payNeedRealName (1: certify before paying)}. */
    private static Map<String, Object> realNameInfo(Account account) {
        boolean certified = account.idCard != null;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("realNameStatus", certified ? 1 : 0);
        info.put("age", certified ? age(account.idCard) : 0);
        info.put("payNeedRealName", policy.payNeedRealName ? 1 : 0);
        return info;
    }

    private static String certifiedReply(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("realNameInfo", realNameInfo(account));
        return ChannelServer.answer(1, "认证成功", data);
    }

    private static Map<String, Object> userInfo(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("name", account.name);
        user.put("password", encrypt(account));
        return user;
    }

    // ---- helpers ----

    private static Account add(String name, String password, String phone) {
        Account account = new Account(String.valueOf(nextId++), name, password, phone);
        accounts.put(name, account);
        return account;
    }

    private static Account certify(Account account, String realName, String idCard) {
        account.realName = realName;
        account.idCard = idCard;
        return account;
    }

    private static Account byId(String userId) {
        for (Account account : accounts.values()) {
            if (account.id.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The password as the server hands it out for later logins: md5 of name and password. */
    private static String encrypt(Account account) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((account.name + ":" + account.password).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomPassword() {
        return Long.toString(Math.abs(random.nextLong()), 36);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Age in years of a valid 18-digit id card number (check digit and birth date), else -1. */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idCard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
