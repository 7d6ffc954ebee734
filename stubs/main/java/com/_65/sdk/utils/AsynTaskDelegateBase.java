package com._65.sdk.utils;

import android.content.Context;

import com._65.sdk._65SDK;

import org.json.JSONObject;

/**
 * Stand-in for the 65 SDK's login check callback (the host that loads the plug-in, not rebuilt
 * here): code "0" keeps the 65 uid and the channel's uid and reports login 4, anything else login 5.
 */
public class AsynTaskDelegateBase implements AsynTaskDelegate {
    @Override
    public void execute(String result) {
        Context context = _65SDK.getInstance().getContext();
        try {
            JSONObject reply = new JSONObject(result);
            if ("0".equals(reply.optString("code"))) {
                SharedPreferencesHelper.getInstance().setUserUId(context, reply.getString("uid"));
                SharedPreferencesHelper.getInstance().setUserChannelId(context, reply.getString("channel_uid"));
                _65SDK.getInstance().onLoginResult(4, result);
            } else {
                _65SDK.getInstance().onLoginResult(5, reply.optString("message"));
            }
        } catch (Exception e) {
            _65SDK.getInstance().onLoginResult(5, "login check failed: " + e.getMessage());
        }
    }
}
