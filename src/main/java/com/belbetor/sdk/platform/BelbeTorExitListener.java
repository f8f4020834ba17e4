/*
 * BelbeTorPlatform.exitGame calls onGameExit directly, with no confirmation step.
 */
package com.belbetor.sdk.platform;

/**
 * 退出游戏回调
 */
public interface BelbeTorExitListener {

    void onGameExit();
}
