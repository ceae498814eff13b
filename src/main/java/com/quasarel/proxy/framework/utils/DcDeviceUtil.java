/*
 * Returns the device's ANDROID_ID as its identifier, or an empty string when the system returns
 * none.
 */
package com.quasarel.proxy.framework.utils;

import android.content.Context;
import android.provider.Settings;

public class DcDeviceUtil {
    /** 设备标识：新系统不再开放IMEI，使用 ANDROID_ID */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
