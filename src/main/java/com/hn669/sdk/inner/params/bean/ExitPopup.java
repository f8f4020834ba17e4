/*
 * Read-only pair of image and jump addresses, with getters and no setters.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 退出弹框广告：图片地址与点击跳转地址（平台配置 exitPopup）。
 */
public class ExitPopup {

    private String imageUrl;

    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
