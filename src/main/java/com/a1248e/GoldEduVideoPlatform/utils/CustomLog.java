/*
 * Thin wrapper over android.util.Log with one compile-time switch. String.valueOf logs a null
 * message as the text null.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.util.Log;

/**
 * 日志输出，可统一开关。
 */
public class CustomLog {
    /**
     * Setting this to false silences both methods.
     */
    private static final boolean _enabled = true;

    public static void i(String $_tag, String $_msg) {
        if (_enabled)
            Log.i($_tag, String.valueOf($_msg));
    }

    public static void e(String $_tag, String $_msg) {
        if (_enabled)
            Log.e($_tag, String.valueOf($_msg));
    }
}
