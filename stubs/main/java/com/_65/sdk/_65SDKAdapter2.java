package com._65.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the 65 SDK's channel adapter base (the host that loads the plug-in, not rebuilt
 * here): it reads the host's own params, then lets the channel read its params and start.
 */
public abstract class _65SDKAdapter2 {
    protected String ctype;
    protected String gid;
    protected String cver;
    protected String loginUrl;

    public void initSDK(Activity activity, SDKParams sdkParams) {
        ctype = sdkParams.getString("ctype");
        gid = sdkParams.getString("gid");
        cver = sdkParams.getString("cver");
        loginUrl = sdkParams.getString("loginUrl");
        parseSDKParams(sdkParams);
        initSDK(activity);
    }

    /** The host's own role report; the stand-in only logs it. */
    protected void subRoleMsg(UserExtraData data) {
        Log.i("65SDK", "role " + data.getRoleName() + " on server " + data.getServerName());
    }

    protected abstract void parseSDKParams(SDKParams sdkParams);

    protected abstract void initSDK(Activity activity);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void logout(Activity activity);

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData data);

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();

    public abstract void onAntiAddiction();

    public abstract void exit();
}
