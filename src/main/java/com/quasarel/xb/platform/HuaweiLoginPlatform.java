/*
 * Runs Huawei sign-in through SignInStandIn for a lazily created singleton. Both setApplication
 * and init must run first; huaweiLogin then reports code 0 with a JSON string holding the token
 * under authorization_code, or -1 when cancelled.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.app.Application;

import com.quasarel.stub.SignInStandIn;
import com.quasarel.xb.listener.HuaweiInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 华为登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class HuaweiLoginPlatform {
    private static HuaweiLoginPlatform instance;
    private Application mApplication;
    private Activity mActivity;

    public static synchronized HuaweiLoginPlatform getInstance() {
        if (instance == null) {
            instance = new HuaweiLoginPlatform();
        }
        return instance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /** 结果: 0 {"authorization_code"}; 取消 -1; 未 setApplication 或 init -1 */
    public void huaweiLogin(final HuaweiInterface.HuaweiLoginListener listener) {
        // The Application is only checked here, yet a missing one still blocks login with -1
        // before any sign-in starts.
        if (mApplication == null || mActivity == null) {
            listener.loginResult(-1, "not initialized");
            return;
        }
        SignInStandIn.signIn(mActivity, "huawei", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> info = new HashMap<>();
                // The sign-in token goes out as authorization_code; the name the callback also
                // gives is dropped.
                info.put("authorization_code", token);
                listener.loginResult(0, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.loginResult(-1, "cancel");
            }
        });
    }
}
