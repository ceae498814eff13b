/*
 * Runs NAVER GAME sign-in through SignInStandIn for a lazily created singleton. init stores the
 * Activity and listener and NGLogin later reads both, so init must come first; success gives code
 * 0 with a JSON string of access_token and refresh_token, while cancel or a missing Activity gives
 * -1.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.quasarel.stub.SignInStandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * NAVER GAME 登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class NaverGameLoginPlatform {
    private static NaverGameLoginPlatform instance;
    private Activity mActivity;
    private NGLoginListener mListener;

    /** resultCode 0 为成功 */
    public interface NGLoginListener {
        void loginResult(int resultCode, String message);

        void logoutResult(int resultCode, String msg);
    }

    public static synchronized NaverGameLoginPlatform getInstance() {
        if (instance == null) {
            instance = new NaverGameLoginPlatform();
        }
        return instance;
    }

    public void init(Activity activity, String clientId, String clientSecret, String appName, NGLoginListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** 结果: 0 {"access_token","refresh_token"}; 取消或未初始化 -1 */
    public void NGLogin() {
        // The listener is copied once so the callbacks report to the one set when NGLogin began;
        // without one the call returns with no result at all.
        final NGLoginListener listener = mListener;
        if (listener == null) {
            return;
        }
        // A listener but no Activity, as after init(null, ..., listener), gets -1 at once.
        if (mActivity == null) {
            listener.loginResult(-1, "not initialized");
            return;
        }
        SignInStandIn.signIn(mActivity, "naver", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> info = new HashMap<>();
                info.put("access_token", token);
                info.put("refresh_token", token);
                listener.loginResult(0, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.loginResult(-1, "cancel");
            }
        });
    }
}
