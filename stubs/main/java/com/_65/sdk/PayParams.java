package com._65.sdk;

/**
 * Stand-in for the 65 SDK's order (the host that loads the plug-in, not rebuilt here): the host
 * fills the fields, the plug-in reads them.
 */
public class PayParams {
    public String orderID;
    public String productId;
    public String productName;
    public String productDesc;
    public int price;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String extension;

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExtension() {
        return extension;
    }
}
