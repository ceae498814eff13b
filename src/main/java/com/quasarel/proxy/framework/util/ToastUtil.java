/*
 * Shows short toasts from either a literal string or a string resource id; the string form of
 * showMessage simply forwards to showToast.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context ctx, String msg) {
        showToast(ctx, msg);
    }
}
