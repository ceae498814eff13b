/*
 * Sends debug and error messages to Android's log under one shared tag.
 */
package com.quasarel.xb.utils;

import android.util.Log;

public class DcLogUtil {
    private static final String TAG = "XBSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
