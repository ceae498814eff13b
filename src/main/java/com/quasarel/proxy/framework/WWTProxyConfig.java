/*
 * Holds the SDK's process-wide state: switches received from activation, login flags, game
 * settings read from PlatformConfig, fixed endpoint paths, one slot per callback type, and the
 * current user. Nearly everything is static and shared by every reader and writer, with no
 * locking. Only the logged-in UserData lives on the single instance from getInstance. Game
 * settings are looked up on every call rather than cached, so they reflect PlatformConfig at that
 * moment, and getPkgName needs WDSdk to already hold an Activity.
 */
package com.quasarel.proxy.framework;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK运行状态：游戏配置、服务器开关、接口地址、回调监听和当前登录用户
 */
public class WWTProxyConfig {
    private static final String VERSION = "3.1.0";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller sees the
     * same UserData slot.
     */
    private static final WWTProxyConfig instance = new WWTProxyConfig();

    // 激活接口下发的开关
    public static String WEB_STORE_URL = "";
    public static boolean IS_BAN_SHU_PKG = false;
    public static int review = 0;
    public static String reviewUrl = "";
    public static String redirectUrl = "";
    public static String isCacheCountryCurrency = "";
    public static String GAME_LANGUAGES = "";
    /**
     * Unlike the other strings here it starts as null, so readers must handle null rather than an
     * empty string until it is set.
     */
    public static String GAME_LANGUAGE = null;
    public static boolean IS_OPEN_PRIVACY_WINDOW = false;
    public static boolean IS_OPEN_VISITOR_WINDOW = false;
    public static boolean IS_SANDBOX_PAY = false;
    public static String qrCodeIconUrl = "";
    public static String qrCodeIconBase64 = "";

    // 登录状态
    public static String nowLoginType = "visitor";
    public static boolean IS_CANCEL = false;
    public static boolean IS_GAME_TO_BIND = false;
    public static boolean IsBindThirdPlatform = false;
    public static int IsPullOff = 0;
    public static boolean IsbindEmail = false;
    public static boolean IsopenBindEmail = false;
    public static boolean isAutoGoogleLogin = false;

    /**
     * Kept private behind isBindMode and setBindMode, unlike the public flags above; it starts
     * false.
     */
    private static boolean bindMode = false;
    /**
     * Both start as "" and change only through setRole, so before the game reports a role
     * getsRoleId and getsServerId return empty strings rather than null.
     */
    private static String sRoleId = "";
    private static String sServerId = "";
    /**
     * The current user; null means logged out, which is exactly what isLogin tests.
     */
    private UserData userData;

    public static WWTProxyConfig getInstance() {
        return instance;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Passing null logs the user out as far as isLogin is concerned.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * True whenever any UserData is set, whatever its contents; no expiry or token check happens
     * here.
     */
    public boolean isLogin() {
        return userData != null;
    }

    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean isBindMode) {
        bindMode = isBindMode;
    }

    /** 游戏上报的角色（SendPlayerInfo），sendGift 使用 */
    public static void setRole(String roleId, String serverId) {
        // Not synchronized and not validated; null values are stored as given, and the two fields
        // are written one after the other.
        sRoleId = roleId;
        sServerId = serverId;
    }

    public static String getsRoleId() {
        return sRoleId;
    }

    public static String getsServerId() {
        return sServerId;
    }

    // 游戏配置
    public static String getGameId() {
        // Read from PlatformConfig on each call with "" as the fallback, so a missing key yields
        // an empty string. The getters below follow the same pattern with their own keys.
        return PlatformConfig.getInstance().getData("GAME_ID", "");
    }

    public static String getSecretKey() {
        return PlatformConfig.getInstance().getData("SECRET_KEY", "");
    }

    public static String getPartnerId() {
        // The key is "Ts_Partner", unlike the upper-case keys around it, so the settings must use
        // this exact spelling.
        return PlatformConfig.getInstance().getData("Ts_Partner", "");
    }

    public static String getPartnerType() {
        return PlatformConfig.getInstance().getData("PARTNER_TYPE", "");
    }

    public static String getAdChannel() {
        return PlatformConfig.getInstance().getData("AD_CHANNEL", "");
    }

    public static String getGooglePlusId() {
        return PlatformConfig.getInstance().getData("googlePlusId", "");
    }

    public static String getPkgName() {
        // Reads the package name from the Activity held by WDSdk, so it can only be used once
        // WDSdk has been given one.
        return WDSdk.getInstance().getActivity().getPackageName();
    }

    public static String getVERSION() {
        return VERSION;
    }

    /** 0 登录域名，1 支付域名，2 日志域名 */
    public static String getHost(int type) {
        // type indexes this array directly, so any value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException before PlatformConfig is asked. For example, getHost(1)
        // reads the PAY_HOST key and returns "" if it is absent.
        String[] keys = {"LOGIN_HOST", "PAY_HOST", "LOG_HOST"};
        return PlatformConfig.getInstance().getData(keys[type], "");
    }

    // 接口地址
    public static String getUriActive() { return "/sdk/active"; }
    public static String getUriLogin() { return "/user/login"; }
    public static String getUriRegister() { return "/user/register"; }
    public static String getUriQuickLogin() { return "/user/quick_login"; }
    public static String getUriThirdlogin() { return "/user/third_login"; }
    public static String getUriFbloginByServer() { return "/user/fb_login"; }
    public static String getUriVerifyAccount() { return "/user/verify"; }
    public static String getCreateAccount() { return "/user/create_account"; }
    public static String getUserBindStatus() { return "/user/bind_status"; }
    public static String getUriSendGift() { return "/user/send_gift"; }
    public static String getUriEmailGetcode() { return "/email/get_code"; }
    public static String getUriRegisterEmail() { return "/email/register"; }
    public static String getUrlBindEmail() { return "/email/bind"; }
    public static String getUriResetPassword() { return "/email/reset_password"; }
    public static String getUriOrder() { return "/pay/order"; }
    public static String getUriQueryOrderstatus() { return "/pay/order_status"; }
    public static String getUriPayChannel() { return "/pay/channel"; }
    public static String getUriGooglePayPre() { return "/pay/google_pre"; }
    public static String getUriGooglePay() { return "/pay/google"; }
    public static String getUriSamsungPay() { return "/pay/samsung"; }
    public static String getUriOneStorePay() { return "/pay/onestore"; }
    public static String getUriPay() { return "/pay/notify"; }
    public static String getUriAgeAppropriate() { return "/config/age"; }
    public static String getUriCustomerService() { return "/config/customer_service"; }
    public static String getGSCountdown() { return "/config/countdown"; }
    public static String getCommunity() { return "/config/community"; }
    public static String getUriReport() { return "/log/role"; }
    public static String getFbLoginLog() { return "/log/fb_login"; }
    public static String getEventLog() { return "/log/event"; }

    // 回调监听
    private static WWTListener.onLoginListener loginListener;

    public static WWTListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(WWTListener.onLoginListener listener) {
        loginListener = listener;
    }

    /**
     * The "Litener" spelling is part of the field and accessor names, so callers must use
     * getRegisterLitener and setRegisterLitener as written.
     */
    private static WWTListener.onRegisterListener registerLitener;

    public static WWTListener.onRegisterListener getRegisterLitener() {
        return registerLitener;
    }

    public static void setRegisterLitener(WWTListener.onRegisterListener listener) {
        registerLitener = listener;
    }

    private static WWTListener.onThirdLoginListener thirdLoginListener;

    public static WWTListener.onThirdLoginListener getThirdLoginListener() {
        return thirdLoginListener;
    }

    public static void setThirdLoginListener(WWTListener.onThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    private static WWTListener.onThirdLoginBindListener bindThirdLoginListener;

    public static WWTListener.onThirdLoginBindListener getBindThirdLoginListener() {
        return bindThirdLoginListener;
    }

    public static void setBindThirdLoginListener(WWTListener.onThirdLoginBindListener listener) {
        bindThirdLoginListener = listener;
    }

    private static WWTListener.onRegisterEmailListener registerEmailListener;

    public static WWTListener.onRegisterEmailListener getRegisterEmailListener() {
        return registerEmailListener;
    }

    public static void setRegisterEmailListener(WWTListener.onRegisterEmailListener listener) {
        registerEmailListener = listener;
    }

    private static WWTListener.onTsAccountListener tsAccountListener;

    public static WWTListener.onTsAccountListener getTsAccountListener() {
        return tsAccountListener;
    }

    public static void setTsAccountListener(WWTListener.onTsAccountListener listener) {
        tsAccountListener = listener;
    }

    private static WWTListener.onActiveListener activeListener;

    public static WWTListener.onActiveListener getActiveListener() {
        return activeListener;
    }

    public static void setActiveListener(WWTListener.onActiveListener listener) {
        activeListener = listener;
    }

    private static WWTListener.onOrderListener orderListener;

    public static WWTListener.onOrderListener getOrderListener() {
        return orderListener;
    }

    public static void setOrderListener(WWTListener.onOrderListener listener) {
        orderListener = listener;
    }

    private static WWTListener.onCheckOrderListener checkOrderListener;

    public static WWTListener.onCheckOrderListener getCheckOrderListener() {
        return checkOrderListener;
    }

    public static void setCheckOrderListener(WWTListener.onCheckOrderListener listener) {
        checkOrderListener = listener;
    }

    private static WWTListener.onVerifyAccountListener verifyAccountListener;

    public static WWTListener.onVerifyAccountListener getVerifyAccountListener() {
        return verifyAccountListener;
    }

    public static void setVerifyAccountListener(WWTListener.onVerifyAccountListener listener) {
        verifyAccountListener = listener;
    }

    private static WWTListener.onForgetAccountListener forgetAccountListener;

    public static WWTListener.onForgetAccountListener getForgetAccountListener() {
        return forgetAccountListener;
    }

    public static void setForgetAccountListener(WWTListener.onForgetAccountListener listener) {
        forgetAccountListener = listener;
    }

    private static WWTListener.onVerifyEmailCPListener verifyEmailCPListener;

    public static WWTListener.onVerifyEmailCPListener getVerifyEmailCPListener() {
        return verifyEmailCPListener;
    }

    public static void setVerifyEmailCPListener(WWTListener.onVerifyEmailCPListener listener) {
        verifyEmailCPListener = listener;
    }

    private static WWTListener.onGetBindEmailCodeListener getBindEmailCodeListener;

    public static WWTListener.onGetBindEmailCodeListener getGetBindEmailCodeListener() {
        return getBindEmailCodeListener;
    }

    public static void setGetBindEmailCodeListener(WWTListener.onGetBindEmailCodeListener listener) {
        getBindEmailCodeListener = listener;
    }

    private static WWTListener.onThirdPartyPayChannelListener tPPayChannelListener;

    public static WWTListener.onThirdPartyPayChannelListener getTPPayChannelListener() {
        return tPPayChannelListener;
    }

    public static void setTPPayChannelListener(WWTListener.onThirdPartyPayChannelListener listener) {
        tPPayChannelListener = listener;
    }

    private static WWTListener.onTsLoginHostListener loginHostListener;

    public static WWTListener.onTsLoginHostListener getLoginHostListener() {
        return loginHostListener;
    }

    public static void setLoginHostListener(WWTListener.onTsLoginHostListener listener) {
        loginHostListener = listener;
    }

    private static WWTListener.onTsPayHostListener payHostListener;

    public static WWTListener.onTsPayHostListener getPayHostListener() {
        return payHostListener;
    }

    public static void setPayHostListener(WWTListener.onTsPayHostListener listener) {
        payHostListener = listener;
    }

    /**
     * Unlike the single slots above, this one collects listeners: every add appends, duplicates
     * are kept, and nothing shown here removes entries.
     */
    private static final List<WWTListener.onCustomerGetPointListener> customerGetPointListeners = new ArrayList<>();

    /**
     * Returns the live list itself, so a caller that adds to or clears it changes what every other
     * caller sees.
     */
    public static List<WWTListener.onCustomerGetPointListener> getCustomerGetPointListenerList() {
        return customerGetPointListeners;
    }

    public static void addCustomerGetPointListener(WWTListener.onCustomerGetPointListener listener) {
        customerGetPointListeners.add(listener);
    }
}
