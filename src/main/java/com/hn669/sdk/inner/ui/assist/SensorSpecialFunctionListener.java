package com.hn669.sdk.inner.ui.assist;

/**
 * 传感器识别出的手机动作
 */
public interface SensorSpecialFunctionListener {

    /**
     * 摇一摇
     */
    void onShakeAndShakeCellphone();

    /**
     * 翻转手机
     */
    void onTurnAndTurnCellphone();
}
