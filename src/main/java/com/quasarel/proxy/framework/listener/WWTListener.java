/*
 * Groups the SDK's callback interfaces as nested types, one per operation, each with a single
 * onFinished method so callers can pass lambdas. They differ only in payload. The login and
 * register variants hand back UserData, and the bind result carries just the code. Order checks
 * add a gid string, and the rest deliver a JSONObject.
 */
package com.quasarel.proxy.framework.listener;

import com.quasarel.proxy.framework.util.UserData;

import org.json.JSONObject;

/**
 * SDK各接口的回调，code 1 为成功
 */
public class WWTListener {

    /**
     * The four UserData callbacks share the same shape but are distinct types, so an instance of
     * one cannot be assigned to a variable of another.
     */
    public interface onLoginListener {
        void onFinished(int code, UserData userData);
    }

    public interface onRegisterListener {
        void onFinished(int code, UserData userData);
    }

    public interface onThirdLoginListener {
        void onFinished(int code, UserData userData);
    }

    public interface onRegisterEmailListener {
        void onFinished(int code, UserData userData);
    }

    /**
     * Carries only the result code, so a bind outcome brings no user data back.
     */
    public interface onThirdLoginBindListener {
        void onFinished(int code);
    }

    /**
     * gid arrives as a separate string alongside the JSON body; its meaning is not set here.
     */
    public interface onCheckOrderListener {
        void onFinished(int code, String gid, JSONObject data);
    }

    public interface onActiveListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onTsAccountListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onOrderListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onVerifyAccountListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onForgetAccountListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onVerifyEmailCPListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onGetBindEmailCodeListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onThirdPartyPayChannelListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onGooglePayListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onSamsungPayListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onOneStorePayListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onHuaweiPayListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onAgeAppropriateListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onCustomerServiceListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onUserBindCheckListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onGSCountdownListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onCommunityListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onCustomerGetPointListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onTsLoginHostListener {
        void onFinished(int code, JSONObject data);
    }

    public interface onTsPayHostListener {
        void onFinished(int code, JSONObject data);
    }
}
