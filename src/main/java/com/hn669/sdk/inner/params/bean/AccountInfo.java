/*
 * Stores one saved account. The identity fields are fixed at construction, while the two passwords
 * can be replaced through setters.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 本机保存的登录账号：用户id、账号、明文密码与服务器下发的加密密码（自动登录用），
 * 以及最近上报的角色描述。HttpEngineConduits 以 Gson 文本保存账号列表。
 */
public class AccountInfo {

    private String userId;

    private String username;

    private String password;

    /**
     * Starts as null and is only set through setEncryptPassword.
     */
    private String encryptPassword;

    /* 角色描述，账号下拉列表中显示在账号后 */
    private String roleInfo;

    /**
     * Used when the user id is not yet known. It delegates with a null id, so getUserId returns
     * null for this object.
     */
    public AccountInfo(String username, String password) {
        this(null, username, password);
    }

    public AccountInfo(String userId, String username, String password) {
        this.userId = userId;
        this.username = username;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncryptPassword() {
        return encryptPassword;
    }

    public void setEncryptPassword(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    public String getRoleInfo() {
        return roleInfo;
    }
}
