/*
 * Converts dp to pixels using the display density.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

public class ScreenUtil {
    /** dp 转为像素 */
    public static int toDip(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
