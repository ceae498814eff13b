/*
 * Runs Google sign-in through SignInStandIn for a lazily created singleton that keeps an Activity,
 * an optype and a listener between calls. Callers run init and setGoogleLoginListener before
 * googleLogin; the result reaches that listener as code 0 with a JSON string, CODE_CANCEL, or -1.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.quasarel.stub.SignInStandIn;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.listener.GoogleInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Google 登录 (登录服务由 stubs 中的 SignInStandIn 代替)
 */
public class GoogleLoginPlatform {
    /** 用户取消登录 */
    public static final int CODE_CANCEL = -100000101;
    private static GoogleLoginPlatform instance;
    private Activity mActivity;
    private String mOptype;
    private GoogleInterface.GoogleLoginListener mListener;

    public static synchronized GoogleLoginPlatform getInstance() {
        if (instance == null) {
            instance = new GoogleLoginPlatform();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setGoogleLoginListener(String optype, GoogleInterface.GoogleLoginListener listener) {
        mOptype = optype;
        mListener = listener;
    }

    /** 结果: 0 {"client_id","IdToken"[,"optype"]}; 取消 CODE_CANCEL; 未初始化 -1 */
    public void googleLogin() {
        // Copies the listener and optype into locals so the callback answers with the settings in
        // force when the call began, even if setGoogleLoginListener runs again before it fires.
        final GoogleInterface.GoogleLoginListener listener = mListener;
        final String optype = mOptype;
        // Without a listener there is nobody to tell, so the call ends with no result at all.
        if (listener == null) {
            return;
        }
        if (mActivity == null) {
            listener.loginResult(-1, "google");
            return;
        }
        SignInStandIn.signIn(mActivity, "google", new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String token, String name) {
                Map<String, Object> info = new HashMap<>();
                // client_id is read from PlatformConfig under googlePlusId, with "" passed as the
                // default.
                info.put("client_id", PlatformConfig.getInstance().getData("googlePlusId", ""));
                info.put("IdToken", token);
                // optype is added only when one was set, so a plain login sends just client_id and
                // IdToken.
                if (optype != null) {
                    info.put("optype", optype);
                }
                listener.loginResult(0, new JSONObject(info).toString());
            }

            @Override
            public void onCancelled() {
                listener.loginResult(CODE_CANCEL, "google");
            }
        });
    }
}
