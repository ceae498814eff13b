/*
 * Runs a Facebook login through SignInStandIn and turns its outcome into the type code and JSON
 * text that OnFacebookLoginListener expects. initSdk must be called first to store the Activity;
 * without it FBlogin reports -1.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;

import com.quasarel.stub.SignInStandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facebook 登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class FBOpenApi {
    private static FBOpenApi instance;
    private Activity mActivity;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized FBOpenApi getInstance() {
        if (instance == null) {
            instance = new FBOpenApi();
        }
        return instance;
    }

    public void initSdk(Activity activity) {
        mActivity = activity;
    }

    /** 结果: 1 {"userID","tokenString","appID","fb_private"}, 0 取消, -1 失败 (未初始化) */
    public void FBlogin(String permissions, final FacebookInterface.OnFacebookLoginListener listener) {
        // Copied into a final local so the callback uses the same Activity even if initSdk is
        // called again meanwhile.
        final Activity activity = mActivity;
        if (activity == null) {
            listener.onFacebookLoginFinished(-1, "{\"ErrorCode\":\"not initialized\"}");
            return;
        }
        SignInStandIn.signIn(activity, "facebook", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> profile = new HashMap<>();
                profile.put("name", name);
                Map<String, Object> info = new HashMap<>();
                info.put("userID", "fb." + SignInStandIn.encode(name));
                info.put("tokenString", token);
                info.put("appID", activity.getPackageName());
                // fb_private holds the profile as a JSON string rather than a nested object, so
                // readers must parse it a second time.
                info.put("fb_private", new JSONObject(profile).toString());
                listener.onFacebookLoginFinished(1, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.onFacebookLoginFinished(0, "");
            }
        });
    }
}
