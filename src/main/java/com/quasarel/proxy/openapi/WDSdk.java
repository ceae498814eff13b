/*
 * Lazily created singleton that the game starts with its Activity and a result callback; other SDK
 * code reads both back through getActivity and getResultCallback. init passes the Application to
 * BasicLoginLogic before calling its init, and login state and the current user are read from
 * WWTProxyConfig.
 */
package com.quasarel.proxy.openapi;

import android.app.Activity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.sdk.activity.BasicLoginLogic;

import org.json.JSONObject;

/**
 * SDK入口：游戏调用 init 启动SDK，结果通过 ResultCallback 回调给游戏
 * 结果码：1 初始化，3 登录，9 支付，33/34 绑定结果
 */
public class WDSdk {
    private static WDSdk instance;
    private Activity mActivity;
    private ResultCallback mResultCallback;

    public static synchronized WDSdk getInstance() {
        if (instance == null) {
            instance = new WDSdk();
        }
        return instance;
    }

    /**
     * Must run before any SDK dialog is shown, since WWTBaseDialog and the dialogs take their
     * Activity from here.
     */
    public void init(Activity activity, ResultCallback callback) {
        mActivity = activity;
        mResultCallback = callback;
        BasicLoginLogic.setApplication(activity.getApplication());
        BasicLoginLogic.init();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }

    public UserData getUserData() {
        return WWTProxyConfig.getInstance().getUserData();
    }

    public boolean isLogin() {
        return WWTProxyConfig.getInstance().isLogin();
    }

    public void reportPaySuc() {
        WwtStatistics.getInstance().setEvent("pay_success");
    }

    /** 注销账号：结束该uid的本地登录 */
    public void accountCancel(String uid) {
        // The stored record is removed first; the current user is cleared only when it has the
        // same uid, so cancelling another saved account leaves the active login in place.
        AppUtil.getInstance(mActivity).removeUserData(uid);
        UserData user = getUserData();
        if (user != null && uid.equals(user.getUid())) {
            WWTProxyConfig.getInstance().setUserData(null);
        }
    }

    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }
}
