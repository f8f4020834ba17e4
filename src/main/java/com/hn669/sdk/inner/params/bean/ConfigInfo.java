/*
 * Holds the platform configuration as read-only fields. Only five of them have getters here.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 平台配置（configInfo）：是否开放游客（快速）注册、退出弹框广告、用户协议地址、微信应用与小程序 id，
 * 浮窗内容页与推送拉取开关、实名界面样式。
 */
public class ConfigInfo {

    /* 大于 0 时显示快速注册，空时以代码配置为准 */
    private Integer isOpenGuest;

    private ExitPopup exitPopup;

    private String dealUrl;

    private String wxAppId;

    private String wxAppletOriginalId;

    /* 以下开关由 HttpEngineConduits 从保存的配置 json 中读取 */
    private boolean openWindowContentView;

    private boolean needPull;

    /* 实名界面样式，0：含身份证 */
    private int idcardUiType;

    /**
     * Returns the boxed value, so a caller must check for null before unboxing. A null here is the
     * case where the code-side setting decides.
     */
    public Integer isOpenGuest() {
        return isOpenGuest;
    }

    public ExitPopup getExitPopup() {
        return exitPopup;
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppletOriginalId() {
        return wxAppletOriginalId;
    }
}
