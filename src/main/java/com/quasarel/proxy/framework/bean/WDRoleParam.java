/*
 * Plain holder for the role the game reports: role id, name and level, server id and name, and a
 * pay notify URL, with getters and setters and no checks.
 */
package com.quasarel.proxy.framework.bean;

/**
 * 游戏上报的角色信息
 */
public class WDRoleParam {
    /**
     * Every field starts non-null, so an unfilled object can be read without null checks; a setter
     * given null stores null.
     */
    private String roleId = "";
    private String roleName = "";
    /**
     * The level is text and starts as "0" rather than "", so an unset level reads as zero.
     */
    private String roleLevel = "0";
    private String serverId = "";
    private String serverName = "";
    private String payNotifyUrl = "";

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

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
