package com.hn669.sdk.inner.params.bean;

/**
 * 悬浮窗消息的跳转类型，value 为服务器下发的 jumpType
 */
public enum WindowMessageType {
    /** 个人信息 */
    USER("user"),
    /** 游戏攻略 */
    INTRODUCTION("introduction"),
    /** 在线客服 */
    CUSTOMER("customer"),
    /** 游戏礼包 */
    CARD("card"),
    /** 活动 */
    ACTIVITY("activity"),
    /** 直接打开 jumpUrl */
    NORMAL("normal");

    private final String value;

    WindowMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
