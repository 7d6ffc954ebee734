package com._65.sdk;

/**
 * Stand-in for the 65 SDK's user plug-in type (the host that loads the plug-in, not rebuilt here).
 */
public abstract class _65UserAdapter {
    public abstract boolean isSupportMethod(String methodName);

    public abstract String get65Uid();

    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void submitExtraData(UserExtraData data);

    public abstract void exit();
}
