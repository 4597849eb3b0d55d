/*
 * Holds one snapshot of a player's role as plain fields with a getter and setter each. The setters
 * store values as given, with no checks. A field that is never set stays null if it is a String
 * and 0 if it is a number, so a receiver cannot tell an unset value from a real 0.
 */
package com.u8.sdk;

/**
 * Role data that the game hands to U8User.submitExtraData; dataType says what happened
 * (2 role created, 3 entered the game, 4 levelled up).
 */
public class UserExtraData {

    /**
     * Tells the receiver which event this snapshot reports. GameFlowTest submits types 2 to 4 with
     * only this field and roleID set, so every other field keeps its default.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Kept as text, unlike the numeric server ID, money and VIP level.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;
    private int moneyNum;
    private int vipLevel;
    private String partyName;
    /**
     * A long with no unit given here; it stays 0 when never set.
     */
    private long roleCreateTime;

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

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
