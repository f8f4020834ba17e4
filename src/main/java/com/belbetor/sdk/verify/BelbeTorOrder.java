/*
 * Mutable record of an order made by the platform server. The platform order number is set at
 * construction, and every other property (channel order, currency, amounts, user, role, server,
 * product, notify address and SDK id) is a String with its own setter. Only the order number can
 * be read back through a getter.
 */
package com.belbetor.sdk.verify;

/**
 * 平台服务器创建的订单，由 BelbeTorProxy.parseOrderResult 解析
 */
public class BelbeTorOrder {

    /** 平台订单号 */
    private String order;

    private String channelOrderId;

    private String extension;

    private String appId;

    private String channelId;

    private String currency;

    /**
     * Amounts are kept as the strings given, with no parsing or format check; realMoney is a
     * separate value and is not derived from money.
     */
    private String money;

    private String realMoney;

    private String username;

    private String channelUserId;

    private String userId;

    private String roleId;

    private String roleName;

    private String serverId;

    private String serverName;

    /**
     * Kept in whatever textual form the setter receives.
     */
    private String createdTime;

    private String productId;

    private String productName;

    private String productDesc;

    private String notifyUrl;

    private String sdkId;

    /**
     * Every field except the order number starts as null until its setter is called, so a partly
     * filled order is possible.
     */
    public BelbeTorOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Replaces the order number given to the constructor; null is accepted.
     */
    public void setOrder(String order) {
        this.order = order;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }
}
