/*
 * Carries only the user id for /rewardVideo, fixed at construction.
 */
package com.hn669.sdk.inner.params;

/**
 * 广告视频奖励上报（/rewardVideo）
 */
public class RewardVideoRequestParams extends BaseRequestParams {

    private String userId;

    public RewardVideoRequestParams(String userId) {
        this.userId = userId;
    }
}
