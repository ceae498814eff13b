/*
 * Resolves resource ids by name and type through getIdentifier in the context's own package, so
 * every name used must exist in the final app package.
 */
package com.quasarel.util.base;

import android.app.Activity;
import android.content.Context;

import com.quasarel.proxy.openapi.WDSdk;

/**
 * 按名字取资源：SDK的资源合并在游戏包里，所以在 context 的包名下查找
 */
public class ResourcesUtil {

    public static int getLayoutId(Context ctx, String name) {
        return getId(ctx, name, "layout");
    }

    public static int getViewID(Context ctx, String name) {
        return getId(ctx, name, "id");
    }

    public static int getStringId(Context ctx, String name) {
        return getId(ctx, name, "string");
    }

    public static String getStringFormResouse(Context ctx, String name) {
        return ctx.getResources().getString(getStringId(ctx, name));
    }

    public static Activity getMainActivity() {
        return WDSdk.getInstance().getActivity();
    }

    private static int getId(Context ctx, String name, String type) {
        // Returns 0 for an unknown name; getStringFormResouse then throws from getString, while a
        // view id of 0 makes findViewById return null.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
