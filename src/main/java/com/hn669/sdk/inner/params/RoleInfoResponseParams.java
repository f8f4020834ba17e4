package com.hn669.sdk.inner.params;

/**
 * 上报角色信息（roleInfo）的返回，只有结果状态。
 */
public class RoleInfoResponseParams extends ResponseParams {
}
