/*
 * Debounces clicks across the whole app with one shared timestamp.
 */
package com.quasarel.sdk.util;

import android.os.SystemClock;

public class FastClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    /** 距上次点击不足 INTERVAL 毫秒时为快速点击 */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Clicks at 1000 and 1300 ms: the second is fast and leaves lastClickTime at 1000, so a
        // click at 1600 counts as new (600 ms later).
        if (now >= lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
