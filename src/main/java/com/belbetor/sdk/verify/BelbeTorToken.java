/*
 * Holds the login result that parseAuthResult builds from the server's user object, plus a success
 * flag that stays false until a user object has been read. isNewRegisterUser compares the login
 * time with createTime, and toString turns the fields back into JSON.
 */
package com.belbetor.sdk.verify;

import android.text.TextUtils;

import com.belbetor.sdk.log.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class BelbeTorToken {
    /** 用户标识 */
    private String userId;
    /** 应用标识 */
    private String appID;
    /** 渠道标识 */
    private String channelID;
    /** 渠道名称 */
    private String channelName;
    /** 渠道平台用户标识 */
    private String channelUserID;
    /** 渠道平台登录账号 */
    private String channelUserName;
    /** 渠道平台 昵称 */
    private String channelUserNick;
    /** 创建 该UserID的时间 */
    private String createTime;
    /** 本次登陆的时间 */
    private Long lastLoginTime;
    /** 登陆账号名称 */
    private String name;
    /** Token */
    private String token;

    /**
     * Stays false for tokens made from failed or empty replies; only a parsed user object sets it.
     */
    private boolean success = false;

    public String getAppId() {
        return appID;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelUserID() {
        return channelUserID;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelUserNick() {
        return channelUserNick;
    }

    /** 创建 该UserID的时间，判断是否新注册用户时使用 */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * Seconds since the epoch, as isNewRegisterUser treats it; null when never set.
     */
    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Decides a new account by exact string match: lastLoginTime in seconds is turned into
     * milliseconds, formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone and
     * compared with createTime. It is true only if createTime names that same second in the same
     * format and zone, for example a login in the very second of creation; one second apart gives
     * false. A null lastLoginTime uses the current clock instead, and a null createTime gives
     * false.
     */
    public boolean isNewRegisterUser() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // lastLoginTime 以秒为单位
        String currentLoginTime = formatter.format(lastLoginTime != null ? lastLoginTime * 1000 : System.currentTimeMillis());
        Log.d("isNewRegisterUser", "currentLoginTime: " + currentLoginTime + " ,createTime: " + createTime);
        return TextUtils.equals(currentLoginTime, createTime);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAppId(String appID) {
        this.appID = appID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelUserID(String channelUserID) {
        this.channelUserID = channelUserID;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public void setChannelUserNick(String channelUserNick) {
        this.channelUserNick = channelUserNick;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes the fields under the server's key names, with userId under userID; org.json's put
     * drops a key whose value is null, so unset fields are left out.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userID", userId);
            json.put("appID", appID);
            json.put("channelID", channelID);
            json.put("channelName", channelName);
            json.put("channelUserID", channelUserID);
            json.put("channelUserName", channelUserName);
            json.put("channelUserNick", channelUserNick);
            json.put("createTime", createTime);
            json.put("lastLoginTime", lastLoginTime);
            json.put("name", name);
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
