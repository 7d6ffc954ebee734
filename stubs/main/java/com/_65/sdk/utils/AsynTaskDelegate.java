package com._65.sdk.utils;

/**
 * Stand-in for the 65 SDK's request callback (the host that loads the plug-in, not rebuilt here).
 */
public interface AsynTaskDelegate {
    void execute(String result);
}
