/*
 * Callback pair for Huawei sign-in: login and logout each deliver an int code and text.
 */
package com.quasarel.xb.listener;

public interface HuaweiInterface {

    /** resultCode 0 为成功 */
    interface HuaweiLoginListener {
        void loginResult(int resultCode, String message);

        void logoutResult(int resultCode, String msg);
    }
}
