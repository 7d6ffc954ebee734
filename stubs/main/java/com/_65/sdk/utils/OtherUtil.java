package com._65.sdk.utils;

/**
 * Stand-in for the 65 SDK's text helper (the host that loads the plug-in, not rebuilt here).
 */
public class OtherUtil {
    /** True when the text holds a Chinese character; false for null. */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (char c : text.toCharArray()) {
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
