/*
 * Five constants. Renaming one changes the text that is sent.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 上报角色信息时角色所处的状态，以名称上送。
 */
public enum RoleStatus {
    UNKNOWN, CREATE_ROLE, ENTER_SERVER, LEVEL_UP, LOGOUT
}
