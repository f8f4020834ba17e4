/*
 * Carries the user id, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 当前用户可见的游戏活动（/activity）
 */
public class ActivityRequestParams extends BaseRequestParams {

    private String userId;

    public ActivityRequestParams(String userId) {
        this.userId = userId;
    }
}
