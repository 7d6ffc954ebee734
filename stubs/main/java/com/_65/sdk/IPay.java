package com._65.sdk;

/**
 * Stand-in for the 65 SDK's pay plug-in type (the host that loads the plug-in, not rebuilt here).
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
