package com._65.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 65 SDK's channel params (the host that loads the plug-in, not rebuilt here).
 */
public class SDKParams {
    private final Map<String, String> params = new HashMap<>();

    public SDKParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }
}
