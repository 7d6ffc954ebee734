package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Stand-in for the 65 SDK's activity callback type (the host that loads the plug-in, not rebuilt
 * here).
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent, Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Configuration newConfig, Activity activity);
}
