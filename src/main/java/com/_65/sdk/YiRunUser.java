/*
 * Forwards each user-facing plugin call to the shared YiRunSDK instance, together with the
 * Activity this object was built with. The constructor runs YiRunSDK initialization with the
 * params held by _65SDK, so every later call relies on it.
 */
package com._65.sdk;

import android.app.Activity;

import java.util.Arrays;

public class YiRunUser extends _65UserAdapter {
    /**
     * isSupportMethod checks names only against this list, so switchLogin and submitExtraData are
     * implemented but not reported as supported.
     */
    private String[] supportedMethods = {"login", "exit", "logout"};
    private Activity activity;

    public YiRunUser(Activity context) {
        this.activity = context;
        YiRunSDK.getInstance().initSDK(context, _65SDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.asList(supportedMethods).contains(methodName);
    }

    @Override
    public String get65Uid() {
        return null;
    }

    @Override
    public void login() {
        YiRunSDK.getInstance().login(activity);
    }

    @Override
    public void switchLogin() {
        YiRunSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        YiRunSDK.getInstance().logout(activity);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        YiRunSDK.getInstance().submitExtraData(data);
    }


    @Override
    public void exit() {
        YiRunSDK.getInstance().exit();
    }
}
