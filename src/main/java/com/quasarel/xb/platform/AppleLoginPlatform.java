/*
 * Wraps SignInStandIn for the "apple" provider as a lazily created singleton. init must store an
 * Activity first; login then starts sign-in and turns the callback into a result code plus a JSON
 * string for the given LoginListener.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.quasarel.stub.SignInStandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apple 登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class AppleLoginPlatform {
    private static AppleLoginPlatform instance;
    private Activity mActivity;

    /** resultCode 0 为成功 */
    public interface LoginListener {
        void loginResult(int resultCode, String message);
    }

    public static synchronized AppleLoginPlatform getInstance() {
        if (instance == null) {
            instance = new AppleLoginPlatform();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /** 结果: 0 {"identityToken","userID"}; 取消或未初始化 -1 */
    public void login(Activity activity, final LoginListener listener) {
        // Only the stored Activity is checked, so a caller must run init even when it passes its
        // own Activity; without it the listener gets -1 at once.
        if (mActivity == null) {
            listener.loginResult(-1, "not initialized");
            return;
        }
        // An Activity passed to login wins over the stored one; a null argument falls back to the
        // stored one.
        SignInStandIn.signIn(activity != null ? activity : mActivity, "apple", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> info = new HashMap<>();
                info.put("identityToken", token);
                info.put("userID", "apple." + SignInStandIn.encode(name));
                listener.loginResult(0, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.loginResult(-1, "cancel");
            }
        });
    }
}
