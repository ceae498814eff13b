/*
 * Describes the current connection type and the mobile operator, using the ConnectivityManager and
 * TelephonyManager system services.
 */
package com.quasarel.proxy.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    public static String getNetworkStateName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns NONE when there is no service, no active network, or a network that is not yet
        // connected.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is reported as WIFI, and any other type by its system type name, such as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device has no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
