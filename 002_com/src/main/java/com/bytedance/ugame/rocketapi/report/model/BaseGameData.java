/*
 * Holds one game role's identity, name, server and levels, set through one of two constructors and
 * read through getters. There are no setters, so the values are fixed once the object is built.
 * isValid reports whether the three fields that both constructors set are all non-null.
 */
package com.bytedance.ugame.rocketapi.report.model;

import com.meituan.robust.ChangeQuickRedirect;

public class BaseGameData {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String roleId;
    private String roleName;
    private String gameServer;
    private String userLevel;
    private String userVipLevel;


    /**
     * The short form leaves gameServer and userVipLevel null. isValid still passes as long as
     * these three arguments are non-null.
     */
    public BaseGameData(String roleId, String roleName, String userLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.userLevel = userLevel;
    }

    public BaseGameData(String roleId, String roleName, String gameServer, String userLevel, String userVipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.gameServer = gameServer;
        this.userLevel = userLevel;
        this.userVipLevel = userVipLevel;
    }

    /**
     * Only roleId, roleName and userLevel are checked. A null gameServer or userVipLevel still
     * passes, and so does an empty string in any field.
     */
    public boolean isValid() {
        if (roleId == null || roleName == null || userLevel == null) {
            return false;
        }
        return true;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameServer() {
        return gameServer;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserVipLevel() {
        return userVipLevel;
    }
}
