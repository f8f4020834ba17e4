/*
 * A mutable role description with a setter for each of its five strings, plus clone, so a copy can
 * be kept apart from later edits.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 游戏上报的角色信息：区服与角色。上报时以 json 文本随请求上送。
 */
public class RoleInfo implements Cloneable {

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Object.clone makes a shallow copy; because every field is an immutable String, the copy does
     * not share mutable state. The exception cannot occur because the class implements Cloneable,
     * so it is rethrown as an AssertionError.
     */
    @Override
    public RoleInfo clone() {
        try {
            return (RoleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
