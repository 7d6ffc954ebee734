/*
 * Adapts the pay interface to YiRunSDK: it holds the calling Activity and forwards every pay
 * request, with that Activity, to the shared YiRunSDK instance.
 */
package com._65.sdk;

import android.app.Activity;

public class YiRunPay implements IPay {
    private Activity context;
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    public YiRunPay(Activity activity) {
        this.context = activity;
    }

    @Override
    public void pay(PayParams data) {
        YiRunSDK.getInstance().pay(this.context, data);
    }
}
