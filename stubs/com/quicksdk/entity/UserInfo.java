/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk.entity;

/** The signed-in user. The aggregator server fills the channel and platform fields; the stand-in has none to fill. */
public class UserInfo {

    private String uid;
    private String userName;
    private String token;
    private String age;
    private String realName;
    private String channelToken;
    private String extra;
    private String platformPassword;
    private String platformStatus;
    private String platformUid;
    private String platformUsername;
    private String stopCreateTime;
    private int isQGPay;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getExtra() {
        return extra;
    }

    public String getPlatformPassword() {
        return platformPassword;
    }

    public String getPlatformStatus() {
        return platformStatus;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformUsername() {
        return platformUsername;
    }

    public String getStopCreateTime() {
        return stopCreateTime;
    }

    public int getIsQGPay() {
        return isQGPay;
    }
}
