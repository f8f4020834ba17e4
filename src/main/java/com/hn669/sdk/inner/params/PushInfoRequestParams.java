/*
 * Carries the user id and role for a /pushInfo request; both are set once in the constructor and
 * have no getters.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.RoleInfo;

/**
 * 悬浮窗推送消息（/pushInfo），roleInfo 以其json文本上送。
 */
public class PushInfoRequestParams extends BaseRequestParams {

    private String userId;

    private RoleInfo roleInfo;

    public PushInfoRequestParams(String userId, RoleInfo roleInfo) {
        this.userId = userId;
        this.roleInfo = roleInfo;
    }
}
