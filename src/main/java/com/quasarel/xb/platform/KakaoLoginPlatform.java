/*
 * Runs Kakao sign-in through SignInStandIn for a lazily created singleton holding a Context and an
 * app key from init. kakaoLogin reports code 0 with the token under access_token in a JSON string,
 * or -1 when cancelled or not ready.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Context;

import com.quasarel.stub.SignInStandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Kakao 登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class KakaoLoginPlatform {
    private static KakaoLoginPlatform instance;
    private Context mContext;
    private String mAppKey;

    /** resultCode 0 为成功 */
    public interface KKLoginListener {
        void loginResult(int resultCode, String message);

        void logoutResult(int resultCode, String msg);
    }

    public static synchronized KakaoLoginPlatform getInstance() {
        if (instance == null) {
            instance = new KakaoLoginPlatform();
        }
        return instance;
    }

    public void init(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    /** 结果: 0 {"access_token"}; 取消 -1; 未用 Activity 初始化 -1 */
    public void kakaoLogin(final KKLoginListener listener) {
        // init accepts any Context, but login needs it to be an Activity and the key to be
        // non-null and non-empty; an Application context or init(activity, "") both give -1.
        if (!(mContext instanceof Activity) || mAppKey == null || mAppKey.isEmpty()) {
            listener.loginResult(-1, "not initialized");
            return;
        }
        // The cast relies on the instanceof check above; the app key is checked but not passed on
        // to sign-in.
        SignInStandIn.signIn((Activity) mContext, "kakao", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> info = new HashMap<>();
                info.put("access_token", token);
                listener.loginResult(0, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.loginResult(-1, "cancel");
            }
        });
    }
}
