/*
 * Shows the first login-choice dialog and decides which login buttons appear from configuration
 * values. It inflates a layout, fixes its width and hides or shows each provider button. Each
 * button gets a click handler that guards against fast repeat taps, logs a "click_login" event and
 * then calls the matching static login helper from BasicLoginLogic. processLogic installs one
 * result listener for login, register and third-party login, and that listener switches the
 * dialogs. The quick-login button either logs in with stored visitor credentials or requests a new
 * account and registers it. One shared instance is kept in a static field and cleared on dismiss.
 */
package com.quasarel.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBHintDialog;

import org.json.JSONException;
import org.json.JSONObject;

import static com.quasarel.sdk.activity.BasicLoginLogic.*;

public class XBFirstLoginActivity extends WWTBaseDialogAct {
    /**
     * Shared instance built lazily by getInstance and reset to null in dismiss, so the next
     * getInstance call after a dismiss constructs a fresh dialog.
     */
    private static XBFirstLoginActivity instance;

    RelativeLayout xb_quick_login_btn;
    RelativeLayout xb_google_login_btn;
    RelativeLayout xb_huawei_login_btn;
    LinearLayout xb_ll_bottom_facebook;
    LinearLayout ts_ll_bottom_apple;
    LinearLayout ts_ll_bottom_login_guest;
    /**
     * Only the quick-login button sets this true; the Google, Facebook, Apple, guest and Huawei
     * buttons set it false, and the NaverGame and Kakao buttons leave it unchanged.
     */
    public boolean isQuickLogin = false;

    /**
     * Double-checked lazy creation using mCtx; because this method is static, mCtx must be a
     * static field inherited from the base class.
     */
    public static XBFirstLoginActivity getInstance() {
        if (instance == null) {
            // 线程安全
            synchronized (XBFirstLoginActivity.class) {
                if (instance == null) {
                    instance = new XBFirstLoginActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBFirstLoginActivity(Context context) {
        super(context);
    }

    @Override
    protected void processLogic() {
        // One handler for all three result kinds. Code 1 dismisses dialogs 4 and 0, then calls
        // onFinishedLogin. Code 1001 dismisses 4 and shows 0 instead of finishing. Any other code,
        // for example 2, only calls onFinishedLogin.
        WWTListener.onLoginListener joined = (code, user) -> {
            if (code == 1 || code == 1001) WWTBaseDialog.dismiss(4);
            if (code == 1) WWTBaseDialog.dismiss(0);
            if (code == 1001) WWTBaseDialog.show(0); else onFinishedLogin(code, user);
        };
        WWTProxyConfig.setLoginListener(joined);
        // Method references give the register and third-party login results exactly the same
        // branching as a normal login.
        WWTProxyConfig.setRegisterLitener(joined::onFinished);
        WWTProxyConfig.setThirdLoginListener(joined::onFinished);
    }

    /**
     * 加载视图
     */
    @Override
    protected void loadViewLayout() {
        // The wrapper layout holds the inflated view so that its width can be fixed independently
        // of the layout resource.
        LinearLayout layout = new LinearLayout(mCtx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflate = LayoutInflater.from(mCtx);

        View layoutView = inflate.inflate(
                ResourcesUtil.getLayoutId(mCtx, "xb_activity_first_login"),
                null, false);

        layout.addView(layoutView);

        setContentView(layout);
        // Read only after setContentView, which attaches the layout to the dialog window and gives
        // it layout parameters; before that call the parameters would be null.
        ViewGroup.LayoutParams lp = layout.getLayoutParams();

        // The width is the value 325 converted through ScreenUtil.toDip, and the height wraps the
        // content.
        lp.width = ScreenUtil.toDip(mCtx, 325);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);

        WWTLogUtil.d("展示SDK主界面");
        // Reset to 0 every time the view is built.
        XBProxyConfig.CANCEL_ACCOUNT_MODE = 0;
        // The open event is logged only if the dialog is already showing when the layout is built.
        if (isShowing()) {
            WWTHttpUtil.getEventLog("open_loginview_event", null, null);
        }

    }

    /**
     * 对控件进行实例化。
     */
    @Override
    protected void findViewById() {
        xb_quick_login_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_quick_login_btn"));
        xb_google_login_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_google_login_btn"));
        String googlePlusId = WWTProxyConfig.getGooglePlusId();
        // Hidden when the Google id is null, empty or exactly the text "googlePlusId"; otherwise
        // the layout's own visibility is kept.
        if (googlePlusId == null || googlePlusId.equals("")
                || googlePlusId.equals("googlePlusId"))
            xb_google_login_btn.setVisibility(View.GONE);
        xb_huawei_login_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_huawei_login_btn"));
        // Hidden for null, empty or "false" and shown only for "true"; any other value keeps the
        // layout's default visibility. The Facebook row below follows the same rule.
        String isHuaweiLogin = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "false");
        if (isHuaweiLogin == null || isHuaweiLogin.equals("") || isHuaweiLogin.equals("false"))
            xb_huawei_login_btn.setVisibility(View.GONE);
        else if (isHuaweiLogin.equals("true")) {
            xb_huawei_login_btn.setVisibility(View.VISIBLE);
        }
        xb_ll_bottom_facebook = findViewById(ResourcesUtil
                .getViewID(mCtx, "ts_ll_bottom_facebook"));
        String isOpenFB = PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
        if (isOpenFB == null || isOpenFB.equals("")
                || isOpenFB.equals("false"))
            xb_ll_bottom_facebook.setVisibility(View.GONE);
        else if (isOpenFB.equals("true")) {
            xb_ll_bottom_facebook.setVisibility(View.VISIBLE);
        }

        LinearLayout ts_ll_bottom_ng = findViewById(ResourcesUtil
                .getViewID(mCtx, "ts_ll_bottom_ng"));
        // The NaverGame row is shown only when both the client id and the secret are non-empty; if
        // either is missing it is hidden.
        String ngClientId = PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID", "");
        String ngClientSecret = PlatformConfig.getInstance().getData("NGLOGIN_SECRET", "");

        if (ngClientId == null || ngClientId.equals("")
                || ngClientSecret == null || ngClientSecret.equals(""))
            ts_ll_bottom_ng.setVisibility(View.GONE);
        else {
            ts_ll_bottom_ng.setVisibility(View.VISIBLE);
        }

        LinearLayout ts_ll_bottom_kk = findViewById(ResourcesUtil
                .getViewID(mCtx, "ts_ll_bottom_kk"));
        // The Kakao row is shown whenever a non-empty app key is configured.
        String kakaoAppKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");

        if (kakaoAppKey == null || kakaoAppKey.equals(""))
            ts_ll_bottom_kk.setVisibility(View.GONE);
        else {
            ts_ll_bottom_kk.setVisibility(View.VISIBLE);
        }

        ts_ll_bottom_apple = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bottom_apple"));
        // Visible for "true" and gone for "false"; an empty value keeps whatever visibility the
        // layout declares.
        String isAppleLogin = PlatformConfig.getInstance().getData("IS_APPLE_LOGIN", "");
        if( isAppleLogin != null && !isAppleLogin.equals("") && isAppleLogin.equals("true"))
            ts_ll_bottom_apple.setVisibility(View.VISIBLE);
        else if(isAppleLogin.equals("false"))
            ts_ll_bottom_apple.setVisibility(View.GONE);

        // The guest row has no configuration check, so it always keeps the layout's visibility.
        ts_ll_bottom_login_guest = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bottom_login_guest"));

    }


    /**
     * 设置侦听器
     */
    @Override
    protected void setListener() {

        xb_quick_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap returns here, before any flag change or event logging.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = true;

                WWTLogUtil.d("wd quick register log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "quick", null);
                String visitorUserName = null;
                String visitorUserId = null;
                String visitorPassword = null;

                // Stored visitor data is a JSON string in VisitorUserData.cfg under
                // "visitor_info"; getString throws if any of the three keys is absent, and that is
                // rethrown unchecked.
                String data = AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                        getDataFromFile("VisitorUserData.cfg",
                                "visitor_info", "");
                if (data != null && !data.equals("")) {
                    try {
                        JSONObject resultData = new JSONObject(data);
                        visitorUserName = resultData
                                .getString("visitor_name");
                        visitorUserId = resultData
                                .getString("visitor_user_id");
                        visitorPassword = resultData
                                .getString("visitor_password");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }

                WWTLogUtil.d("wd quick register log. visitorUserName: " + visitorUserName + ", visitorUserId: " + visitorUserId);

                // If any stored value is missing or empty, a new account is requested. Only when
                // all three are present does the else branch log in directly with the stored name
                // and password; the user id is only logged.
                if (visitorUserName == null || visitorUserId == null || visitorPassword == null || visitorUserName.equals("")
                        || visitorUserId.equals("") || visitorPassword.equals("")) {
                    WWTHttpUtil.getOfficialAccount((Activity) mCtx);
                    WWTProxyConfig.setTsAccountListener(new WWTListener.onTsAccountListener() {
                        @Override
                        public void onFinished(int statusCode, JSONObject jsonObject) {
                            try {
                                String msg = null;
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                }
                                if (statusCode != 1) {
                                    WWTHttpUtil.showTips(statusCode, msg);
                                    return;
                                }

                                JSONObject data = jsonObject.optJSONObject("data");
                                String user = "";
                                String pass = "";
                                String email = "";
                                if (data.has("user")) {
                                    user = data.optString("user");
                                }
                                if (data.has("pass")) {
                                    pass = data.optString("pass");
                                }
                                if (data.has("email")) {
                                    email = data.optString("email");
                                }

                                boolean isLimitReg = false;
                                // isLimitReg is read from the top-level object, not from "data";
                                // when true, only a tip is shown and no registration happens.
                                if (jsonObject.has("isLimitReg")) {
                                    isLimitReg = jsonObject.optBoolean("isLimitReg");
                                }

                                if (isLimitReg) {
                                    WWTHttpUtil.showTips(statusCode, msg);
                                } else {
                                    // True on this new-account path, while the stored-credential
                                    // path below sets it false.
                                    XBProxyConfig.JYSL_SAVE_USERINFO = true;
                                    // The hint dialog appears only when a context exists and
                                    // IsopenBindEmail is false; registration still proceeds either
                                    // way.
                                    if (mCtx != null && !WWTProxyConfig.IsopenBindEmail) {
                                        XBHintDialog dialog = new XBHintDialog(mCtx, 2);
                                        // user and pass are reassigned above, so they are not
                                        // effectively final; these copies let the anonymous
                                        // listener capture them.
                                        String dialogUser = user;
                                        String dialogPass = pass;
                                        dialog.setDialogListener(new XBHintDialog.HintDialogListener() {
                                            @Override
                                            public void sure() {
                                                dialog.dismiss();
                                                WWTLogUtil.d("setTsAccountListener user: " + dialogUser);

                                                // With the permission already granted, the account
                                                // info is saved and the toast shown. Without it,
                                                // below API 33 only a permission request is made
                                                // here. From API 33 the same save path runs without
                                                // any request.
                                                if (ContextCompat.checkSelfPermission(mCtx,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        != PackageManager.PERMISSION_GRANTED) {
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                                        // 不具有写入外部存储器的权限
                                                        ActivityCompat.requestPermissions((Activity) mCtx, new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE);
                                                    } else {
                                                        WwtCatchUserInfoActivity.getInstance().setAccountInfo(dialogUser, dialogPass);
                                                        // Dialog 5 is shown and dismissed immediately after
                                                        // setAccountInfo, in this order.
                                                        WWTBaseDialog.show(5);
                                                        WWTBaseDialog.dismiss(5);
                                                        ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
                                                    }
                                                } else {
                                                        WwtCatchUserInfoActivity.getInstance().setAccountInfo(dialogUser, dialogPass);
                                                        WWTBaseDialog.show(5);
                                                        WWTBaseDialog.dismiss(5);
                                                        ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
                                                }
                                            }
                                        });
                                        dialog.show();
                                    }
                                    // Called right after the hint dialog is shown, without waiting
                                    // for the user to confirm it.
                                    userNameRegister(user,pass,email);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    XBProxyConfig.JYSL_SAVE_USERINFO = false;
                    // Logs in with the stored visitor name and password.
                    WWTHttpUtil.login((Activity) mCtx,visitorUserName,visitorPassword,false);
                }
            }
        });

        // The provider buttons share one pattern: a fast-click guard, clearing isQuickLogin, an
        // event tagged with the provider, then a call to the BasicLoginLogic helper with a null
        // second argument.
        xb_google_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = false;
                // Cleared before every manual tap on the Google button.
                WWTProxyConfig.isAutoGoogleLogin = false;
                WWTLogUtil.d("Google login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "google", null);
                googleLogin((Activity) mCtx, null);

            }
        });

        xb_ll_bottom_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = false;
                WWTLogUtil.d("FB login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "facebook", null);
                facebookLogin((Activity) mCtx, null);

            }
        });

        ts_ll_bottom_apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = false;
                WWTLogUtil.d("Apple login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "apple", null);
                appleLogin((Activity) mCtx, null);
            }
        });

        ts_ll_bottom_login_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = false;
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "enter_account", null);
                // Swaps dialog 0 for dialog 4 without starting any login itself.
                WWTBaseDialog.dismiss(0);
                WWTBaseDialog.show(4);

            }
        });

        xb_huawei_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isQuickLogin = false;
                WWTLogUtil.d("HUAWEI login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "huawei", null);
                huaweiLogin((Activity) mCtx, null);

            }
        });

        // The NaverGame and Kakao rows are only locals in findViewById, so they are bound by
        // resource name through SafeSetListener rather than through fields.
        SafeSetListener("ts_ll_bottom_ng", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                WWTLogUtil.d("NaverGame login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "navergame", null);

                naverGameLogin((Activity) mCtx, null);
            }
        });

        SafeSetListener("ts_ll_bottom_kk", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                WWTLogUtil.d("XBFirstLoginActivity:kakao login click log");
                WWTHttpUtil.getAPIEventLog("click_login", null, null, "kakao", null);
                kakaoLogin((Activity) mCtx, null);
            }
        });
    }

    /**
     * Empty input returns silently. The account must be 6–18 characters and the password 6–16,
     * both inclusive, and the account is checked first. For example, "abcde" gets the account
     * error even with a valid password, and "abcdef" with "12345" gets the password error.
     */
    private void userNameRegister(String accountInput, String passwordInput, String remail) {

        if (TextUtils.isEmpty(accountInput)) {

            return;
        }
        if (TextUtils.isEmpty(passwordInput)) {

            return;
        }

        if (accountInput.length() >= 6 && accountInput.length() <= 18) {
            if (passwordInput.length() >= 6 && passwordInput.length() <= 16) {

                // Only input that passes both length checks reaches the server registration, and
                // the email is passed through unchecked.
                WWTHttpUtil.Register((Activity) mCtx, accountInput,
                        passwordInput, remail);

            } else {
                // A length failure is reported twice: as a tip and through showLoginMessage.
                String tips = ResourcesUtil.getStringFormResouse(mCtx,
                        "ts_pwferror");
                WWTHttpUtil.showTipsforString(tips);
                showLoginMessage(tips);
            }

        } else {

            String tips = ResourcesUtil.getStringFormResouse(mCtx,
                    "ts_accferror");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
        }
    }

    private void onPermissions() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the base class never handles the back key,
        // so back does not close this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the shared reference makes the next getInstance create a new dialog instead of
        // reusing the dismissed one.
        if (instance != null) {
            instance = null;
        }
    }

}
