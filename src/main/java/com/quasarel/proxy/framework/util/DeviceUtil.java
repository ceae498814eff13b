/*
 * Static helpers that read device and app facts: a hardware address, maker and model, OS release,
 * app version and screen size. The text lookups return "" when they fail.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quasarel.proxy.openapi.WDSdk;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {
    /** 广告ID服务在此不可用：返回 ""（没有广告ID） */
    public static String getGoogleAdId(Context context) {
        return "";
    }

    public static String getMInfo() {
        try {
            // Returns the first interface in enumeration order with a non-empty hardware address,
            // as lowercase hex pairs joined by colons. For example, bytes 0x0a, 0x1b, 0xff give
            // "0a:1b:ff". Any exception ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /** 游戏版本号，context 为空时取SDK的Activity */
    public static String getVersionCode(Context context) {
        Context ctx = context != null ? context : WDSdk.getInstance().getActivity();
        try {
            // Returns versionName, not a numeric code, and "" when the package is not found.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
