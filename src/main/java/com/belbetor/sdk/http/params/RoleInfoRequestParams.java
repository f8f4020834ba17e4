package com.belbetor.sdk.http.params;

/**
 * 角色信息请求参数
 */
public class RoleInfoRequestParams {
}
