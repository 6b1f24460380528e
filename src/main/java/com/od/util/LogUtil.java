/*
 * Writes debug messages to Logcat under the single tag LogUtil.
 */
package com.od.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d("LogUtil", message);
    }
}
