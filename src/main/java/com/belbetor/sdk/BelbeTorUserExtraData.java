/*
 * Holds role data from the game. BelbeTorSDK.submitExtraData reads the data type, role ID, name
 * and level, and the server ID and name, to build the channel SDK's RoleInfo and choose its
 * RoleStatus.
 */
package com.belbetor.sdk;

/**
 * 游戏提交的角色数据
 */
public class BelbeTorUserExtraData {

    /** 数据类型：2 创建角色，3 进入游戏，4 更新角色数据 */
    private int dataType;

    /**
     * Copied into the RoleInfo that is uploaded and is also passed to the channel SDK's
     * push-message task.
     */
    private String roleID;

    private String roleName;

    /**
     * Kept as text and passed to the channel RoleInfo unchanged, with no parsing.
     */
    private String roleLevel;

    /**
     * An int here; submitExtraData turns it into text for the channel SDK.
     */
    private int serverID;

    private String serverName;

    /** 游戏币余额 */
    private int moneyNum;

    /** 角色创建时间，单位秒 */
    private long roleCreateTime;

    /** 角色等级变化时间，单位秒 */
    private long roleLevelUpTime;

    private String vip;

    /** 0 男，1 女 */
    private int roleGender;

    private String professionID;

    private String professionName;

    private String power;

    private String partyID;

    private String partyName;

    /**
     * BelbeTorSDK maps 2, 3 and 4 to the create-role, enter-server and level-up statuses; every
     * other value maps to UNKNOWN.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
