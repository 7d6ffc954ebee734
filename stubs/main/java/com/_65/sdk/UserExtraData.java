package com._65.sdk;

/**
 * Stand-in for the 65 SDK's role data (the host that loads the plug-in, not rebuilt here): the
 * host fills the fields, the plug-in reads them.
 */
public class UserExtraData {
    public int serverID;
    public String serverIDStr;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String vipLevel;

    public int getServerID() {
        return serverID;
    }

    public String getServerIDStr() {
        return serverIDStr;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}
