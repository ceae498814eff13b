/*
 * Runs the SDK's login flows as static methods: on start it quick-logs in the last stored account,
 * auto-starts Google sign-in, or opens dialog 0. For Facebook, Google, Naver Game, Kakao, Apple
 * and Huawei it starts the provider's SDK, turns the provider's JSON answer into a TreeMap whose
 * login_type matches the value it writes to XBProxyConfig.SING_TYPE, and hands that map to
 * WWTHttpUtil.ThirdLogin. Server results come back through listeners registered on WWTProxyConfig.
 * onFinishedLogin passes only successes to the WwtCallBack stored in WWTConfigManager. State is
 * shared through static fields and global flags such as facebookLogging, isAutoGoogleLogin and
 * IS_SWITCH_ACCOUNT.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;
import com.quasarel.xb.platform.KakaoLoginPlatform;
import com.quasarel.xb.platform.NaverGameLoginPlatform;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name: BasicLoginLogic
 * 登录逻辑实现
 */
public class BasicLoginLogic {
    private static String TAG = "BasicLoginLogic";

    /**
     * Re-entry guard for facebookLogin. It is set before any work and cleared when the Facebook
     * SDK callback fires, or just before the skip-bind server request. accountBindFacebookLogin
     * ignores the guard, but its callback still clears it.
     */
    public static boolean facebookLogging = false;
    /**
     * Holds the context passed to the latest CheckAndLogin call.
     */
    static Context mCtx;
    /**
     * Stored user list read from file by getFilterUserData; each call replaces it.
     */
    private static ArrayList<UserData> mAllUsers;
    /**
     * Application-level provider setup. Huawei is set up only when IS_HUAWEI_LOGIN is exactly
     * "true", so "TRUE" or "yes" leave it off. Kakao is set up whenever KAKAO_APP_KEY is
     * non-empty. Every other provider is left alone here.
     */
    public static void setApplication(Application application) {
        String is_huawei_login = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN","");
        if (is_huawei_login != null && !is_huawei_login.equals("") && is_huawei_login.equals("true")) {
            HuaweiLoginPlatform.getInstance().setApplication(application);
        } else {
            DcLogUtil.d("BasicLoginLogic:Huawei login not enabled. msg: IS_HUAWEI_LOGIN is false.");
        }
        String kakaoAppKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        if (kakaoAppKey != null && !kakaoAppKey.equals("")) {
            KakaoLoginPlatform.getInstance().init(application, kakaoAppKey);
        } else {
            DcLogUtil.d("BasicLoginLogic:kakaoLogin login not enabled. msg: AppKey is null.");
        }
    }

    /**
     * Second Huawei setup step. It uses the SDK's current activity and the same exact-"true" rule,
     * and logs nothing when Huawei is disabled.
     */
    public static void init() {
        String is_huawei_login = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN","");
        if (is_huawei_login != null && is_huawei_login.equals("true")) {
            HuaweiLoginPlatform.getInstance().init(WDSdk.getInstance().getActivity());
        }
    }

    /*登录回调*/
    static void onFinishedLogin(int code, UserData loginedUser) {
        // Only code 1 reaches the game callback, as a JSON object with uid, account (passport),
        // token (session id), sdk_token, review and fb_info. Any other code returns without a
        // call, so callers must handle failures such as 1001 themselves.
        WwtCallBack listen = WWTConfigManager.getCallBack();
        if (code == 1) {
            JSONObject res = new JSONObject();
            try {
                res.put("uid" , loginedUser.getUid());
                res.put("account" , loginedUser.getPassport());
                res.put("token" , loginedUser.getSessionid());
                res.put("sdk_token" , loginedUser.getSdkToken());
                res.put("review" , loginedUser.getReview());
                res.put("fb_info" , loginedUser.getFb_private());
            } catch (JSONException e) {
                // A failed put leaves the remaining keys out, but the success callback below still
                // fires with the partial object.
                e.printStackTrace();
            }
            WWTLogUtil.d("BasicLoginLogic, onFinishedLogin 登录成功并回调");
            // The message text comes from the ts_loginsuccess string resource of the SDK activity,
            // not from any caller's context.
            listen.onCallback(new WwtLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_loginsuccess") , res));
        }
    }

    /**
     * 有上次登录的账号时快速登录，否则在配置了Google时自动Google登录，再否则显示登录框
     *
     * @param context
     */
    public static void CheckAndLogin(final Context context, WwtCallBack<WwtLoginResult> listener) {
        // Picks one of three paths. With a stored user that has a uid and no account switch
        // running, it quick-logs in. Otherwise, with a non-empty googlePlusId, it starts Google
        // sign-in automatically. Otherwise it shows dialog 0.
        mCtx = context;
        WWTLogUtil.d("启动登录");

        // The callback is stored before any path starts, so onFinishedLogin reports to this
        // listener whichever path finishes.
        WWTConfigManager.setCallBack(listener);

        // The returned copy is discarded; the call only refreshes mAllUsers from the file.
        getFilterUserData(context);
        final UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        // Quick login needs a stored uid and no account switch in progress. While switching, the
        // else branch also skips auto Google, so a switch always ends at dialog 0.
        if (userData != null && userData.getUid() != null && !XBProxyConfig.IS_SWITCH_ACCOUNT) {
            // Quick login is not an automatic Google login, so clearing the flag makes a later
            // Google cancel get logged as "manual".
            WWTProxyConfig.isAutoGoogleLogin = false;
            //初始化回调监听器
            WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
                // The listener is registered before quickLogin so the server's answer has a
                // receiver. Code 1001, which the log text ties to a deregistered account, sends
                // the player to dialog 0. Every other code goes to onFinishedLogin.
                @Override
                public void onFinished(int code, UserData loginedUser) {
                    if (code == 1001) {
                        WWTLogUtil.d("ThirdLogin 第三方自动登录失败，账号已注销");
                        WWTBaseDialog.show(0);
                    } else {
                        onFinishedLogin(code , loginedUser);
                    }
                }
            });

            /*sdk自动登录*/
            WWTHttpUtil.quickLogin((Activity)context,  userData.getSdkToken(), userData.getAccountType(), userData.getUid(), userData.getPassport(),userData.getPassword(), new WWTHttpUtil.QuickLoginListener() {
                // This only records the sdk_login_start statistic with the account type. It does
                // not call onFinishedLogin; the game is told of the result only through the login
                // listener registered above.
                @Override
                public void success() {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("loginType", userData.getAccountType());
                    WwtStatistics.getInstance().setEvent("sdk_login_start" ,properties);

                    WWTLogUtil.d("gotoFirstLogin");
                }

                @Override
                public void failed() {
                    // A failed quick login falls back to dialog 0 so another account can be
                    // chosen.
                    WWTBaseDialog.show(0);
                }
            });
        }
        else {
            // A non-empty googlePlusId client id is what turns on automatic Google sign-in for a
            // first login.
            String clientid = PlatformConfig.getInstance().getData("googlePlusId","");
            if(! XBProxyConfig.IS_SWITCH_ACCOUNT && clientid != null && !clientid.equals("")) {
                WWTLogUtil.d("isFirstLogin=true, Google login");
                //初始化监听器
                WWTProxyConfig.setThirdLoginListener(new WWTListener.onThirdLoginListener() {
                    /**
                     * @param resultCode 状态码，1 为成功
                     * @param thirdData  回调信息
                     */
                    @Override
                    public void onFinished(int resultCode, final UserData thirdData) {
                        // onFinishedLogin runs first for every result, so on success the game is
                        // told before the account prompt appears. Non-1 codes pass through it
                        // without effect.
                        onFinishedLogin(resultCode , thirdData);
                        // A non-empty password in the third-party result triggers the first-time
                        // branch; results without one skip it.
                        if (resultCode == 1 && thirdData != null && thirdData.getPassword().length() > 0) {
                            /*第一次显示提示框显示账号密码*/
                            WWTLogUtil.d("第三方登录成功并是第一次");
                            // The account is written to the local user store before the
                            // credentials are shown.
                            AppUtil.getInstance(context).saveAllUserData(thirdData);
                            WwtCatchUserInfoActivity.getInstance().setAccountInfo(thirdData.getPassport(), thirdData.getPassword());
                            WwtCatchUserInfoActivity.getInstance().show();
                            WwtCatchUserInfoActivity.getInstance().dismiss();
                            // A toast follows the account info with the ts_quick_reg_toast text.
                            ToastUtil.showMessage(context, ResourcesUtil.getStringId(context, "ts_quick_reg_toast"));
                        } else if (resultCode == 1001) {
                            WWTLogUtil.d("BaseLoginLogic, google 第三方自动登录失败，账号已注销");
                            WWTBaseDialog.show(0);
                        }
                    }
                });
                /*发送google登录请求*/
                WWTHttpUtil.getAPIEventLog("first_login", null, null, "google",null);
                // Two events are logged, first_login and auto_google_login, both with source
                // "google", before the Google flow starts.
                WWTHttpUtil.getAPIEventLog("auto_google_login", null, null, "google",null);
                // Set before googleLogin so that a cancel in this flow is logged as "auto".
                WWTProxyConfig.isAutoGoogleLogin = true;
                // A null optype means no optype is passed to the Google platform for this login.
                googleLogin((Activity) context,null);
            }
            else {
                // Cleared so that a Google login started later from dialog 0 is logged as manual.
                WWTProxyConfig.isAutoGoogleLogin = false;
                WWTBaseDialog.show(0);
            }
        }
    }

    /**
     * Copies the stored users into a new list, or returns null when the file yields none. As a
     * side effect it always replaces mAllUsers.
     */
    private static ArrayList<UserData> getFilterUserData(final Context context) {
        mAllUsers = AppUtil.getInstance(context).getUserInfoFromFile();
        ArrayList<UserData> filterUserData = new ArrayList<>();
        if (mAllUsers != null && !mAllUsers.equals("")) {
            for(UserData mAllUser: mAllUsers) {
                filterUserData.add(mAllUser);
            }
            return filterUserData;
        } else {
            return null;
        }
    }

    /**
     * 绑定Facebook登录
     *
     * @param activity
     */
    public static void accountBindFacebookLogin(Activity activity, String optype) {
        // Goes straight to the Facebook SDK login. It skips both the facebookLogging guard and the
        // cached-id shortcut in facebookLogin. fbLogin's callback hides the progress bar.
        ProgressBarUtil.showProgressBar(activity);
        fbLogin(activity, optype);
    }

    /**
     * 判断是否使用绑定模式使用的是facebook登录
     */
    public static void facebookLogin(Activity mContext, String optype) {
        // Drops repeat calls while a Facebook login is pending.
        if(facebookLogging) {
            return;
        }
        facebookLogging = true;
        ProgressBarUtil.showProgressBar(mContext);
        // Facebook ids cached in the "data" preferences; both default to empty.
        String partner_uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE,"data", "fb_partner_uid", "");
        String uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE,"data", "fb_uid", "");
        // A full SDK login happens in bind mode or when either cached id is missing. Otherwise the
        // cached ids go straight to the server without opening Facebook.
        if (WWTProxyConfig.isBindMode() || TextUtils.isEmpty(partner_uid) || TextUtils.isEmpty(uid)) {//没有跳过绑定
            fbLogin(mContext, optype);
        } else {//跳过绑定，使用FB login2登录
            WWTLogUtil.d("request FB login2 log");
            WWTHttpUtil.getAPIEventLog("sdk_login_before", null,null , "facebook",null);
            XBProxyConfig.SING_TYPE = 2;
            // The TreeMap keeps the keys in a fixed alphabetical order. This request sends no
            // partner token, only the cached partner_uid and uid, with the other fields empty.
            TreeMap<String, Object> pMap = new TreeMap<>();
            pMap.put("login_type", "2");
            pMap.put("partner_uid", partner_uid);
            pMap.put("partner_name", "");
            pMap.put("business_uid", "");
            pMap.put("uid", uid);
            pMap.put("fb_private","");
            // No SDK callback will run on this path to clear the guard, so it is cleared here
            // before the request.
            facebookLogging = false;
            WWTHttpUtil.FBLoginByServer(mContext, pMap);
        }
    }

    /**
     * Starts the Facebook SDK with the permissions public_profile, user_friends and email. In the
     * callback, type 1 is success, 0 is cancel and -1 is failure.
     */
    private static void fbLogin(final Activity mContext, final String optype) {
        WWTHttpUtil.SendFBLoginInfo("1", "1");
        FBOpenApi.getInstance().initSdk(mContext);
        FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email",
                new FacebookInterface.OnFacebookLoginListener() {
                    // Fields of the anonymous listener that hold the values parsed in its latest
                    // callback.
                    String uid = null;
                    String accessToken = null;
                    String fb_private = null;

                    @Override
                    public void onFacebookLoginFinished(int type, String userInfo) {
                        // The guard is released and the progress bar hidden first, for every
                        // outcome.
                        facebookLogging = false;
                        ProgressBarUtil.hideProgressBar(mContext);
                        if (type == 1) {
                            XBProxyConfig.SING_TYPE = 2;
                            // FB登录成功
                            WWTLogUtil.d("FB login success log");
                            WWTHttpUtil.getAPIEventLog("platform_result_success", null,null, "facebook", null);
                            try {
                                JSONObject mJsonObject = new JSONObject(userInfo);
                                if (mJsonObject.has("appID")) {
                                    mJsonObject.getString("appID");
                                }
                                // A missing userID or tokenString becomes an empty string, so the
                                // request always carries partner_uid and partner_token keys.
                                if (mJsonObject.has("userID"))
                                    uid = mJsonObject.getString("userID");
                                else
                                    uid = "";
                                if (mJsonObject.has("tokenString"))
                                    accessToken = mJsonObject.getString("tokenString");
                                else
                                    accessToken = "";
                                if (mJsonObject.has("ErrorCode")) {
                                    mJsonObject.getString("ErrorCode");
                                }
                                if (mJsonObject.has("fb_private"))
                                    fb_private = mJsonObject.getString("fb_private");
                                else
                                    fb_private = "";
                                // In bind mode the parsed values are not sent from here; only
                                // non-bind mode issues ThirdLogin.
                                if (!WWTProxyConfig.isBindMode()) {
                                    WWTLogUtil.d("request FB login log");
                                    TreeMap<String, Object> pMap = new TreeMap<>();
                                    pMap.put("login_type",  "2");
                                    pMap.put("partner_uid",  uid);
                                    pMap.put("partner_name",  "");
                                    pMap.put("business_uid",  "");
                                    pMap.put("partner_token", accessToken);
                                    pMap.put("fb_private", fb_private);
                                    // optype is added only when the caller gave one, as with the
                                    // other providers.
                                    if(optype != null)
                                        pMap.put("optype", optype);
                                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                                }
                            } catch (JSONException e) {
                                // A parse failure only prints the stack trace; no request is sent
                                // and no toast is shown.
                                e.printStackTrace();
                            }
                        } else {
                            // Types 0 and -1 each log their own event, and any other non-1 type
                            // logs none. The ts_fbloginfail toast below is shown for all of them,
                            // cancel included.
                            if (type == 0) {// FB取消登录
                                WWTLogUtil.d("FB login cancel log");
                                WWTHttpUtil.getAPIEventLog("cancel_login_facebook", null,null, "facebook",null);
                            }
                            if (type == -1) {// 第三方登录失败
                                WWTLogUtil.d("FB login fail log");
                                WWTHttpUtil.getAPIEventLog("platform_result_fail", null,null, "facebook",null);
                            }

                            String msg = ResourcesUtil.getStringFormResouse(mContext,"ts_fbloginfail");
                            ToastUtil.showToast(mContext,msg);
                        }
                    }
                });
    }

    /**
     * Google登录
     *
     * @param mContext
     */
    public static void googleLogin(final Activity mContext, final String optype){
        // Sets up the Google platform on the SDK activity, registers the result listener together
        // with optype, and then starts sign-in. Result code 0 means success, with a JSON message
        // carrying client_id and IdToken.
        WWTLogUtil.d("googleLogin opType: " + optype);

        GoogleLoginPlatform.getInstance().init(WDSdk.getInstance().getActivity());
        // The listener must be in place before googleLogin() is called below, or the result would
        // have no receiver.
        GoogleLoginPlatform.getInstance().setGoogleLoginListener(optype, new GoogleInterface.GoogleLoginListener() {
            @Override
            public void loginResult(int resultCode, String message) {
                // The failure paths are handled differently. A cancel may show the one-time guest
                // tips or dialog 0. A failure whose message is "google" shows dialog 0 when not
                // logged in. Any other failure is only logged.
                if (resultCode != 0) {
                    DcLogUtil.e("BasicLoginLogic:GoogleLogin failed. code: " + resultCode + ", msg: " + message);
                    if (resultCode == GoogleLoginPlatform.CODE_CANCEL) {
                        //google 取消登录事件记录
                        if (WWTProxyConfig.isAutoGoogleLogin) {
                            WWTHttpUtil.getAPIEventLog("click_cancel_google_login", null,null, "auto",null);
                        } else {
                            WWTHttpUtil.getAPIEventLog("click_cancel_google_login", null,null, "manual",null);
                        }
                        // If any last user exists, the first-login flag is forced to 1 so the
                        // guest tips are skipped.
                        UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
                        if (userData != null && !userData.equals("")) {
                            AppUtil.getInstance(mContext).saveDataToFile("firstLogin.cfg", "already_logged_in", "1", 0);//如果有登录数据，就替换1
                        }
                        // The flag file defaults to "0" when the key is missing.
                        String already_logged_in = AppUtil.getInstance(mContext).getDataFromFile("firstLogin.cfg","already_logged_in", "0");
                        // For example, on a fresh install with no stored user and the visitor
                        // window enabled, the flag reads "0". It is then written as 1 and dialog
                        // 15 opens. A later cancel finds "1" and shows dialog 0 if nobody is
                        // logged in.
                        if (WWTProxyConfig.IS_OPEN_VISITOR_WINDOW && (already_logged_in == null || already_logged_in.equals("") || already_logged_in.equals("0"))) {
                            // The flag is written before the dialog opens so the guest tips appear
                            // only once.
                            AppUtil.getInstance(mContext).saveDataToFile("firstLogin.cfg", "already_logged_in", "1", 0);//替换1
                            WWTHttpUtil.getAPIEventLog("open_guest_Tips", null,null, null,null);
                            WWTBaseDialog.show(15);
                        } else if (!WWTProxyConfig.getInstance().isLogin()) {//外层没有登录
                            // Dialog 0 opens only when no account is logged in, so a cancel made
                            // during an existing session changes nothing.
                            WWTBaseDialog.show(0);
                        }
                    } else if ("google".equals(message)) {
                        if (!WWTProxyConfig.getInstance().isLogin()) {
                            WWTBaseDialog.show(0);
                        }
                    }
                } else {
                    try {
                        // SING_TYPE is set before parsing, so it stays 6 even if parsing throws.
                        XBProxyConfig.SING_TYPE = 6;
                        JSONObject mJsonObject = new JSONObject(message);

                        TreeMap<String, Object> pMap = new TreeMap<>();
                        pMap.put("login_type", "6");
                        // client_id and IdToken are required; if either is missing, getString
                        // throws. optype is read from the platform's message, not from this
                        // method's parameter, which reached the platform through
                        // setGoogleLoginListener.
                        pMap.put("client_id",  mJsonObject.getString("client_id"));
                        pMap.put("IdToken",  mJsonObject.getString("IdToken"));
                        if(mJsonObject.has("optype")) {
                            pMap.put("optype", mJsonObject.getString("optype"));
                        }
                        // Only the key names are logged, never the token values.
                        WWTLogUtil.d("googleLogin setGoogleLoginListener pMap: " + pMap.keySet());
                        WWTHttpUtil.ThirdLogin(mContext, pMap);
                    } catch (JSONException e) {
                        // A malformed success payload is rethrown unchecked on the thread that
                        // runs the callback.
                        throw new RuntimeException(e);
                    }
                }
            }

            // Logout results from the Google platform are ignored.
            @Override
            public void logoutResult(int resultCode, String msg) {

            }
        });
        GoogleLoginPlatform.getInstance().googleLogin();
    }


    /**
     * NAVER_GAME登录
     *
     * @param mContext
     */
    public static void naverGameLogin(final Activity mContext, final String optype){
        // Naver Game login needs both NGLOGIN_CLIENT_ID and NGLOGIN_SECRET; if either is empty the
        // method returns silently. The app_name resource of the main activity is passed to the
        // platform's init.
        String NGLogin_clientId =  PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID","");
        String NGLogin_clientSecret = PlatformConfig.getInstance().getData("NGLOGIN_SECRET","");
        String appName = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(),"app_name");

        if(NGLogin_clientId == null || (NGLogin_clientId.equals("") || NGLogin_clientSecret == null || NGLogin_clientSecret.equals("")) ) {
            return;
        }

        // init receives the result listener, and the flow itself starts only with NGLogin() at the
        // end.
        NaverGameLoginPlatform.getInstance().init(mContext, NGLogin_clientId, NGLogin_clientSecret, appName, new NaverGameLoginPlatform.NGLoginListener() {
            @Override
            public void loginResult(int resultCode, String message) {
                // A failure is only logged. No dialog or toast is shown, so the current screen
                // stays as it is.
                if(resultCode != 0) {
                    DcLogUtil.d("BasicLoginLogic:naverGameLogin failed.");
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 7;

                    JSONObject mJsonObject = new JSONObject(message);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", "7");
                    // Both tokens are optional; a missing token leaves its key out of the request.
                    if(mJsonObject.has("access_token")) {
                        pMap.put("access_token", mJsonObject.getString("access_token"));
                    }
                    if(mJsonObject.has("refresh_token")) {
                        pMap.put("refresh_token", mJsonObject.getString("refresh_token"));
                    }
                    if(optype != null)
                        pMap.put("optype", optype);
                    DcLogUtil.d("BasicLoginLogic:naverGameLogin pMap: " + pMap.keySet());
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    // The success event is logged right after the request is issued, whatever the
                    // server answers.
                    WWTHttpUtil.getAPIEventLog("platform_result_success", null,null, "navergame",null);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int resultCode, String msg) {

            }
        });
        NaverGameLoginPlatform.getInstance().NGLogin();
    }


    /**
     * kakaoLogin
     *
     * @param mContext
     */
    public static void kakaoLogin(final Activity mContext, final String optype){

        // An empty KAKAO_APP_KEY ends the call early. The platform is set up again here with the
        // activity, even if setApplication already set it up with the Application.
        String kakaoAppKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        if(kakaoAppKey.equals("")) {
            DcLogUtil.d("BasicLoginLogic:kakaoLogin failed. msg: AppKey is null.");
            return;
        }

        KakaoLoginPlatform.getInstance().init(mContext, kakaoAppKey);
        // kakaoLogin takes the listener and starts the flow itself, so no separate start call
        // follows.
        KakaoLoginPlatform.getInstance().kakaoLogin(new KakaoLoginPlatform.KKLoginListener() {
            @Override
            public void loginResult(int resultCode, String message) {
                if(resultCode != 0) {
                    DcLogUtil.d("BasicLoginLogic:kakaoLogin failed.");
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 8;

                    JSONObject mJsonObject = new JSONObject(message);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", "8");
                    // Only access_token is forwarded, and only when present.
                    if(mJsonObject.has("access_token")) {
                        pMap.put("access_token", mJsonObject.getString("access_token"));
                    }

                    if(optype != null)
                        pMap.put("optype", optype);
                    DcLogUtil.d("BasicLoginLogic:kakaoLogin pMap: " + pMap.keySet());
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    WWTHttpUtil.getAPIEventLog("platform_result_success", null,null, "kakao",null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int resultCode, String msg) {

            }
        });
    }


    /**
     * AppleLogin
     *
     * @param mContext
     */
    public static void appleLogin(final Activity mContext, final String optype){

        // Apple login is read from IS_APPLE_LOGIN. On success it sends identityToken and userID as
        // login_type 9.
        String isAppleLogin = PlatformConfig.getInstance().getData("IS_APPLE_LOGIN","");
        // Any value other than empty or "false" enables Apple login; "yes" would count. Huawei
        // needs exactly "true".
        if(isAppleLogin == null || isAppleLogin.equals("") || isAppleLogin.equals("false")) {
            return;
        }

        // init uses the passed activity, while login runs on the SDK's current activity.
        AppleLoginPlatform.getInstance().init(mContext);
        AppleLoginPlatform.getInstance().login(WDSdk.getInstance().getActivity(), new AppleLoginPlatform.LoginListener() {
            @Override
            public void loginResult(int resultCode, String message) {
                if(resultCode != 0) {
                    DcLogUtil.d("BasicLoginLogic:appleLogin failed.");
                    return;
                }
                // SING_TYPE is set before parsing, so a malformed payload that throws below still
                // leaves it at 9.
                XBProxyConfig.SING_TYPE = 9;

                TreeMap<String, Object> pMap = new TreeMap<>();
                pMap.put("login_type", "9");
                try {
                    JSONObject mJsonObject = new JSONObject(message);
                    // identityToken and userID are both required; if either is missing, getString
                    // throws and the exception is rethrown as a RuntimeException.
                    pMap.put("identityToken", mJsonObject.getString("identityToken"));
                    pMap.put("userID", mJsonObject.getString("userID"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if(optype != null)
                    pMap.put("optype", optype);

                WWTHttpUtil.ThirdLogin(mContext, pMap);

                // The apple success event is logged after the request is issued, whatever the
                // server answers.
                WWTHttpUtil.getAPIEventLog("platform_result_success", null,null, "apple",null);


            }

        });
    }

    /**
     * huawei登录
     *
     * @param mContext
     */
    public static void huaweiLogin(final Activity mContext, final String optype){
        // Huawei login needs IS_HUAWEI_LOGIN to be exactly "true". The platform is not set up
        // here; that happens in setApplication and init.
        String is_huawei_login = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN","");
        if (is_huawei_login == null || is_huawei_login.equals("") || !is_huawei_login.equals("true")) {
            return;
        }
        HuaweiLoginPlatform.getInstance().huaweiLogin(new HuaweiInterface.HuaweiLoginListener() {
            @Override
            public void loginResult(int resultCode, String message) {
                if (resultCode != 0) {
                    DcLogUtil.e("BasicLoginLogic:HuaweiLogin failed. code: " + resultCode + ", msg: " + message);
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 10;
                    JSONObject mJsonObject = new JSONObject(message);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", "10");
                    // authorization_code is the only credential sent; if it is missing, getString
                    // throws.
                    pMap.put("authorization_code", mJsonObject.getString("authorization_code"));
                    if (optype != null) {
                        pMap.put("optype", optype);
                    }
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    // Logged through getEventLog with its own event name, unlike the
                    // platform_result_success events of the other providers.
                    WWTHttpUtil.getEventLog("request_huawei_login_event", null,null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int resultCode, String msg) {

            }
        });
    }


    /**
     *
     * 说明：按上次登录账号的类型自动登录，第三方账号走对应平台登录，否则用账号密码登录
     *
     * @param BaseContext
     * @param listener
     */
    public static void AutoLogin(final Context BaseContext, WWTListener.onLoginListener listener) {
        // The listener is replaced, so the latest caller always wins.
        WWTProxyConfig.setLoginListener(listener);
        // The method reference adapts the same listener for third-party results, so password and
        // provider logins both end in one onFinished.
        WWTProxyConfig.setThirdLoginListener(listener::onFinished);

        // For a third-party account, the last passport's account type is looked up in the stored
        // list and the matching provider is started. For example, a passport stored with type "6"
        // leads to googleLogin with a null optype.
        if (UserDateCacheUtil.isThirdLogin(BaseContext)) {
            String passport = UserDateCacheUtil.getLastLoginUser(BaseContext);
            ArrayList<UserData> allUsers = AppUtil.getInstance(BaseContext).getUserInfoFromFile();
            // No stored user file: a toast with xb_user_data_null, and no login is started.
            if (allUsers == null) {
                ToastUtil.showToast(BaseContext, ResourcesUtil.getStringFormResouse(BaseContext, "xb_user_data_null"));
                return;
            }
            String accountType = null;
            for (UserData allUser : allUsers) {
                // An empty passport never matches, so accountType stays null and the toast below
                // is shown.
                if (!TextUtils.isEmpty(passport)
                        && passport.equals(allUser.getPassport())) {
                    accountType = allUser.getAccountType();
                    break;
                }
            }

            if (accountType == null) {
                ToastUtil.showToast(BaseContext, ResourcesUtil.getStringFormResouse(BaseContext, "xb_user_data_null"));
                return;
            }
            // The checks are separate ifs, but the values differ, so at most one provider starts.
            // An unknown type such as "3" starts nothing and shows no message.
            if (accountType.equals("2")){
                DcLogUtil.d("BasicLoginLogic: FacebookLogin start.");
                // BaseContext is cast to Activity; any other kind of context makes the cast throw.
                facebookLogin((Activity)BaseContext, null);
            }
            if (accountType.equals("6")){
                DcLogUtil.d("BasicLoginLogic: GoogleLogin start.");
                googleLogin((Activity)BaseContext, null);
            }
            if (accountType.equals("9")){
                DcLogUtil.d("BasicLoginLogic: AppleLogin start.");
                appleLogin((Activity)BaseContext, null);
            }
            if (accountType.equals("7")){
                DcLogUtil.d("BasicLoginLogic: NAVERGAMELogin start.");
                naverGameLogin((Activity)BaseContext, null);
            }
            if (accountType.equals("8")){
                DcLogUtil.d("BasicLoginLogic: KakaoLogin start.");
                kakaoLogin((Activity)BaseContext, null);
            }
            if (accountType.equals("10")){
                DcLogUtil.d("BasicLoginLogic: HuaweiLogin start.");
                huaweiLogin((Activity)BaseContext, null);
            }
        } else {
            // For a password account, the stored password of the last passport is looked up and
            // used to log in directly.
            String passport = UserDateCacheUtil.getLastLoginUser(BaseContext);
            ArrayList<UserData> allUsers = AppUtil.getInstance(BaseContext).getUserInfoFromFile();
            if (allUsers == null) {
                ToastUtil.showToast(BaseContext, ResourcesUtil.getStringFormResouse(BaseContext, "xb_user_data_null"));
                return;
            }
            // The password defaults to empty, so a passport missing from the list leads to dialog
            // 0 below.
            String password = "";
            for (UserData allUser : allUsers) {
                if (!TextUtils.isEmpty(passport)
                        && passport.equals(allUser.getPassport())) {
                    password = allUser.getPassword();
                    break;
                }
            }
            // A missing passport or password opens dialog 0 for a manual login, not a request.
            if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(password)) {
                WWTBaseDialog.show(0);
            } else {
                // 3 marks a password login, matching the table in googleLogin.
                XBProxyConfig.SING_TYPE = 3;
                WWTHttpUtil.login((Activity) BaseContext, passport, password, false);
            }
        }
    }
}
