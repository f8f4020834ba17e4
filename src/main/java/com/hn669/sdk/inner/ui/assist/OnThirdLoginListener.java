package com.hn669.sdk.inner.ui.assist;

/**
 * 游戏盒子登录结果监听：resultCode 1 成功(userId 为盒子返回的 code)，0 取消
 */
public interface OnThirdLoginListener {

    public void doLoginFinish(int resultCode, String userId);
}
