/*
 * Bundles the user id, role and status for /roleInfo. All three are set once in the constructor
 * and have no getters or setters.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.RoleInfo;

/**
 * 上报角色信息（/roleInfo）：roleInfo 以其json文本上送，status 为 RoleStatus 的名称。
 */
public class RoleInfoRequestParams extends BaseRequestParams {

    private String userId;

    private RoleInfo roleInfo;

    private String status;

    public RoleInfoRequestParams(String userId, RoleInfo roleInfo, String status) {
        this.userId = userId;
        this.roleInfo = roleInfo;
        this.status = status;
    }
}
