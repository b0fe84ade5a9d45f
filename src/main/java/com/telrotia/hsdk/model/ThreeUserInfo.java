/*
 * Holds six string fields (role id, name and level, server id, update type and update time), all
 * read-only; the level and time are strings, not numbers.
 */
package com.telrotia.hsdk.model;

/**
 * Role data the game reports through the JS bridge (roleReport).
 */
public class ThreeUserInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String upType;
    private String updateTime;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUpType() {
        return upType;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
