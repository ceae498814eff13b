/*
 * Writes debug-level log lines, under the fixed WWTSDK tag or a tag the caller gives.
 */
package com.quasarel.util.base;

import android.util.Log;

public class WWTLogUtil {
    private static final String TAG = "WWTSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
