/*
 * Wraps Android's Log with a fixed tag. Each getInstance call builds a new instance, and none are
 * cached.
 */
package com.kyzh.sdk2.utils.log;

import android.util.Log;

/**
 * Logs under a tag.
 */
public class LogU {
    private final String tag;

    private LogU(String tag) {
        this.tag = tag;
    }

    public static LogU getInstance(String tag) {
        return new LogU(tag);
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
