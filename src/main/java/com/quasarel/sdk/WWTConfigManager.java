/*
 * Holds one static login-result listener; setting a new one replaces the old, and getCallBack
 * returns null until one has been set.
 */
package com.quasarel.sdk;

import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;

public class WWTConfigManager {
    private static WwtCallBack<WwtLoginResult> callBack;

    public static WwtCallBack<WwtLoginResult> getCallBack() {
        return callBack;
    }

    public static void setCallBack(WwtCallBack<WwtLoginResult> listener) {
        callBack = listener;
    }
}
