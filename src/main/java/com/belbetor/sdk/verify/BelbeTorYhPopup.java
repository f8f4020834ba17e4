/*
 * Serializable holder for one integer status, read through its getter and 0 until something sets
 * it.
 */
package com.belbetor.sdk.verify;

import java.io.Serializable;

/**
 * 平台配置的 yhPopup，status 为 2 时为非普通账号模式
 */
public class BelbeTorYhPopup implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }
}
