/*
 * Carries username, old and new password in that order; all are Strings, so swapping the old and
 * the new password compiles without warning.
 */
package com.hn669.sdk.inner.params;

/**
 * 修改密码（/modifyPassword）
 */
public class ModifyPasswordReuqestParams extends BaseRequestParams {

    private String username;

    private String oldPassword;

    private String newPassword;

    public ModifyPasswordReuqestParams(String username, String oldPassword, String newPassword) {
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
