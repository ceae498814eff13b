/*
 * Mutable static settings shared across the SDK, starting at 0 or false, plus the fixed request
 * code 1001 for the write-permission request.
 */
package com.quasarel.xb.config;

public class XBProxyConfig {
    // 登录类型：2 Facebook, 3 账号密码, 6 Google, 7 Naver, 8 Kakao, 9 Apple, 10 Huawei
    public static int SING_TYPE = 0;
    public static boolean JYSL_SAVE_USERINFO = false;
    public static boolean IS_SWITCH_ACCOUNT = false;
    public static final int REQUEST_WRITE_PERMISSION_CODE = 1001;
    public static int CANCEL_ACCOUNT_MODE = 0;
}
