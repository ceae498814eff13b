/*
 * Callback pair for Google sign-in: login and logout each deliver an int code and text.
 */
package com.quasarel.xb.listener;

public interface GoogleInterface {

    /** resultCode 0 为成功 */
    interface GoogleLoginListener {
        void loginResult(int resultCode, String message);

        void logoutResult(int resultCode, String msg);
    }
}
