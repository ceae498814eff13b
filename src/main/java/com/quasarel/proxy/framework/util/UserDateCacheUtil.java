/*
 * Remembers the last account that logged in, in a private preferences file, and whether that login
 * came through a third-party provider. Both public save methods go through one private writer, and
 * the two getters read its keys back.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

/**
 * 记录上次登录的账号，以及是否为第三方登录
 */
public class UserDateCacheUtil {
    private static final String FILE = "WWTLastLogin.cfg";

    public static void saveLoginUser(Context context, String uid, String userName, String password,
                                     String bindArray, boolean isThirdLogin) {
        save(context, uid, userName, bindArray, isThirdLogin);
    }

    public static void saveThirdLoginUser(Context context, String uid, String loginType, String sessionId,
                                          String userName, String bindArray, String status) {
        // Always stores the login as third-party, whatever the other arguments hold.
        save(context, uid, userName, bindArray, true);
    }

    private static void save(Context context, String uid, String userName, String bindArray, boolean isThirdLogin) {
        // All four keys go into one editor and one apply, so a read never mixes a new account with
        // the old third-party flag.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("uid", uid)
                .putString("passport", userName)
                .putString("bind_array", bindArray)
                .putBoolean("third_login", isThirdLogin)
                .apply();
    }

    public static String getLastLoginUser(Context context) {
        // Returns an empty string when nothing has been saved yet.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("passport", "");
    }

    public static boolean isThirdLogin(Context context) {
        // Defaults to false before any login has been saved.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("third_login", false);
    }
}
