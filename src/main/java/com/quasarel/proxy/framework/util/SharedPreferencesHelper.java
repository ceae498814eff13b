/*
 * Reads and writes single string values in a named Android SharedPreferences file, reached through
 * one eagerly created shared instance.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

public class SharedPreferencesHelper {
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, mode).getString(key, defaultValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }
}
