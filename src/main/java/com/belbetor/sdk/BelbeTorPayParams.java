/*
 * Holds one purchase from the game. BelbeTorSDK.pay copies the product and price fields into the
 * channel SDK's goods, fills in the platform order ID once the order reply is accepted, and
 * BelbeTorSDK.onPurchaseResult reads paySuccess to choose the final code.
 */
package com.belbetor.sdk;

/**
 * 游戏的支付参数，价格单位为分；查询订单后记录是否支付成功
 */
public class BelbeTorPayParams {

    /** 购买数量 */
    private int buyNum;

    /** 角色游戏币余额 */
    private int coinNum;

    /** 透传参数，即游戏订单号 */
    private String extension;

    /** 价格，单位分 */
    private int price;

    /**
     * Sent as the goods ID to the channel SDK in BelbeTorSDK.pay, along with the name and
     * description below.
     */
    private String productId;

    private String productName;

    private String productDesc;

    private String roleId;

    private int roleLevel;

    private String roleName;

    private String serverId;

    private String serverName;

    private String vip;

    /** 支付结果通知地址 */
    private String payNotifyUrl;

    /** 平台订单号，下单成功后写入 */
    private String orderID;

    /**
     * Defaults to false, so if nothing sets it before BelbeTorSDK.onPurchaseResult runs, that
     * method reports CODE_PAY_FAIL.
     */
    private boolean paySuccess;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Stays in fen here; BelbeTorSDK.pay divides it by 100f for the channel SDK, so 648 becomes
     * 6.48.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * BelbeTorSDK.pay writes this from the order reply before the channel payment opens, so the
     * later success or failure message can name the order.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }
}
