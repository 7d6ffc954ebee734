package com._65.sdk.utils;

import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 65 SDK's request params (the host that loads the plug-in, not rebuilt here).
 */
public class ParamsUtil {
    /** The login check's form: the channel's login JSON with the game's channel type and id. */
    public static Map<String, String> loginMap(String extension) {
        SDKParams sdkParams = _65SDK.getInstance().getSDKParams();
        Map<String, String> map = new HashMap<>();
        map.put("ctype", sdkParams.getString("ctype"));
        map.put("gid", sdkParams.getString("gid"));
        map.put("extension", extension);
        return map;
    }
}
