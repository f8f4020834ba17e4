/*
 * Holds the two popup settings of the SDK configuration and derives the account mode from them:
 * with no yhPopup, or one whose status is anything but 2 (say 0 or 1), isNormalMode returns true.
 */
package com.belbetor.sdk.verify;

import java.io.Serializable;

public class BelbeTorConfig implements Serializable {

    private BelbeTorKefuPopup kefuPopup;
    private BelbeTorYhPopup yhPopup;

    public BelbeTorKefuPopup getKefuPopup() {
        return kefuPopup;
    }

    public BelbeTorYhPopup getYhPopup() {
        return yhPopup;
    }

    /**
     * 是否普通账号模式
     * @return true 普通模式 false 非普通模式
     */
    public boolean isNormalMode(){
        //没有 yhPopup 时为普通模式, 有时按照其 status 决定
        return yhPopup == null || yhPopup.getStatus() != 2;
    }

    public void setKefuPopup(BelbeTorKefuPopup kefuPopup) {
        this.kefuPopup = kefuPopup;
    }

    public void setYhPopup(BelbeTorYhPopup yhPopup) {
        this.yhPopup = yhPopup;
    }
}
