package com._65.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the 65 SDK, the host that loads this channel plug-in (not rebuilt here). It keeps
 * the activity and params the host gives it, forwards onResume to the plug-in's activity callback,
 * and logs each result the plug-in reports, keeping them in order in {@link #results}.
 */
public class _65SDK {
    private static final _65SDK instance = new _65SDK();

    /** Each result as "kind code message", in the order they came. */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private Activity context;
    private SDKParams sdkParams;
    private IActivityCallback activityCallback;

    public static _65SDK getInstance() {
        return instance;
    }

    /** The host's start: the game's activity and the channel's params. */
    public void init(Activity context, SDKParams sdkParams) {
        this.context = context;
        this.sdkParams = sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onResume(activity);
        }
    }

    public void onInitResult(int code, String message) {
        result("init", code, message);
    }

    public void onLoginResult(int code, String message) {
        result("login", code, message);
    }

    public void onLogoutResult(int code, String message) {
        result("logout", code, message);
    }

    public void onSwitchAccount(int code, String message) {
        result("switch", code, message);
    }

    public void onPayResult(int code, String message) {
        result("pay", code, message);
    }

    private void result(String kind, int code, String message) {
        String result = kind + " " + code + " " + message;
        Log.i("65SDK", result);
        results.add(result);
    }
}
