/*
 * Serializable holder for the customer-service popup's title, HTML body, QR code image, caption,
 * link and button text. There are only getters, so each field stays null unless it is filled from
 * outside this class's own code.
 */
package com.belbetor.sdk.verify;

import java.io.Serializable;

/**
 * 初始化时的客服弹窗，由平台配置的 kefuPopup 解析而来
 */
public class BelbeTorKefuPopup implements Serializable {

    private String title;

    /** 正文，HTML */
    private String content;

    /** 二维码图片地址 */
    private String qrcodeUrl;

    /** 二维码说明 */
    private String qrcodeInfo;

    /** 按钮打开的链接 */
    private String qrcodeLink;

    /** 按钮文字 */
    private String qrcodeLinkText;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getQrcodeInfo() {
        return qrcodeInfo;
    }

    public String getQrcodeLink() {
        return qrcodeLink;
    }

    public String getQrcodeLinkText() {
        return qrcodeLinkText;
    }
}
