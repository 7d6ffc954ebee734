package com._65.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the 65 SDK's stored login (the host that loads the plug-in, not rebuilt here).
 */
public class SharedPreferencesHelper {
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    public String getUserUId(Context context) {
        return prefs(context).getString("uid", "");
    }

    public void setUserUId(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).apply();
    }

    public String getUserChannelId(Context context) {
        return prefs(context).getString("channel_uid", "");
    }

    public void setUserChannelId(Context context, String channelUid) {
        prefs(context).edit().putString("channel_uid", channelUid).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("65sdk", Context.MODE_PRIVATE);
    }
}
