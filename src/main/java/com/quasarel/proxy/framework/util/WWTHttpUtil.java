/*
 * Builds signed JSON request bodies for the SDK's backend, sends them with WWTHttpApi, and turns
 * each reply into listener calls, toasts, dialogs and changes to static state. Every builder
 * starts from jsonParam, which gathers game, device, network and locale fields and settles a
 * persistent device id in TSGlobalUUID.cfg. The builder then adds its own fields, a "time" value
 * (epoch milliseconds as text) and a "sign" value: the MD5 of selected fields joined by "yah$",
 * followed by "@" and the secret key. Replies carry an integer "code" (1 means success), an
 * optional "msg" and usually a "data" object. On success the login flows write WWTProxyConfig
 * flags, save the user with saveLocalUserInfo or saveLocalThridUserInfo, report events through
 * getAPIEventLog, and then call the listener registered on WWTProxyConfig. The static mActivity,
 * set by the login, register and gift entry points, is the activity used for error strings and
 * dialogs in later callbacks.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.utils.DcDeviceUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there is no instance state. The private static fields below are
 * therefore shared by every request and every callback, and a value written by one flow stays in
 * place for the next flow.
 */
public class WWTHttpUtil {

    /**
     * Starting value of the local code in most callbacks. If parsing throws before the reply's
     * code is read, this number is still in place and appears in the error toast; for example the
     * toast ends in ", code: -100000000". It is never a value the server sends.
     */
    private static int result_code = -100000000;

    //错误返回码
    private final static int ERROR_CODE_UNKNOW = -1003; // 未知错误
    /**
     * Used as the code whenever a reply has no "code" key, so a reply without a code is handled
     * like a lost connection. getHostUrl relies on this to choose between the no-network dialog
     * and a plain toast.
     */
    private final static int ERROR_CODE_UNET = -1002; // 网络连接错误
    /**
     * Replaced by the "contact_email" of the data object in a failed quickLogin reply. optString
     * returns "" when the key is absent, so a reply that has data but no contact_email clears the
     * value.
     */
    private static String contact_email = "service@vendor.example";// 游戏默认联系邮箱
    /**
     * Guard for the no-network dialog. getHostUrl sets it before it opens the dialog, a successful
     * host reply clears it, and so does the dialog's button. While it is set, no second dialog
     * opens and the unknown-error toast in getHostUrl's parse-failure path is skipped.
     */
    private static boolean isOpenNetWorkDialog;// 是否打开弹窗

    /**
     * The last activity passed to sendGift, quickLogin, login, Register, ThirdLogin or
     * FBLoginByServer. Error paths use it to look up message strings, and the dialogs prefer it
     * over the SDK activity. It stays null until one of those methods runs, so init's error path
     * can run before it is ever set.
     */
    private static Activity mActivity;

    /**
     * Returns the fields shared by every request. The uuid and idfv pair comes from an ordered
     * fallback, and the choice is saved so that later calls repeat it. Only the event "SDKInit"
     * adds the "install" field. A JSONException stops the filling part way through, but the object
     * is still returned, so callers never get null.
     */
    public static JSONObject jsonParam(String event, String inviteCode){
        JSONObject obj = new JSONObject();

        try {
            obj.put("gameid", WWTProxyConfig.getGameId());
            obj.put("referer", WWTProxyConfig.getAdChannel());
            obj.put("partner_type", WWTProxyConfig.getPartnerType());

            // A non-empty stored uuid means an id was already chosen on an earlier call; the else
            // branch below then reads loginType to rebuild the sent form of that id.
            String uuid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg",
                    "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                // First choice is the advertising id from DeviceUtil.getGoogleAdId. An empty value
                // or "0" counts as unavailable. The getter is called again for each use rather
                // than once into a local, so every use asks DeviceUtil again.
                if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) && !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
                    String gaId = DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity());
                    // The sent uuid carries the prefix "gaid_", while the file keeps the raw id
                    // and loginType "1". On later runs the branch for a stored id adds the prefix
                    // back. For example, ad id "abc" is sent as "gaid_abc" with idfv "abc", and
                    // "abc" is stored.
                    obj.put("uuid", "gaid_" + gaId);
                    obj.put("idfv",  DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()), 0);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "loginType", "1", 0);
                } else {

                    // Second choice is the id saved under key "AppsFlyerID" in TSGlobalAFId.cfg.
                    // It is sent with the prefix "afid_" and recorded with loginType "0", so the
                    // branch for a stored id restores the same prefix later.
                    String deviceId = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
                    if (!TextUtils.isEmpty(deviceId)){
                        WWTLogUtil.d("WWTHttpUtil:jsonParam. appsFlyerId: " + deviceId);
                        obj.put("uuid", "afid_" + deviceId);
                        obj.put("idfv",  deviceId);
                        AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "loginType", "0", 0);
                    }
                    else {
                        // Last choice is the IMEI from DcDeviceUtil. It is sent without a prefix
                        // and with idfv "0", and loginType is not written. On the next call
                        // loginType is therefore empty, and the IMEI branch for a stored id runs
                        // again.
                        deviceId = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                        WWTLogUtil.d("WWTHttpUtil:jsonParam. getImei: " + deviceId );
                        obj.put("uuid", deviceId);
                        obj.put("idfv",  "0");
                    }
                    // Saves whichever id reached this point: the stored id from the second choice
                    // or the IMEI from the last choice. It becomes the uuid that the next call
                    // finds in TSGlobalUUID.cfg.
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", deviceId, 0);

                }
            }
            else {
                // With a uuid already stored, loginType decides the sent form. Empty means read
                // the IMEI again, "0" means add the prefix "afid_", and any other value, including
                // "1", means add the prefix "gaid_".
                String loginType = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
                if (TextUtils.isEmpty(loginType)){
                    String imei = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                    // A null or empty IMEI is replaced by a fixed string of zeros, so neither the
                    // uuid field nor the stored uuid is ever empty on this path.
                    if (imei == null || imei.equals("")) {
                        imei = "0000000000000000";
                    }
                    obj.put("uuid", imei);
                    obj.put("idfv", "0");
                    // Because loginType stays empty on this path, every call overwrites the stored
                    // uuid with the current IMEI, or with the zero string.
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", imei, 0);
                }
                else if ("0".equals(loginType)){
                    obj.put("uuid", "afid_" + uuid);
                    obj.put("idfv",  uuid);
                }
                else {
                    obj.put("uuid", "gaid_" + uuid);
                    obj.put("idfv",  uuid);
                }

            }


            // The fields from here on do not depend on the id choice and are the same for every
            // request except the install flag.
            obj.put("mac", DeviceUtil.getMInfo());
            obj.put("mode", DeviceUtil.getDeviceName());
            obj.put("os_ver", DeviceUtil.getSystemVer());
            obj.put("game_pkg", WWTProxyConfig.getPkgName());
            obj.put("sdk_ver", WWTProxyConfig.getVERSION());
            obj.put("game_ver", DeviceUtil.getVersionCode(null));
            // Install flag read from the shared preferences file "TSProxySdkData" under key
            // "TSProxySdkInstall", with "1" when nothing is stored. It is sent only for the event
            // "SDKInit", which createActivieParams and createHeartbeatParams use.
            String install = SharedPreferencesHelper.getInstance()
                    .getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE,
                            "TSProxySdkData", "TSProxySdkInstall", "1");
            if (event.equals("SDKInit")){
                obj.put("install", install);

            }
            obj.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            obj.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));
            obj.put("country", LanguageUtil.getLocalCountry());
            obj.put("currency", LanguageUtil.getLocalCurrency());
            // Fallback language tag made of the app language and the local country joined by "-".
            // For example, "zh" and "TW" give "zh-TW". It is used only while
            // WWTProxyConfig.GAME_LANGUAGE is null.
            String defaultL = LanguageUtil.getAppLanguage(WDSdk.getInstance().getActivity()) + "-" + LanguageUtil.getLocalCountry();
            obj.put("language", WWTProxyConfig.GAME_LANGUAGE != null? WWTProxyConfig.GAME_LANGUAGE : defaultL);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Repeats the id choice of jsonParam but returns only "idfv", adds no prefixes and writes no
     * files. For example, a stored uuid "abc" with loginType "1" gives {"idfv": "abc"}, and with
     * no stored id, no ad id and no stored "AppsFlyerID" value it gives {"idfv": "0"}.
     */
    public static Map<String, Object> analyticsMapParam(){
        Map<String, Object> map = new HashMap<>();
        String uuid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg",
                "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // Same first choice as jsonParam: the ad id is used unless it is empty or "0".
            if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) && !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
                map.put("idfv",DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
            } else {

                String appsFlyerId = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
                if (!TextUtils.isEmpty(appsFlyerId)){
                    WWTLogUtil.d("WWTHttpUtil:analyticsMapParam. appsFlyerId: " + appsFlyerId);
                    map.put("idfv",appsFlyerId);
                }
                else {
                    String imei = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                    WWTLogUtil.d("WWTHttpUtil:analyticsMapParam. getImei: " + imei );
                    // Gives idfv "0" when neither the ad id nor a stored id exists, which matches
                    // what jsonParam sends on its IMEI path.
                    map.put("idfv","0");
                }
            }

        }
        else {
            String loginType = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
            // An empty loginType means the stored uuid came from the IMEI path, so idfv is "0",
            // again matching jsonParam.
            if (TextUtils.isEmpty(loginType)){
                String imei = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                if (imei == null || imei.equals("")) {
                    imei = "0000000000000000";
                }
                map.put("idfv","0");
            }
            else if ("0".equals(loginType)){
                // The "0" and other loginType branches both give the raw stored uuid; only
                // jsonParam adds the prefixes.
                map.put("idfv",uuid);
            }
            else {
                map.put("idfv",uuid);
            }

        }
        return map;
    }

    /**
     * Activation body built on jsonParam("SDKInit"), so it includes the install flag, plus the
     * screen size. The sign is MD5(gameid + "yah$" + time + "@" + key). For example, gameid "10",
     * time "123" and key "k" give MD5 of "10yah$123@k".
     */
    public static JSONObject createActivieParams() {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        // The event name "SDKInit" is what adds "install" to the body; every other builder passes
        // "" and gets no install field.
        JSONObject jsObj = jsonParam("SDKInit","0");
        try {
            jsObj.put("hpixels", DeviceUtil.getHeightPixels(WDSdk.getInstance().getActivity()));
            jsObj.put("wpixels", DeviceUtil.getWidthPixels(WDSdk.getInstance().getActivity()));
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Register body. The password is sent only as its MD5, and the "email" field carries the
     * referer argument. The sign covers gameid, userName and time, so a change to the name or the
     * time gives a different sign.
     */
    public static JSONObject createRegisterParams(String userName, String password, String referer) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        // Hashed before being sent. The server therefore compares MD5 values, and
        // createLoginParams must hash the same way for a later login to match.
        String md5Password = StringUtil.MD5(password);
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("username", userName);
            jsObj.put("password", md5Password);
            jsObj.put("email", referer);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + userName + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Order body for getOrder. The role, server, product, price and game order id all come from
     * the pay parameter. The role parameter only supplies the notify URL, and the sign covers only
     * gameid, uid and time.
     */
    public static JSONObject createOrderIdParams(String uid, WDRoleParam wdRoleParam,WDPayParam param) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("uid", uid);
            jsObj.put("role_id", param.getRoleId());
            jsObj.put("role_name", param.getRoleName());
            jsObj.put("role_level", param.getRoleLevel());
            jsObj.put("server_id", param.getServerId());
            jsObj.put("server_name", param.getServerName());
            jsObj.put("pext", param.getExtension());
            jsObj.put("pay_way", param.getPayWay());
            jsObj.put("product_id", param.getProductId());
            jsObj.put("game_orderid", param.getGameOrderId());
            jsObj.put("money", param.getPrice());

            // Notify URL priority: a non-empty URL from wdRoleParam, else a non-empty URL from
            // param, else no field. Both getters are compared with equals, so they must not return
            // null; "" means unset.
            if (wdRoleParam != null){
                if (!wdRoleParam.getPayNotifyUrl().equals("")){
                    jsObj.put("pay_notify_url", wdRoleParam.getPayNotifyUrl());
                } else {
                    if (!param.getPayNotifyUrl().equals("")){
                        jsObj.put("pay_notify_url", param.getPayNotifyUrl());
                    }
                }
            } else {
                if (!param.getPayNotifyUrl().equals("")){
                    jsObj.put("pay_notify_url", param.getPayNotifyUrl());
                }
            }

            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Pay channel body. It has no "time" field, so the sign comes from gameid, the order id (gid,
     * sent as "orderid"), uid and channel. For example, gameid "10", gid "o1", uid "u1", channel
     * "c" and key "k" give MD5 of "10yah$o1yah$u1yah$c@k".
     */
    public static JSONObject createPayChannelParams(String uid, String channel, String gid, String productId) {
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("uid", uid);
            jsObj.put("channel", channel);
            // Sets the same "gameid" value that jsonParam already wrote, so the key is not
            // duplicated.
            jsObj.put("gameid", gameid);
            jsObj.put("orderid", gid);
            jsObj.put("product_id", productId);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + gid + "yah$" + uid + "yah$" + channel + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Pre-purchase body. The uid argument is sent as "role_id", and partner_id comes from
     * PlatformConfig key "Ts_Partner" ("" when missing). The sign order is gameid, uid,
     * partner_id, server_id and time, so all five must match what was sent.
     */
    public static JSONObject createGooglePayPreParams( String packageName, String productId, String uid ,  String server_id, String token) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        String partner_id = PlatformConfig.getInstance().getData("Ts_Partner", "");
        try {
            // Uses the key "gameId" in addition to jsonParam's "gameid", so the body carries both
            // keys with the same value.
            jsObj.put("gameId", gameid);
            jsObj.put("role_id", uid);
            jsObj.put("partner_id", partner_id);
            jsObj.put("server_id", server_id);
            jsObj.put("package_name", packageName);
            jsObj.put("product_id", productId);
            jsObj.put("partner_token", token);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + partner_id + "yah$" + server_id + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Purchase verification body. An empty outOrderId is replaced by "test" plus the timestamp;
     * for example time "123" gives "test123". A null outOrderId makes the equals call throw. The
     * sign covers gameid, uid, token and time.
     */
    public static JSONObject createGooglePayParams( String uid, String orderId, String outOrderId ,  String server_id, String packageName, String productId, float money, String currency, String token) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        String out_orderid = outOrderId;
        if (out_orderid.equals("")) {
            out_orderid = "test" + timestamp;
        }
        try {
            jsObj.put("uid", uid);
            jsObj.put("orderid", orderId);
            jsObj.put("out_orderid", out_orderid);
            jsObj.put("server_id", server_id);
            jsObj.put("package_name", packageName);
            jsObj.put("product_id", productId);
            // The float price is stored as a JSON number, not text. It is not part of the sign.
            jsObj.put("truePayMoney", money);
            jsObj.put("truePayCurrency", currency);
            jsObj.put("partner_token", token);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + token + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Same shape as createGooglePayParams, with the same "test" plus timestamp fallback for an
     * empty outOrderId. The sign covers purchaseId instead of a token.
     */
    public static JSONObject createSamsungPayParams( String uid, String orderId, String outOrderId ,  String server_id, String packageName, String productId, String purchaseId,  String extend) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        String out_orderid = outOrderId;
        if (out_orderid.equals("")) {
            out_orderid = "test" + timestamp;
        }
        try {
            jsObj.put("uid", uid);
            jsObj.put("orderid", orderId);
            jsObj.put("out_orderid", out_orderid);
            jsObj.put("server_id", server_id);
            jsObj.put("package_name", packageName);
            jsObj.put("product_id", productId);
            jsObj.put("purchaseId", purchaseId);
            jsObj.put("extend", extend);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + purchaseId + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Unlike the two builders above, the package and product keys are camelCase ("packageName",
     * "productId"). The sign covers gameid, uid, packageName, productId, purchaseToken and time,
     * in that order.
     */
    public static JSONObject createOnesPayParams( String uid, String orderId, String outOrderId ,  String server_id, String packageName, String productId, String purchaseToken, String extra) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        String out_orderid = outOrderId;
        if (out_orderid.equals("")) {
            out_orderid = "test" + timestamp;
        }
        try {
            jsObj.put("uid", uid);
            jsObj.put("orderid", orderId);
            jsObj.put("out_orderid", out_orderid);
            jsObj.put("server_id", server_id);
            jsObj.put("packageName", packageName);
            jsObj.put("productId", productId);
            jsObj.put("purchaseToken", purchaseToken);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + packageName + "yah$" + productId + "yah$" + purchaseToken + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Body for getHuaweiGamePay. The sign order is gameid, uid, token, productId and time, with
     * the token before the product id even though the fields are added the other way round.
     */
    public static JSONObject createHuaweiPayParams(String uid,String orderId, String productId, String token) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("gameid", gameid);
            jsObj.put("uid", uid);
            jsObj.put("orderid", orderId);
            jsObj.put("productId", productId);
            jsObj.put("purchaseToken", token);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid +  "yah$" + uid + "yah$" + token + "yah$" + productId + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * 三方登录
     */
    public static JSONObject createThirdLoginParams( Map<String, Object> map) {
        // Third-party login or bind body, chosen by login_type. Types 2, 6, 7, 8, 9 and 10 each
        // send their own credential and sign over it. Any other number leaves only jsonParam's
        // fields, with no time and no sign.
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        // The uid comes from the current user, so a login made while a user is signed in also
        // sends that user's uid; it stays "" when there is no user.
        UserData user = WWTProxyConfig.getInstance().getUserData();
        String uid = "";
        if (user != null){
            uid = user.getUid();
        }
        JSONObject jsObj = jsonParam("","0");
        // login_type must be a numeric string. Integer.valueOf throws NumberFormatException for
        // null or non-numeric text, and that exception is not caught by the JSONException handler
        // below.
        String login_type = (String)map.get("login_type");
        try {
            switch (Integer.valueOf(login_type)){
                case 2:
                    String partner_token = (String)map.get("partner_token");
                    jsObj.put("login_type", login_type);
                    jsObj.put("partner_uid", map.get("partner_uid"));
                    jsObj.put("partner_name", map.get("partner_name"));
                    jsObj.put("business_uid", map.get("business_uid"));
                    jsObj.put("fb_private", map.get("fb_private"));
                    if (uid != null){
                        jsObj.put("uid", uid);
                    }
                    jsObj.put("partner_token", partner_token);
                    // Only the exact value "is_bind" is sent as optype. ThirdLogin checks for the
                    // same value in the reply's data to tell a bind apart from a login.
                    String optype = (String)map.get("optype");
                    if (optype != null && optype.equals("is_bind")){
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("time",timestamp);
                    // For type 2 the sign covers only partner_token and time besides gameid. The
                    // other partner fields are sent but not signed.
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + partner_token + "yah$" + timestamp + "@" + key));
                    break;

                case 6:
                    // Type 6 sends the credential under the key "IdToken" with that exact case,
                    // and signs over it.
                    String idToken = (String)map.get("IdToken");
                    jsObj.put("login_type", login_type);
                    jsObj.put("client_id", map.get("client_id"));
                    jsObj.put("IdToken", idToken);
                    jsObj.put("time",timestamp);
                    if (uid != null)
                        jsObj.put("uid", uid);
                    optype = (String)map.get("optype");
                    if (optype != null && optype.equals("is_bind")){
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + idToken + "yah$" + timestamp + "@" + key));
                    break;

                case 7:
                    String access_token = (String)map.get("access_token");
                    // Type 7 writes the access token to the debug log before sending it.
                    WWTLogUtil.d("WWTHttpUtil:createThirdLoginParams token: "+ access_token);
                    jsObj.put("login_type", login_type);
                    jsObj.put("access_token", access_token);
                    jsObj.put("time",timestamp);
                    if (uid != null)
                        jsObj.put("uid", uid);
                    optype = (String)map.get("optype");
                    if (optype != null && optype.equals("is_bind")){
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + access_token + "yah$" + timestamp + "@" + key));
                    break;

                // Type 8 builds the same fields and sign as type 7 and differs only in the
                // login_type value sent.
                case 8:
                    access_token = (String)map.get("access_token");
                    jsObj.put("login_type", login_type);
                    jsObj.put("access_token", access_token);
                    jsObj.put("time",timestamp);
                    if (uid != null)
                        jsObj.put("uid", uid);
                    optype = (String)map.get("optype");
                    if (optype != null && optype.equals("is_bind")){
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + access_token + "yah$" + timestamp + "@" + key));
                    break;

                case 9:
                    // Type 9 sends userID and identityToken, and signs over identityToken only.
                    String identityToken = (String) map.get("identityToken");
                    jsObj.put("login_type", login_type);
                    jsObj.put("userID", map.get("userID"));
                    jsObj.put("identityToken", identityToken);
                    jsObj.put("time", timestamp);
                    if (uid != null) {
                        jsObj.put("uid", uid);
                    }
                    optype = (String) map.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + identityToken + "yah$" + timestamp + "@" + key));
                    break;

                case 10:
                    // Type 10 signs over the raw authorization code but sends it URL-encoded. For
                    // example, "a/b+c" is signed as "a/b+c" and sent as "a%2Fb%2Bc". A null code
                    // makes URLEncoder throw before the field is written.
                    String access_code = (String) map.get("authorization_code");
                    jsObj.put("login_type", login_type);
                    jsObj.put("time", timestamp);
                    if (uid != null) {
                        jsObj.put("uid", uid);
                    }
                    optype = (String) map.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsObj.put("optype", "is_bind");
                    }
                    jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + access_code + "yah$" + timestamp + "@" + key));

                    String encodeAccessCode = null;
                    try {
                        // UTF-8 is always available on the Java platform, so the catch only guards
                        // the checked exception that the signature declares.
                        encodeAccessCode = URLEncoder.encode(access_code, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsObj.put("authorization_code", encodeAccessCode);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Server-side login body. The uid comes from the map, not from the current user, and the sign
     * covers gameid, that uid and time.
     */
    public static JSONObject createFBLoginParams( Map<String, Object> map) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        String login_type = (String)map.get("login_type");
        // The result is discarded. The call's only effect is to throw NumberFormatException when
        // login_type is null or not numeric, before any field is added.
        Integer.valueOf(login_type);
        try {
            String uid = (String)map.get("uid");
            jsObj.put("login_type", login_type);
            jsObj.put("partner_uid", map.get("partner_uid"));
            jsObj.put("partner_name", map.get("partner_name"));
            jsObj.put("business_uid", map.get("business_uid"));
            jsObj.put("fb_private", map.get("fb_private"));
            jsObj.put("uid", uid);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj;
    }

    /**
     * Body for SendFBLoginInfo. logs_type and code are sent as given, and the sign covers only
     * gameid and time.
     */
    public static JSONObject createFBLoginLogParams( String logsType, String code) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("logs_type", logsType);
            jsObj.put("code", code);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Gift request body. The sign covers uid, role, server, partner id from "Ts_Partner" and time.
     * The debug log prints the same joined string without the key part.
     */
    public static JSONObject sendGiftParams(String uid, String roleid, String serverid) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String partnerId = PlatformConfig.getInstance().getData("Ts_Partner", "");
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("uid",uid);
            jsObj.put("role_id",roleid);
            jsObj.put("server_id",serverid);
            jsObj.put("partner_id",partnerId);
            jsObj.put("time",timestamp);

            WWTLogUtil.d("参与签名前的参数：" + gameid + "yah$" + uid + "yah$"
                    + roleid + "yah$" + serverid + "yah$" + partnerId + "yah$" + timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid +  "yah$"
                    + roleid + "yah$" + serverid + "yah$" + partnerId + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * 快速登录
     */
    public static JSONObject quickLoginParams(String token, String platform, String uid) {
        // Token login body for quickLogin. The token is sent as "sdk_token" and platform as
        // "login_type". The sign order is gameid, token, uid and time.
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("sdk_token", token);
            jsObj.put("login_type",platform);
            jsObj.put("uid",uid);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + token + "yah$" + uid + "yah$"
                    + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }
    /**
     * Account login body. The password is sent as its MD5, the same hash that createRegisterParams
     * sends, and the sign covers gameid, userName and time.
     */
    public static JSONObject createLoginParams(String userName, String password) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String md5password = StringUtil.MD5(password);
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("username", userName);
            jsObj.put("password", md5password);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + userName + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Password recovery body. As in createRegisterParams, the "email" field carries the argument
     * named referer. The sign covers gameid, userName and time.
     */
    public static JSONObject createForgetpasswordParams(String userName, String referer) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("username", userName);
            jsObj.put("email", referer);
            jsObj.put("time", timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + userName + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Body for checkOrderIdStatus. Only orderid is added, and it is also signed with gameid and
     * time.
     */
    public static JSONObject createCheckOrderIdParams(String orderId) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("orderid", orderId);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + orderId  + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Role report body for SendPlayerInfo. The catch covers every Exception, so a null param makes
     * getRoleId throw and the method returns the body with only jsonParam's fields and uid.
     */
    public static JSONObject CreateSendParams(String uid, WDRoleParam param,int dataType){
        JSONObject jsObj = jsonParam("","0");
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        try {
            jsObj.put("uid", uid);
            jsObj.put("role_id",param.getRoleId());
            jsObj.put("role_name",param.getRoleName());
            jsObj.put("role_level",param.getRoleLevel());
            jsObj.put("server_id",param.getServerId());
            jsObj.put("server_name",param.getServerName());
            // data_type is stored as a JSON number here, while the event-log builders send "4" as
            // text.
            jsObj.put("data_type", dataType);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid  + "yah$" + timestamp + "@" + key));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Body asking for an email code. type is sent and signed together with gameid, email and time.
     */
    public static JSONObject createGetBindEmailCodeParams(String email, String type) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("type", type);
            jsObj.put("gameid", gameid);
            jsObj.put("email", email);
            jsObj.put("time", timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + email  + "yah$" + type + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Email registration body. The sign includes the MD5 of the password, so the sign is built on
     * the already hashed value. The order is gameid, email, code, hash and time.
     */
    public static JSONObject createRegisterEmailParams(String emailName, String code, String passwd) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String md5 = StringUtil.MD5(passwd);
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("gameid", gameid);
            jsObj.put("email", emailName);
            jsObj.put("code", code);
            jsObj.put("password", md5);
            jsObj.put("time", timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + emailName + "yah$"
                    + code + "yah$" + md5 + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Shared body for binding an email and for resetting a password. type "bind_email" adds uid
     * and username and signs over them. type "reset_pwd" signs without them. Any other type sends
     * no sign, and a null type throws.
     */
    public static JSONObject createVerifyBindEmailCPParams(String uid, String userName, String emailName, String code, String passwd, String type) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String md5 = StringUtil.MD5(passwd);
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("gameid", gameid);
            jsObj.put("email", emailName);
            jsObj.put("code", code);
            jsObj.put("password", md5);
            jsObj.put("time", timestamp);
            // verifyEmailToFindPassword passes a null userName. That only matters when it also
            // passes type "bind_email", because that branch signs over username.
            if (type.equals("bind_email")){
                jsObj.put("uid", uid);
                jsObj.put("username", userName);
                jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + userName + "yah$" + emailName + "yah$"
                        + code + "yah$" + md5 + "yah$" + timestamp + "@" + key));

            } else if (type.equals("reset_pwd")){
                jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + emailName + "yah$"
                        + code + "yah$" + md5 + "yah$" + timestamp + "@" + key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }


    /**
     * Body that checks an email code. Unlike most builders, the sign starts with the email rather
     * than gameid: MD5(email + "yah$" + code + "yah$" + time + "@" + key).
     */
    public static JSONObject createVerifyBindEmailCodeParams(String uid, String emailName, String code,String loginType) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("uid",uid);
            jsObj.put("gameid", gameid);
            jsObj.put("email", emailName);
            jsObj.put("code", code);
            jsObj.put("login_type",loginType);
            jsObj.put("time", timestamp);
            jsObj.put("sign", StringUtil.MD5(emailName + "yah$"
                    + code + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Account check body. It sends "gameId" next to jsonParam's "gameid" and signs over gameid,
     * username, the MD5 password and time.
     */
    public static JSONObject createVerifyAccountParams(String username, String passwd) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String md5 = StringUtil.MD5(passwd);
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("username", username);
            jsObj.put("gameId", gameid);
            jsObj.put("password", md5);
            jsObj.put("time", timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + username + "yah$"
                    + md5 + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Body that checks a phone code. It sets partner_type again with the same getter jsonParam
     * used. The sign starts with the phone: phone, code, time, then the key.
     */
    public static JSONObject createVerifyBindPhoneCodeParams(String uid, String phone, String code) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        String partner_type = WWTProxyConfig.getPartnerType();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("uid", uid);
            jsObj.put("gameid", gameid);
            jsObj.put("phone", phone);
            jsObj.put("code", code);
            jsObj.put("time", timestamp);
            jsObj.put("partner_type", partner_type);
            jsObj.put("sign", StringUtil.MD5(phone + "yah$"
                    + code + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Body for getOfficialAccount. It carries only the common fields plus time, and a sign over
     * gameid and time.
     */
    public static JSONObject getAccountParams() {
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {

            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e0) {
            e0.printStackTrace();
        }
        return paramJSONObject;
    }


    //sdk自身事件点日志上报
    public static JSONObject getEventLogParams( String event,String uid, WDRoleParam wrp, String ext1, String ext2, String ext3) {
        // Event-log body with three free ext fields. uid becomes "" when null or empty. When no
        // role is given, role fields are sent as the number 0, and data_type is always the text
        // "4".
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            if (uid != null && uid.length() > 0){
                paramJSONObject.put("uid", uid);
            }else{
                paramJSONObject.put("uid", "");
            }
            paramJSONObject.put("ext1",ext1);
            paramJSONObject.put("ext2",ext2);
            paramJSONObject.put("ext3",ext3);
            if (wrp != null){
                paramJSONObject.put("role_id", wrp.getRoleId());
                // When a role is given, ext3 is overwritten with the role id, so the ext3 argument
                // only reaches the server when wrp is null.
                paramJSONObject.put("ext3",wrp.getRoleId());
                paramJSONObject.put("role_name", wrp.getRoleName());
                paramJSONObject.put("server_id", wrp.getServerId());
                paramJSONObject.put("role_level", wrp.getRoleLevel());
            }else{
                paramJSONObject.put("role_id", 0);
                paramJSONObject.put("role_name", 0);
                paramJSONObject.put("server_id", 0);
                paramJSONObject.put("role_level", 0);
            }
            paramJSONObject.put("data_type", "4");
            paramJSONObject.put("event", event);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    //sdk自身事件点日志上报
    public static JSONObject getEventLogParams( String event, String uid, WDRoleParam wdRoleParam ) {
        // Event-log body without ext fields; getAPIEventLog adds them after this returns. An empty
        // uid falls back to the current user's uid and then to "". The sign covers gameId and
        // time.
        UserData user = WWTProxyConfig.getInstance().getUserData();
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            if (uid == null || uid.length() <= 0){
                if (user != null){
                    uid = user.getUid();
                }else{
                    uid = "";
                }
            }
            paramJSONObject.put("uid", uid);
            if (wdRoleParam != null){
                paramJSONObject.put("role_id", wdRoleParam.getRoleId());
                paramJSONObject.put("role_name", wdRoleParam.getRoleName());
                paramJSONObject.put("server_id", wdRoleParam.getServerId());
                paramJSONObject.put("role_level", wdRoleParam.getRoleLevel());
            } else{
                paramJSONObject.put("role_id", 0);
                paramJSONObject.put("role_name", 0);
                paramJSONObject.put("server_id", 0);
                paramJSONObject.put("role_level", 0);
            }
            paramJSONObject.put("data_type", "4");
            paramJSONObject.put("event", event);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    /**
     * Partner order body. The extra object is merged first, so every fixed field written
     * afterwards overrides a key of the same name in obj. Values taken from obj arrive as text
     * because of combineJson1.
     */
    public static JSONObject createPartnerOrderIdParams(String uid , WDRoleParam wdRoleParam,WDPayParam param, JSONObject obj) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            if (obj != null){
                jsObj = combineJson(jsObj.toString(), obj.toString());
            }
            jsObj.put("uid", uid);
            jsObj.put("app_subject", param.getProductName());
            jsObj.put("app_description", param.getProductDesc());
            jsObj.put("role_id", param.getRoleId());
            jsObj.put("role_name", param.getRoleName());
            jsObj.put("role_level", param.getRoleLevel());
            jsObj.put("server_id", param.getServerId());
            jsObj.put("server_name", param.getServerName());
            jsObj.put("pext", param.getExtension());
            jsObj.put("pay_way", param.getPayWay());
            jsObj.put("product_id", param.getProductId());
            jsObj.put("game_orderid", param.getGameOrderId());
            jsObj.put("money", param.getPrice());
            jsObj.put("partner", WWTProxyConfig.getPartnerType());

            // Same notify URL priority as createOrderIdParams, with the same rule that both
            // getters must not return null.
            if (wdRoleParam != null){
                if (!wdRoleParam.getPayNotifyUrl().equals("")){
                    jsObj.put("pay_notify_url", wdRoleParam.getPayNotifyUrl());
                } else {
                    if (!param.getPayNotifyUrl().equals("")){
                        jsObj.put("pay_notify_url", param.getPayNotifyUrl());
                    }
                }
            } else {
                if (!param.getPayNotifyUrl().equals("")){
                    jsObj.put("pay_notify_url", param.getPayNotifyUrl());
                }
            }

            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Login body made by merging the given object over the common fields. obj must not be null,
     * since its toString is called without a check. time and sign are written after the merge, so
     * they replace any of obj's values under those keys.
     */
    public static JSONObject createAutLoginParams( JSONObject obj) {
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj = combineJson(jsObj.toString(), obj.toString());
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Parses both inputs from their text so that neither caller object is changed. It returns a
     * new object in which the second input's keys replace the first's.
     */
    private static JSONObject combineJson(String pObj, String qObj) throws JSONException {
        JSONObject pJsons = new JSONObject(pObj);
        JSONObject qJson = new JSONObject(qObj);
        combineJson1(pJsons,qJson);
        return pJsons;
    }

    /**
     * Copies every key of json2 into json1 as text via optString, so values change type. For
     * example, {"n":5} is copied as "n":"5", and a nested object is copied as its JSON text rather
     * than as an object.
     */
    private static JSONObject combineJson1(JSONObject json1,JSONObject json2) throws JSONException {
        Iterator it = json2.keys();
        while(it.hasNext()){
            String key = String.valueOf(it.next());
            String value = json2.optString(key);
            json1.put(key,value);
        }
        return json1;
    }

    /**
     * 激活接口，上报设备信息。
     * */
    public static void init(final SuccessCallback callback){
        // Activation call, the first request of the SDK. Its success copies server configuration
        // into WWTProxyConfig statics that later requests and screens read. The SuccessCallback
        // and the active listener hear the same result in different forms.
        JSONObject jsonObject = createActivieParams();
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriActive();
        WWTLogUtil.d(url);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObject, false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getUriActive, jsObj: " + jsObj);
                WWTListener.onActiveListener listener = WWTProxyConfig.getActiveListener();
                try {
                    // Stays ERROR_CODE_UNET when the reply has no "code" key, so such a reply goes
                    // down the failure branch.
                    int code = ERROR_CODE_UNET;
                    String msg = "";

                    if (jsObj.has("code"))
                        code = jsObj.getInt("code");

                    if (jsObj.has("msg"))
                        msg = jsObj.getString("msg");

                    if (code == 1) {
                        // Starts from an empty object, so the flag checks below read as absent
                        // when the reply has no data.
                        JSONObject data = new JSONObject();
                        if (jsObj.has("data")) {
                            data = jsObj.getJSONObject("data");
                        }

                        // The store URL is kept only when it is non-empty and not equal to the
                        // fixed query-only value written in the condition. Otherwise the earlier
                        // WEB_STORE_URL stays.
                        if (data.has("webStoreUrl") && (data.getString("webStoreUrl") != null)
                                && !data.getString("webStoreUrl").equals("") && !data.getString("webStoreUrl").equals("?partner_type=100001&country=TW&currency=TWD&language=zh-TW")){
                            WWTProxyConfig.WEB_STORE_URL = data.getString("webStoreUrl");
                        }

                        // Written on every successful activation: true only for isBanShuPkg == 1,
                        // otherwise reset to false.
                        if (data.has("isBanShuPkg") && data.getInt("isBanShuPkg") == 1){
                            WWTProxyConfig.IS_BAN_SHU_PKG = true;
                        } else {
                            WWTProxyConfig.IS_BAN_SHU_PKG = false;
                        }

                        // review 0 sets redirectUrl and clears reviewUrl; review 1 does the
                        // opposite. A missing review or any other value leaves both as they were.
                        // The language is appended with "?" when the URL has none, else with "&";
                        // for example, ".../p" becomes ".../p?language=en" and ".../p?a=1" becomes
                        // ".../p?a=1&language=en".
                        if (data.has("review") && data.getInt("review") == 0) {
                            WWTProxyConfig.review = 0;
                            WWTProxyConfig.reviewUrl = "";
                            // redirectUrl must be present when review is 0. Otherwise getString
                            // throws, and the catch reports failure even though the flags set
                            // above have already been applied.
                            WWTProxyConfig.redirectUrl = data.getString("redirectUrl");
                            if (data.has("language") && (data.getString("language") != null)
                                    && !data.getString("language").equals("null") && !data.getString("language").equals("")) {
                                String separator = "&";
                                // containsStringInUrl returns false for a URL that java.net.URL
                                // cannot parse, so such a URL also gets "?".
                                if (!containsStringInUrl(WWTProxyConfig.redirectUrl, "?")){
                                    separator = "?";
                                }
                                WWTProxyConfig.redirectUrl += separator + "language=" + data.getString("language");
                            }
                        } else if (data.has("review") && data.getInt("review") == 1) {
                            WWTProxyConfig.review = 1;
                            WWTProxyConfig.reviewUrl = data.getString("reviewUrl");
                            WWTProxyConfig.redirectUrl = "";
                            if (data.has("language") && (data.getString("language") != null)
                                    && !data.getString("language").equals("null") && !data.getString("language").equals("")) {
                                String separator = "&";
                                if (!containsStringInUrl(WWTProxyConfig.reviewUrl, "?")){
                                    separator = "?";
                                }
                                WWTProxyConfig.reviewUrl += separator + "language=" + data.getString("language");
                            }
                        }
                        if (data.has("isCacheCountryCurrency")) {
                            // Stored as the server's text without parsing; nothing in this class
                            // reads it.
                            WWTProxyConfig.isCacheCountryCurrency = data.getString("isCacheCountryCurrency");
                        }

                        // The raw JSON text is stored unless it is the empty array text "[]", in
                        // which case the previous value stays.
                        if (data.has("languageConf") && !data.getString("languageConf").equals("[]")) {
                            WWTProxyConfig.GAME_LANGUAGES = data.getString("languageConf");
                        }

                        if (data.has("isPrivacyConfirmEnabled") && data.getInt("isPrivacyConfirmEnabled") == 1) {
                            WWTProxyConfig.IS_OPEN_PRIVACY_WINDOW = true;

                        }  else {
                            WWTProxyConfig.IS_OPEN_PRIVACY_WINDOW = false;
                        }

                        if (data.has("isVisitorConfirmEnabled") && data.getInt("isVisitorConfirmEnabled") == 1) {
                            WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = true;
                        }  else {
                            WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = false;
                        }

                        // This flag is only ever set to true here. A later activation without it
                        // does not clear it.
                        if (data.has("isSandBoxPayReportAf") && "1".equals(data.getString("isSandBoxPayReportAf"))){
                            WWTProxyConfig.IS_SANDBOX_PAY = true;
                        }

                        if (data.has("qrCodeIconUrl")) {
                            WWTProxyConfig.qrCodeIconUrl = data.getString("qrCodeIconUrl");
                        }

                        if (data.has("qrCodeIconBase64")) {
                            WWTProxyConfig.qrCodeIconBase64 = data.getString("qrCodeIconBase64");
                        }

                        // The SuccessCallback gets the whole reply, while the active listener gets
                        // only the data object together with code 1.
                        if (callback != null) {
                            callback.onSuccess(jsObj);
                        }
                        if (listener != null) {
                            listener.onFinished(code, data);
                        }
                    }else{
                        // The failure order is: report the event, tell the callback, show the
                        // server message (showTips ignores an empty one), then give the listener
                        // the code with null data.
                        WWTHttpUtil.getEventLog("active_fail_event", null,null);
                        if (callback != null) {
                            callback.onFaile(msg);
                        }

                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure gives the callback a fixed English text, gives the listener
                    // ERROR_CODE_UNKNOW, and shows the localized unknown-error string.
                    if (callback != null) {
                        callback.onFaile("SDK init failed");
                    }
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                    }

                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Returns whether url contains url2, but only when url parses as java.net.URL. Any parse
     * failure gives false, so a malformed URL is treated as having no "?".
     */
    private static boolean containsStringInUrl(String url, String url2){
        try {
            URL aURL = new URL(url);
            String host = aURL.getHost();
            return url.contains(url2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void SendPlayerInfo(int dataType,WDRoleParam wrp){
        // The role level must be decimal text. Integer.parseInt throws NumberFormatException
        // before the role is stored or anything is sent.
        int lv = Integer.parseInt(wrp.getRoleLevel());
        // The role and server are stored before the request, so they are in place even if the
        // report fails.
        WWTProxyConfig.setRole(wrp.getRoleId(), wrp.getServerId());
        WWTLogUtil.d("当前角色等级:" + lv);
        // Needs a current user, since getUserData() is dereferenced without a check. The level is
        // cached there as an int.
        WWTProxyConfig.getInstance().getUserData().setUser_roleLevel(lv);
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getUriReport();
        // Host index 2 is the one used for reports and events. Both callbacks are empty, so the
        // reply is ignored and nothing is retried.
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, CreateSendParams(WWTProxyConfig.getInstance().getUserData().getUid(), wrp, dataType), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {

            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }


    public static void SendFBLoginInfo( String logsType, String code){
        // Sends a login log entry to host 2 and ignores the reply.
        WWTLogUtil.d("Facebook日志上报-->logs_type:" + logsType + " -->code:" + code);
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getFbLoginLog();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createFBLoginLogParams(logsType,code), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {

            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Sends a gift request for the stored role and server. Nothing is sent while either stored id
     * is null or empty, and the reply is only logged.
     */
    public static void sendGift(Activity activity, String uid){
        // Set before the early return, so even a skipped gift request updates the activity used by
        // later dialogs.
        mActivity = activity;
        String roleid = WWTProxyConfig.getsRoleId();
        String serverid = WWTProxyConfig.getsServerId();
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriSendGift();
        if((roleid == null || roleid.equals(""))||(serverid == null || serverid.equals(""))){
            WWTLogUtil.d("sendGift failed. role is null");
            return;
        }
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, sendGiftParams(uid, roleid, serverid), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("WWTHttpsUtil:sendGift. result: " + jsObj);
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Token login with a saved sdk token. The progress bar is shown before the request, and the
     * callback hides it first. The QuickLoginListener hears success or failed, and the global
     * login listener hears the code.
     */
    public static void quickLogin(final Activity activity, final String loginToken, final String loginType, final String userId,
                                  final String userName, final String userPwd, final QuickLoginListener quickLoginListener){
        mActivity = activity;
        ProgressBarUtil.showProgressBar(activity);
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriQuickLogin();

        // ext1 "token" is the label that marks this path in the before, success and fail events.
        getAPIEventLog("sdk_login_before", null,null, "token",null);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, quickLoginParams(loginToken, loginType,userId), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTLogUtil.d("WWTHttpsUtil:quickLogin. result: " + jsObj);
                // A null reply only calls failed(). The global login listener hears nothing in
                // that case.
                if (jsObj == null) {
                    if (quickLoginListener != null) {
                        quickLoginListener.failed();
                    }
                    return;
                }

                WWTListener.onLoginListener listener = WWTProxyConfig.getLoginListener();
                try {
                    int code = ERROR_CODE_UNET;
                    if (jsObj.has("code"))
                        code = jsObj.getInt("code");

                    if (code == 1) {
                        JSONObject data = jsObj.optJSONObject("data");
                        WWTProxyConfig.nowLoginType = data.has("userRegType")
                                ? data.getString("userRegType") : "visitor";
                        // While an account cancellation is pending, a successful login reply only
                        // serves to confirm the account. The method returns without saving a user
                        // or calling either listener.
                        if (WWTProxyConfig.IS_CANCEL) {

                            WWTHttpUtil.cancelPlatformAccount(data);
                            return;
                        }

                        String uid = data.optString("uid");
                        String gameUserid = data.has("userid")
                                && data.getString("userid") != null
                                ? data.optString("userid") : "";
                        data.optString("username");
                        String sessionId = data.optString("token");
                        String bindEmail = data.has("bind_email")
                                && data.getString("bind_email") != null
                                ? data.getString("bind_email") : "";
                        String sdkToken = data.has("sdk_token")
                                && data.getString("sdk_token") != null
                                ? data.getString("sdk_token") : "";
                        String showphone = "";
                        String fbPrivate = data.optString("fb_private");
                        String newuser = data.has("newuser")
                                ? data.getString("newuser") : "";
                        String bindArray = data.has("bind_array")
                                ? data.getString("bind_array") : "";

                        // Saves the user with the loginType given by the caller and makes it the
                        // current user before any of the following reads, so a later JSONException
                        // still leaves the user saved.
                        UserData userData = saveLocalUserInfo(activity, uid, gameUserid, userName,
                                userPwd, sessionId, sdkToken, showphone, bindEmail,
                                fbPrivate, newuser, loginType,bindArray, true);
                        if (data.has("is_bind_partner_uid")
                                && data.getInt("is_bind_partner_uid") == 1){
                            // Only set to true in this class, never back to false, so a bound
                            // state from an earlier login carries over.
                            WWTProxyConfig.IsBindThirdPlatform = true;
                        }
                        refund(data);

                        getAPIEventLog("sdk_login_success", uid,null, "token",null);

                        // getInt throws when "review" is missing. The catch then reports failure
                        // even though the user was already saved.
                        userData.setReview(data.getInt("review"));

                        // The reply must carry a config object. optJSONObject returns null when it
                        // is absent, and the next line would then throw a NullPointerException,
                        // which the JSONException catch does not handle.
                        JSONObject config = data.optJSONObject("config");

                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));
                        WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                        WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
                        WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;
                        // When the game asked for bind status, it gets result 33 (bound) if an
                        // email or a third-party account is bound, otherwise result 34.
                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            gameToBindResult(uid, 1);
                        }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                            gameToBindResult(uid, 0);
                        }

                        WWTLogUtil.d("quickLogin success code: " + code);
                        if (listener != null) {
                            listener.onFinished(1, userData);
                        }
                        if (quickLoginListener != null) {
                            quickLoginListener.success();
                        }
                    }  else if (code == 1001) {
                        String msg = jsObj.has("msg") ? jsObj.getString("msg") :
                                ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"xb_cancel_account_finish");
                        getAPIEventLog("sdk_login_fail", userId,null, "token",null);

                        WWTLogUtil.d("账号已注销");
                        TipsAlertDialog dialog = new TipsAlertDialog(activity);
                        dialog.setMessage(msg);
                        dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_tips_button_ok"));
                        dialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                            @Override
                            public void onclick() {
                                if (quickLoginListener != null) {
                                    WWTLogUtil.d("快速自动登录失败，账号已注销");
                                    quickLoginListener.failed();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // Any other code reports the failure, shows the message only when one was
                        // sent, and tells both listeners.
                        getAPIEventLog("sdk_login_fail", null,null, "token",null);

                        WWTLogUtil.d("quickLogin code: " + code);
                        if (jsObj.has("msg")) {
                            String msg = jsObj.getString("msg");
                            showTips(code, msg);
                        }
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                        if (quickLoginListener != null) {
                            quickLoginListener.failed();
                        }

                        JSONObject data = jsObj.optJSONObject("data");
                        if (data != null && !data.equals("") && !data.equals("{}") && !data.equals("[]")){
                            // optString gives "" when the key is missing, so a failure reply with
                            // data but no contact_email clears the stored value.
                            contact_email = data.optString("contact_email");
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure calls only failed() and shows the unknown-error toast; the
                    // global login listener is not told here.
                    getAPIEventLog("sdk_login_fail", null,null, "token",null);
                    WWTLogUtil.d("quickLogin JSONException: " + e);
                    if (quickLoginListener != null) {
                        quickLoginListener.failed();
                    }

                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror);
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Name and password login. An empty name returns at once, with no progress bar, no event and
     * no listener call.
     */
    public static void login(final Activity activity, final String userName, final String password, final boolean isLoginByHand){
        if (TextUtils.isEmpty(userName))
            return;

        Pattern pattern = Pattern.compile(".*@.*");
        Matcher matcher = pattern.matcher(userName);
        if (matcher.matches()) {
            getAPIEventLog("sdk_login_before",null,null, "email",null);
        } else {
            getAPIEventLog("sdk_login_before",null,null, "visitor",null);
        }
        WWTLogUtil.d("WWTHttpsUtil:login start. userName: " + userName);
        mActivity = activity;
        ProgressBarUtil.showProgressBar(activity);
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriLogin();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createLoginParams(userName, password), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTLogUtil.d("WWTHttpsUtil:login. result: " + jsObj);
                WWTListener.onLoginListener listener = WWTProxyConfig.getLoginListener();
                // Stays result_code if parsing throws before the assignment; the catch includes
                // that value in its toast.
                int code = result_code;
                try {
                    int resultCode = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    // the parsed code only counts once the header was read completely
                    code = resultCode;

                    if (code == 1) {
                        // A missing data object makes nowLoginType "visitor" and shows the
                        // message, and no listener is called.
                        JSONObject data = jsObj.optJSONObject("data");
                        WWTProxyConfig.nowLoginType = data != null && data.has("userRegType")
                                ? data.getString("userRegType") : "visitor";
                        if (data != null && !data.equals("") && !data.equals("{}") && !data.equals("[]")){

                            String uid = data.optString("uid");
                            String gameUserid = data.has("userid")
                                    && data.getString("userid") != null
                                    ? data.optString("userid") : "";
                            data.optString("username");
                            String sessionId = data.optString("token");
                            String bindEmail = data.has("bind_email")
                                    && data.getString("bind_email") != null
                                    ? data.getString("bind_email") : "";
                            String sdkToken = data.has("sdk_token")
                                    && data.getString("sdk_token") != null
                                    ? data.getString("sdk_token") : "";
                            String showphone = "";
                            String fbPrivate = data.optString("fb_private");
                            String newuser = data.has("newuser")
                                    ? data.getString("newuser") : "";
                            String bindArray = data.has("bind_array")
                                    ? data.getString("bind_array") : "";
                            // loginType starts as "1" and becomes "3" when an email or a
                            // third-party account is bound. For example, is_bind_email 0 with no
                            // earlier third-party bind keeps "1".
                            String loginType = "1";
                            JSONObject config = data.optJSONObject("config");
                            // Needs the config object; a reply without it throws a
                            // NullPointerException here, which the JSONException catch does not
                            // handle.
                            WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                            WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
                            WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;

                            if (data.has("is_bind_partner_uid")
                                    && data.getInt("is_bind_partner_uid") == 1){
                                WWTProxyConfig.IsBindThirdPlatform = true;
                            }

                            // The success event is labelled "email" when an email is bound and
                            // "visitor" when nothing is bound. When only a third-party account is
                            // bound, no success event is sent.
                            if (WWTProxyConfig.IsbindEmail) {
                                getAPIEventLog("sdk_login_success", uid,null, "email",null);

                            } else if (!WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                                getAPIEventLog("sdk_login_success", uid,null, "visitor",null);
                            }
                            if( WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform) {
                                loginType = "3";
                            }

                            if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                gameToBindResult(uid, 1);
                            }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                                gameToBindResult(uid, 0);
                            }
                            refund(data);
                            // Reports the statistics event "sdk_login_start" with the loginType
                            // chosen above.
                            Map<String,Object> loginTypeMap = new HashMap<>();
                            loginTypeMap.put("loginType", loginType);
                            WwtStatistics.getInstance().setEvent("sdk_login_start", loginTypeMap);

                            // Saves the password as typed, not its hash, together with the
                            // loginType chosen above.
                            UserData userData = saveLocalUserInfo(activity, uid, gameUserid, userName,
                                    password, sessionId, sdkToken, showphone, bindEmail, fbPrivate,
                                    newuser,loginType, bindArray,true);

                            userData.setReview(data.getInt("review"));
                            userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                            userData.setFbBut(config.optInt("fbBut"));
                            userData.setFbHomeUrl(config.optString("fbHome"));

                            if (listener != null) {
                                listener.onFinished(1, userData);
                            }
                        } else {
                            showTips(code, msg);
                        }
                    } else if (code == 1001) {
                        // For a cancelled account the listener hears 1001 only after the dialog
                        // button is tapped.
                        getAPIEventLog("sdk_login_fail",null,null,"visitor_or_email", null);
                        WWTLogUtil.d("账号已注销");
                        String cancelMsg = jsObj.has("msg") ? jsObj.getString("msg") :
                                ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"xb_cancel_account_finish");
                        TipsAlertDialog dialog = new TipsAlertDialog(activity);
                        dialog.setMessage(cancelMsg);
                        dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_tips_button_ok"));
                        dialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                            @Override
                            public void onclick() {
                                if (listener != null) {
                                    WWTLogUtil.d("官方登录失败，账号已注销");
                                    listener.onFinished(1001, null);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        getAPIEventLog("sdk_login_fail",null,null,"visitor_or_email", null);
                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure shows a toast only when a listener is registered: the server
                    // message when there is one, or the unknown-error text with the code when
                    // reading it fails. The listener then gets ERROR_CODE_UNKNOW.
                    getAPIEventLog("sdk_login_fail",null,null,"visitor_or_email", null);
                    if (listener != null) {
                        try {
                            if (jsObj.has("msg")) {
                                showTips(code, jsObj.getString("msg"));
                            }
                        } catch (Exception e1) {
                            String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                            showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ",code：" + code);
                            e1.printStackTrace();
                        }
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
                // An array reply only hides the progress bar; no listener is called.
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * Email registration. The request uses email, code and password; userName is used only for the
     * saved user in bindLoginOrRegister. This method does not set mActivity.
     */
    public static void RegisterEmail(final Activity activity,final String userName, final String email,final String code, final String password){
        getAPIEventLog("sdk_register_before",null,null, "email",null);
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegisterEmail();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createRegisterEmailParams(email, code, password), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("RegisterEmail, jsObj = " + jsObj.toString());
                ProgressBarUtil.hideProgressBar(activity);

                WWTListener.onRegisterEmailListener listener = WWTProxyConfig.getRegisterEmailListener();
                // This local int shadows the String parameter code, which was already used to
                // build the request.
                int code = result_code;
                String msg = null;
                try {
                    code = jsObj.has("code")
                            ? jsObj.getInt("code") : ERROR_CODE_UNET;

                    msg = jsObj.has("msg") ? jsObj.getString("msg"): "";

                    // When isLimitReg is true the message is shown and the method returns without
                    // a fail event or a listener call.
                    boolean isLimitReg = jsObj.has("isLimitReg")?
                            jsObj.optBoolean("isLimitReg") : false;
                    if(isLimitReg){
                        showTips(code,msg);
                        return;
                    }

                    if (code == 1) {
                        // Success goes to bindLoginOrRegister, which reads code and msg from the
                        // reply again.
                        bindLoginOrRegister(jsObj, activity, userName, password, listener);
                    } else {
                        getAPIEventLog("sdk_register_fail",null,null, "email",null);

                        showTips(code, msg);

                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    getAPIEventLog("sdk_register_fail",null,null, "email",null);

                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);

                        if(msg != null && !msg.equals("")){
                            showTips(code, msg);
                        } else {
                            String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                            showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Finishes an email registration as a login. It saves the user with loginType "3" and passes
     * it to the register-email listener. When data is missing only a toast is shown and the
     * listener is not called.
     */
    private static void bindLoginOrRegister(JSONObject jsObj, Activity activity, String userName, String password, WWTListener.onRegisterEmailListener listener ){
        int code = result_code;
        try {
            code = jsObj.has("code")
                    ? jsObj.getInt("code") :ERROR_CODE_UNET;

            JSONObject data = jsObj.optJSONObject("data");
            String msg = jsObj.has("msg") ? jsObj.getString("msg"): "";
            if (data == null || data.equals("") || data.equals("{}") || data.equals("[]")){
                if (msg != null && !msg.equals("")){
                    showTips(code, msg);
                }else{
                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                }
                return;
            }

            WWTProxyConfig.nowLoginType = data.has("userRegType")
                    ? data.getString("userRegType") : "visitor";
            String uid = data.optString("uid");
            String gameUserid = data.has("userid")
                    && data.getString("userid") != null
                    ? data.optString("userid") : "";
            data.optString("username");
            String sessionId = data.optString("token");
            String bindEmail = data.has("bind_email")
                    && data.getString("bind_email") != null
                    ? data.getString("bind_email") : "";
            String sdkToken = data.has("sdk_token")
                    && data.getString("sdk_token") != null
                    ? data.getString("sdk_token") : "";
            String showphone = "";
            String fbPrivate = data.optString("fb_private");
            String newuser = data.has("newuser")
                    ? data.getString("newuser") : "";
            String bindArray = data.has("bind_array")
                    ? data.getString("bind_array") : "";

            // newuser is "" when absent, so the registration events fire only for the exact value
            // "1".
            if (newuser.equals("1")) {
                WwtStatistics.getInstance().setEvent("sdk_register_result_succ");
                getAPIEventLog("sdk_register_success",null,null, "email",null);
            }

            // Needs the config object; a missing one makes the next line throw a
            // NullPointerException.
            JSONObject config = data.optJSONObject("config");
            WWTProxyConfig.IsPullOff = config.optInt("pulloff");
            WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
            WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;
            if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                gameToBindResult(uid, 1);
            }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                gameToBindResult(uid, 0);
            }
            Map<String,Object> loginTypeMap = new HashMap<>();
            // Unlike login, the statistics loginType here is always "3", with no check of the bind
            // flags.
            loginTypeMap.put("loginType", "3");
            WwtStatistics.getInstance().setEvent("sdk_login_start", loginTypeMap);
            refund(data);
            UserData userData = saveLocalUserInfo(activity, uid, gameUserid, userName,
                    password, sessionId, sdkToken, showphone, bindEmail,
                    fbPrivate, newuser,"3", bindArray,true);

            userData.setReview(data.getInt("review"));
            userData.setWapPayRoleLevel(config.optInt("roleLevel"));
            userData.setFbBut(config.optInt("fbBut"));
            userData.setFbHomeUrl(config.optString("fbHome"));

            if (listener != null) {
                listener.onFinished(1, userData);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onFinished(ERROR_CODE_UNKNOW, null);
                String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
            }
            e.printStackTrace();
        }
    }

    /**
     * Account registration. The progress bar opens on the SDK activity unless one is already
     * showing, and the callback hides it through the given activity.
     */
    public static void Register(final Activity activity,final String userName, final String password, final String email){
        mActivity = activity;
        WWTLogUtil.d("wd quick register log, userNameRegister---3");
        if (!ProgressBarUtil.isShow()){
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        getAPIEventLog("sdk_register_before",null,null, "visitor",null);
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegister();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createRegisterParams(userName, password, email), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onRegisterListener listener = WWTProxyConfig.getRegisterLitener();
                int code = result_code;
                String msg = null;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    // msg stays null when absent; showTips then shows nothing.
                    msg = jsObj.has("msg") ? jsObj.getString("msg"): null;
                    if (code == 1){
                        JSONObject data = jsObj.optJSONObject("data");

                        // data must be present on success, since it is dereferenced at once.
                        String uid = data.optString("uid");
                        String gameUserid = data.has("userid") && data.getString("userid") != null ? data.optString("userid") : "";
                        data.optString("username");
                        String sessionId = data.optString("token");
                        String bindEmail = data.has("bind_email") && data.getString("bind_email") != null ? data.getString("bind_email") : "";
                        String sdkToken = data.has("sdk_token") && data.getString("sdk_token") != null ? data.getString("sdk_token") : "";
                        String showphone = "";
                        String fbPrivate = data.optString("fb_private");
                        String newuser = data.has("newuser") ? data.getString("newuser") : "";
                        String bindArray = data.has("bind_array") ? data.getString("bind_array") : "";
                        JSONObject config = data.optJSONObject("config");
                        WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                        WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
                        WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;
                        // Unlike login, only an email bind makes loginType "3"; a third-party bind
                        // does not.
                        String loginType = "1";
                        if( WWTProxyConfig.IsbindEmail ) {
                            loginType = "3";
                        }

                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            gameToBindResult(uid, 1);
                        }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                            gameToBindResult(uid, 0);
                        }

                        refund(data);
                        Map<String,Object> loginTypeMap = new HashMap<>();
                        loginTypeMap.put("loginType", loginType);
                        WwtStatistics.getInstance().setEvent("sdk_login_start", loginTypeMap);
                        UserData userData = saveLocalUserInfo(activity, uid, gameUserid, userName,
                                password, sessionId, sdkToken, showphone, bindEmail,
                                fbPrivate, newuser, loginType, bindArray,true);

                        if (newuser.equals("1")) {
                            WwtStatistics.getInstance().setEvent("sdk_register_result_succ");
                            getAPIEventLog("sdk_register_success",uid,null, "visitor",null);
                        }

                        // Keeps name, uid, the password as entered, and the bound email in
                        // VisitorUserData.cfg. verifyEmailToFindPassword and
                        // verifyBindEmailCodeAndPassword rewrite this record.
                        JSONObject jobj_visitor_info = new JSONObject();
                        jobj_visitor_info.put("visitor_name", userName);
                        jobj_visitor_info.put("visitor_user_id", uid);
                        jobj_visitor_info.put("visitor_password", password);
                        jobj_visitor_info.put("visitor_email", bindEmail);
                        AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg",
                                "visitor_info",jobj_visitor_info.toString(), 0);

                        WWTLogUtil.d("wd quick register log. userName: " + userName + ", uid: " + uid);

                        userData.setReview(data.getInt("review"));
                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));

                        if (listener != null){
                            listener.onFinished(1, userData);
                        }
                    } else {

                        getAPIEventLog("sdk_register_fail",null,null, "visitor",null);

                        showTips(code, msg);

                        if (listener != null){
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {

                    getAPIEventLog("sdk_register_fail",null,null, "visitor",null);
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);

                        if(msg != null && !msg.equals("")){
                            showTips(code, msg);
                        } else {
                            String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                            showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * Resets a password with an email code through createVerifyBindEmailCPParams; type picks the
     * sign. On success the cached visitor record is updated when its email matches, and the
     * listener gets the whole reply.
     */
    public static void verifyEmailToFindPassword(final Activity activity,String uid ,String email,final String code,final String password,final String type){
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriResetPassword();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createVerifyBindEmailCPParams(uid,null,email, code, password,type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("verifyEmailToFindPassword = " + jsObj.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onForgetAccountListener listener = WWTProxyConfig.getForgetAccountListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    if (code == 1){

                        String jsonStr_FromFile = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("VisitorUserData.cfg",
                                "visitor_info", "");
                        if (jsonStr_FromFile != null && !jsonStr_FromFile.equals("")) {
                            try {
                                JSONObject jobj = new JSONObject(jsonStr_FromFile);
                                String user_name = jobj.getString("visitor_name");
                                String user_id = jobj.getString("visitor_user_id");
                                String user_email = jobj.getString("visitor_email");

                                // Only a record whose email equals the requested one gets the new
                                // password. For example, a record with "a@x" is untouched when the
                                // reset was for "b@x".
                                if (user_email != null && user_email.equals(email)) {
                                    JSONObject jobj_visitor_info = new JSONObject();
                                    jobj_visitor_info.put("visitor_name", user_name);
                                    jobj_visitor_info.put("visitor_user_id", user_id);
                                    jobj_visitor_info.put("visitor_password", password);
                                    jobj_visitor_info.put("visitor_email", user_email);
                                    AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg",
                                            "visitor_info",jobj_visitor_info.toString(), 0);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (listener != null) {
                            listener.onFinished(code,jsObj);
                        }

                    } else {
                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Login or bind through a third-party account. The map is turned into a body by
     * createThirdLoginParams, and login_type selects the event labels in sendThirdPlatformEvent.
     */
    public static void ThirdLogin(final Activity activity, Map<String, Object> map) {
        mActivity = activity;
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriThirdlogin();
        final String loginType = (String)map.get("login_type");
        if (loginType != null){
            sendThirdPlatformEvent(loginType,"sdk_login_before",null);
        }
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createThirdLoginParams(map), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("ThirdLogin callBack. jsObj: " + jsObj);
                WWTListener.onThirdLoginListener thirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;

                    WWTLogUtil.d("ThirdLogin callBack. code: " + code);

                    if (code == 1) {
                        // data must be present on success, since it is dereferenced at once.
                        JSONObject data = jsObj.optJSONObject("data");
                        String optype = data.has("optype")? data.getString("optype"): "";
                        WWTProxyConfig.nowLoginType = data.has("userRegType")
                                ? data.getString("userRegType") : "visitor";
                        // A bind reply calls the bind listener with 3 and does nothing more. That
                        // listener must be registered, because it is called without a null check.
                        if (optype != null && !optype.equals("") && optype.equals("is_bind")){
                            WWTListener.onThirdLoginBindListener listener = WWTProxyConfig.getBindThirdLoginListener();
                            listener.onFinished(3);
                        } else {

                            if (WWTProxyConfig.IS_CANCEL) {
                                cancelPlatformAccount(data);
                                return;
                            }
                            if (data.has("is_bind_partner_uid")
                                    && data.getInt("is_bind_partner_uid") == 1){
                                WWTProxyConfig.IsBindThirdPlatform = true;
                            }
                            String uid = data.optString("uid");
                            String gameUserid = data.has("userid") && data.getString("userid") != null ? data.optString("userid") : "";
                            // Reports the event "platform_user_after_succ_event" through the older
                            // log endpoint, in addition to the sdk_login_success event that
                            // follows.
                            WWTHttpUtil.getEventLog("platform_user_after_succ_event", null,null);
                            if (loginType != null){
                                sendThirdPlatformEvent(loginType,"sdk_login_success",uid);
                            }
                            String userName = data.optString("username");
                            String pwd = data.optString("pass");
                            String sessionId = data.optString("token");
                            String status = data.optString("status");
                            String bindEmail = data.has("bind_email") && data.getString("bind_email") != null ? data.getString("bind_email") : "";
                            String sdkToken = data.has("sdk_token") && data.getString("sdk_token") != null ? data.getString("sdk_token") : "";
                            String showphone = "";
                            String fbPrivate = data.optString("fb_private");
                            String newuser = data.has("newuser") ? data.getString("newuser") : "";
                            if ((newuser != null) && !newuser.equals("") && newuser.equals("1")) {
                                WwtStatistics.getInstance().setEvent("sdk_register_result_succ");
                                if (loginType != null){
                                    sendThirdPlatformEvent(loginType,"sdk_register_success",uid);
                                }
                            }

                            String bindArray = data.has("bind_array") ? data.getString("bind_array") : "";

                            // Saved with an empty password. The reply's "pass" is set on the
                            // returned object only afterwards, by setPassword.
                            UserData userData = saveLocalThridUserInfo(activity, uid, gameUserid, userName,
                                    "", sessionId, sdkToken, showphone, bindEmail,
                                    fbPrivate, newuser,loginType, bindArray,true, status);

                            Map<String,Object> loginTypeMap = new HashMap<>();
                            loginTypeMap.put("loginType", loginType);
                            WwtStatistics.getInstance().setEvent("sdk_login_start", loginTypeMap);

                            userData.setReview(data.getInt("review"));

                            JSONObject config = data.optJSONObject("config");

                            userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                            userData.setFbBut(config.optInt("fbBut"));
                            userData.setFbHomeUrl(config.optString("fbHome"));
                            WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                            // These flags are set after the user was saved. A missing config
                            // object throws before them, and the user stays saved anyway.
                            WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
                            WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;
                            if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                gameToBindResult(uid, 1);
                            }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                                gameToBindResult(uid, 0);
                            }
                            refund(data);
                            userData.setPassword(pwd);

                            // Type "2" also keeps the partner uid from the request map and the
                            // returned uid in the preferences file "data". loginType must not be
                            // null here.
                            if (loginType.equals("2")){
                                SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE,"data", "fb_partner_uid",(String)map.get("partner_uid"));
                                SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE,"data", "fb_uid",uid);
                            }

                            if (thirdLoginListener != null) {
                                WWTLogUtil.d("ThirdLogin 第三方登录成功");
                                thirdLoginListener.onFinished(1, userData);
                            }

                        }
                    } else {
                        if (loginType != null){
                            sendThirdPlatformEvent(loginType,"sdk_login_fail",null);
                        }
                        if (code == 1001){
                            WWTLogUtil.d("账号已注销");
                            String msg_xb_cancel_account_finish = jsObj.has("msg") ? jsObj.getString("msg") :
                                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"xb_cancel_account_finish");
                            TipsAlertDialog dialog = new TipsAlertDialog(activity);
                            dialog.setMessage(msg_xb_cancel_account_finish);
                            dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_tips_button_ok"));
                            dialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                                @Override
                                public void onclick() {
                                    if (thirdLoginListener != null) {
                                        WWTLogUtil.d("WWTHttpUtil, ThirdLogin 第三方自动登录失败，账号已注销");
                                        thirdLoginListener.onFinished(1001, null);
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // Code 508 shows a fixed localized text only for type "2"; for other
                            // types it shows nothing. Every non-1001 failure still tells the
                            // listener.
                            if (code == 508){
                                if (loginType.equals("2")){
                                    showTipsforString(ResourcesUtil.getStringFormResouse(activity,"ts_fbloginfail"));
                                }
                            } else {
                                showTips(code, msg);
                            }
                            if (thirdLoginListener != null) {
                                thirdLoginListener.onFinished(code, null);
                            }
                        }

                    }
                } catch (JSONException e) {
                    if (loginType != null){
                        sendThirdPlatformEvent(loginType,"sdk_login_fail",null);
                    }
                    if (thirdLoginListener != null) {
                        thirdLoginListener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Reports the bind state to the game callback as result 33 (bound) or 34 (not bound), with
     * userid and is_bind. The game's result callback must be set, and a JSONException is rethrown
     * unchecked.
     */
    private static void gameToBindResult(String uid, int is_bind){
        try {
            JSONObject param = new JSONObject();
            param.put("userid",uid);
            param.put("is_bind", is_bind);
            if (is_bind == 1) {
                WDSdk.getInstance().getResultCallback().onResult(33, param);
            }else {
                WDSdk.getInstance().getResultCallback().onResult(34, param);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Login by an id the server already knows, using createFBLoginParams. It hides the progress
     * bar but never shows one itself. On success it always sets IsBindThirdPlatform.
     */
    public static void FBLoginByServer(final Activity activity, Map<String, Object> map){
        mActivity = activity;
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriFbloginByServer();
        final String loginType = (String)map.get("login_type");
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createFBLoginParams(map), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onThirdLoginListener thirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                int code = result_code;
                try {

                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        JSONObject data = jsObj.optJSONObject("data");
                        WWTProxyConfig.nowLoginType = data.has("userRegType")
                                ? data.getString("userRegType") : "visitor";
                        if (WWTProxyConfig.IS_CANCEL) {
                            cancelPlatformAccount(data);
                            return;
                        }
                        String uid = data.optString("uid");
                        String gameUserid = data.has("userid") && data.getString("userid") != null ? data.optString("userid") : "";
                        String userName = data.optString("username");
                        String sessionId = data.optString("token");
                        String status = data.optString("status");
                        String bindEmail = data.has("bind_email") && data.getString("bind_email") != null ? data.getString("bind_email") : "";
                        String sdkToken = data.has("sdk_token") && data.getString("sdk_token") != null ? data.getString("sdk_token") : "";
                        String showphone = "";
                        String fbPrivate = data.optString("fb_private");
                        String newuser = data.has("newuser")? data.getString("newuser") : "";
                        String bindArray = data.has("bind_array")? data.getString("bind_array") : "";

                        UserData userData = saveLocalThridUserInfo(activity, uid, gameUserid, userName,
                                "", sessionId, sdkToken, showphone, bindEmail,
                                fbPrivate, newuser,loginType, bindArray,true, status);

                        userData.setReview(data.getInt("review"));
                        // Set after the user is saved and before the bind report, so the game
                        // always hears result 33 on this path when it asked for bind status.
                        WWTProxyConfig.IsBindThirdPlatform = true;
                        JSONObject config = data.optJSONObject("config");
                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));
                        WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                        WWTProxyConfig.IsbindEmail = (data.has("is_bind_email")? data.optInt("is_bind_email"):0) == 1;
                        WWTProxyConfig.IsopenBindEmail = (data.has("is_pop")? data.optInt("is_pop"):0) == 1;
                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            gameToBindResult(uid, 1);
                        }else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                            gameToBindResult(uid, 0);
                        }
                        refund(data);
                        if (thirdLoginListener != null) {
                            WWTLogUtil.d("ThirdLogin uid登录方式 第三方登录成功");
                            thirdLoginListener.onFinished(1, userData);
                        }

                    } else {

                        // Same 508 handling as ThirdLogin: the fixed text is shown only for type
                        // "2".
                        if (code == 508){
                            if (loginType.equals("2")){
                                showTipsforString(ResourcesUtil.getStringFormResouse(activity,"ts_fbloginfail"));
                            }
                        } else {
                            showTips(code, msg);
                        }

                        if (thirdLoginListener != null) {
                            thirdLoginListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {

                    if (thirdLoginListener != null) {
                        thirdLoginListener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Confirms a pending account cancellation only when the reply's uid and username equal the
     * current user's uid and passport. A mismatch shows a toast with code -1 and leaves IS_CANCEL
     * set, so the next successful login comes back here.
     */
    private static void cancelPlatformAccount(JSONObject data){
        if(WWTProxyConfig.IS_CANCEL){
            String uid = data.optString("uid");
            String userName = data.optString("username");
            // Needs a current user, since getUserData() is dereferenced.
            if(uid != null && uid.equals(WWTProxyConfig.getInstance().getUserData().getUid())
                    && userName != null && userName.equals(WWTProxyConfig.getInstance().getUserData().getPassport())) {
                WWTProxyConfig.IS_CANCEL = false;
                WDSdk.getInstance().accountCancel(uid);
            } else {
                String certificate_fail = ResourcesUtil.getStringFormResouse(mActivity,"xb_certificate_fail");
                showTips(-1, certificate_fail);
            }
        }
    }

    /**
     * SDK将参数传给响应方，返回订单号
     */
    public static void getOrder(Activity activity, String uid, WDRoleParam wdRoleParam,WDPayParam param) {

        // Host index 1 serves payment and config requests. On success the listener gets only the
        // data object; on failure it gets null after the toast.
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriOrder();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createOrderIdParams(uid, wdRoleParam,param), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getorder = " + jsObj.toString());
                WWTListener.onOrderListener listener = WWTProxyConfig.getOrderListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        if (listener != null) {
                            JSONObject data = jsObj.optJSONObject("data");
                            listener.onFinished(code, data);
                        }
                    } else {

                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    public static void getTPPayChannel(Activity activity, String uid, String channel, String orderID, String itemID) {
        // The channel is put both in the query string and in the body. For example, channel "c"
        // gives a URL ending in "?channel=c".
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriPayChannel() + "?channel=" + channel;
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createPayChannelParams(uid, channel, orderID, itemID), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getTPPayChannel = " + jsObj.toString());
                WWTListener.onThirdPartyPayChannelListener listener = WWTProxyConfig.getTPPayChannelListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        // data must be present on success, since has is called on it without a
                        // null check.
                        JSONObject data = jsObj.optJSONObject("data");
                        if (data.has("transaction_url")){
                            data.getString("transaction_url");
                        }

                        if (listener != null) {
                            listener.onFinished(code, data);
                        }
                    } else {

                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);

                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW,msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    public static void getBindEmailCode(String email, String type){
        // Asks the server to send an email code. The listener gets only the code and never the
        // reply. On failure the listener is called before the toast is shown.
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriEmailGetcode();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createGetBindEmailCodeParams(email, type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getBindEmailCode = " + jsObj.toString());
                WWTListener.onGetBindEmailCodeListener listener = WWTProxyConfig.getGetBindEmailCodeListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    if (code == 1) {
                        if (listener != null){
                            listener.onFinished(code, null);
                        }
                    } else {
                        if (listener != null){
                            listener.onFinished(code, null);
                        }
                        showTips(code, msg);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Binds an email with a code and a password. On success it reports result 33 to the game when
     * asked, rewrites the cached visitor record with the new email and password, and finishes in
     * bindEmail. On failure it reports 34.
     */
    public static void verifyBindEmailCodeAndPassword(final Activity activity, final String uid,final String userName, final String eMail, final String code, final String password, final String type){
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUrlBindEmail();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createVerifyBindEmailCPParams(uid, userName ,eMail, code, password, type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("verifyBindEmailCode = " + jsObj.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onVerifyEmailCPListener listener = WWTProxyConfig.getVerifyEmailCPListener();
                // This local int shadows the String parameter code, which was already used in the
                // request.
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    if (code == 1) {
                        String sdkToken;
                        if (WWTProxyConfig.IS_GAME_TO_BIND) {
                            gameToBindResult(uid, 1);
                        }

                        JSONObject data;
                        if (jsObj.has("data")) {
                            data = jsObj.getJSONObject("data");
                        }else{
                            data = new JSONObject();
                        }

                        // An empty sdk token is used when the reply has none, and it replaces the
                        // saved user's token in bindEmail.
                        sdkToken = data.has("sdk_token") ? data.getString("sdk_token") : "";
                        WWTProxyConfig.nowLoginType = data.has("userRegType")
                                ? data.getString("userRegType") : "visitor";
                        JSONObject jobj_visitor_info = new JSONObject();
                        jobj_visitor_info.put("visitor_name", userName);
                        jobj_visitor_info.put("visitor_user_id", uid);
                        jobj_visitor_info.put("visitor_password", password);
                        jobj_visitor_info.put("visitor_email", eMail);
                        AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg",
                                "visitor_info",jobj_visitor_info.toString(), 0);

                        bindEmail(jsObj, activity, eMail, password, sdkToken, code, listener);

                    } else {
                        if (WWTProxyConfig.IS_GAME_TO_BIND) {
                            gameToBindResult(uid, 0);
                        }
                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Saves the last user again with the new email, the new password, the new sdk token and
     * loginType "3". Review, role level and the fb values are copied from the last saved user.
     * getLastUserData must not be null.
     */
    private static void bindEmail(JSONObject jsObj,Activity activity, String eMail, String password, String sdkToken,
                                  int code, WWTListener.onVerifyEmailCPListener listener){
        UserData data = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();

        UserData userData = saveLocalUserInfo(activity,data.getUid(), data.getUserid(),
                data.getNickname(), password, data.getSessionid(), sdkToken, "", eMail,
                data.getFb_private(),data.getNewuser(), "3", data.getBind_array(), true);
        userData.setReview(data.getReview());
        userData.setWapPayRoleLevel(data.getUser_roleLevel());
        userData.setFbBut(data.getFbBut());
        userData.setFbHomeUrl(data.getFbHomeUrl());
        WWTProxyConfig.IsbindEmail = true;

        if (listener != null) {
            // The listener gets the reply's code, which is always 1 on this path, and the whole
            // reply.
            listener.onFinished(code, jsObj);
        }
    }

    /**
     * Checks a name and password pair. A failure sends the statistics event and an API event with
     * the current user's uid, so a current user must exist.
     */
    public static void verifyAccount(Activity activity, String userName, String password){
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriVerifyAccount();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createVerifyAccountParams(userName, password), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("verifyAccount = " + jsObj.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onVerifyAccountListener listener = WWTProxyConfig.getVerifyAccountListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    if (code == 1) {
                        if (listener != null) {
                            listener.onFinished(code, jsObj);
                        }
                    } else {
                        WwtStatistics.getInstance().setEvent("security_verification_failed");
                        WWTHttpUtil.getAPIEventLog("security_verification_failed",WWTProxyConfig.getInstance().getUserData().getUid(),null,null,null);

                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * GET request to a full URL given by the caller, with no signed body. Every non-null listener
     * in the list hears the result.
     */
    public static void customerGetPoint(String url) {

        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, url, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj){
                WWTLogUtil.d("customerGetPoint = " + jsObj.toString());
                List<WWTListener.onCustomerGetPointListener> listeners = WWTProxyConfig.getCustomerGetPointListenerList();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";

                    JSONObject data = jsObj.has("data") ? jsObj.optJSONObject("data") : null;

                    // A reply without data shows the message and returns before the code is
                    // checked, so no listener hears about it, whether it is a failure or a
                    // success.
                    if (data == null || data.equals("") || data.equals("{}") || data.equals("[]")){
                        showTips(code,msg);
                        return;
                    }

                    if (code == 1) {
                        if (listeners != null && listeners.size() != 0 ){
                            for (WWTListener.onCustomerGetPointListener listener:listeners) {
                                if(listener != null)
                                    listener.onFinished(code,data);
                            }
                        }


                    } else {
                        if (listeners != null && listeners.size() != 0 ){
                            for (WWTListener.onCustomerGetPointListener listener:listeners) {
                                if(listener != null)
                                    listener.onFinished(code,null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (listeners != null && listeners.size() != 0 ){
                        for (WWTListener.onCustomerGetPointListener listener:listeners) {
                            if(listener != null)
                                listener.onFinished(ERROR_CODE_UNKNOW,null);
                        }
                    }
                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * SDK将参数传给响应方，返回订单状态
     */
    public static void checkOrderIdStatus(final Activity activity, final String gid, String orderid) {
        // Queries an order's status. orderid is sent; gid is never sent and is only passed back to
        // the listener so the caller can match replies.
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriQueryOrderstatus();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createCheckOrderIdParams(orderid), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTListener.onCheckOrderListener listener = WWTProxyConfig.getCheckOrderListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        if (listener != null) {
                            listener.onFinished(code, gid, jsObj);
                        }
                    } else {

                        showTips(code, msg);
                        if (listener != null) {
                            listener.onFinished(code, gid, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(ERROR_CODE_UNKNOW, gid, null);
                        String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                        showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    //google内购预请求
    public static void getGoogleGamePre(String packageName,String productId,String uid , String server_id,String token, final WWTListener.onGooglePayListener listener )  {
        // Pre-purchase request. The listener gets the code and the whole reply with no toasts.
        // Without a listener the reply is dropped, and a parse failure is only printed.
        String url = WWTProxyConfig.getHost(1)+WWTProxyConfig.getUriGooglePayPre();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createGooglePayPreParams(packageName, productId, uid,  server_id,token), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    //google游戏内购
    public static void getGoogleGamePay( String uid,String orderId,String outOrderId , String server_id,String packageName, float money,String currency, String productId, String token, final WWTListener.onGooglePayListener listener )  {
        // Verifies a purchase and passes the reply through unchanged. The reply is also written to
        // the Android log under the tag "TAG".
        String url = WWTProxyConfig.getHost(1)+WWTProxyConfig.getUriGooglePay();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createGooglePayParams(uid, orderId, outOrderId,  server_id,packageName,productId,money,currency,token), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                Log.d("TAG", "getGoogleGamePay,测试测试===============jsObj："+jsObj);
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void callBack(JSONArray jsArr){
                Log.d("TAG", "getGoogleGamePay,测试测试===============paramJSONObject："+jsArr);
            }
        });
    }

    //samsung内购
    public static void getSamsungPay( String uid, String orderId, String outOrderId,String serverId, String packageName, String productId,String purchaseId, String extend, final WWTListener.onSamsungPayListener listener )  {
        // Same pass-through handling as getGoogleGamePay, using the body from
        // createSamsungPayParams.
        String url = WWTProxyConfig.getHost(1)+WWTProxyConfig.getUriSamsungPay();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createSamsungPayParams(uid, orderId, outOrderId,  serverId,packageName,productId,purchaseId,extend), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendSamsungPaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void callBack(JSONArray jsArr){
            }
        });
    }

    //oneStore内购
    public static void getOneStorePay( String uid, String orderId, String outOrderId,String serverId, String packageName, String productId,String purchaseToken,String extra, final WWTListener.onOneStorePayListener listener )  {
        // The host comes from PlatformConfig key "ONESTORE_HOST", with a built-in default, instead
        // of getHost(1).
        String url = PlatformConfig.getInstance().getData("ONESTORE_HOST", "https://sdk.vendor.example")+WWTProxyConfig.getUriOneStorePay();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createOnesPayParams(uid, orderId, outOrderId,  serverId,packageName,productId,purchaseToken,extra), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendOneStorePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void callBack(JSONArray jsArr){
            }
        });
    }
    //华为内购
    public static void getHuaweiGamePay(String uid,String orderId,String productId,String purchaseToken, final WWTListener.onHuaweiPayListener listener )  {
        // Uses the general pay URI with a fixed channel query on host 1, and passes the reply to
        // the listener as it is.
        String url = WWTProxyConfig.getHost(1)+WWTProxyConfig.getUriPay()+"?channel=huawei";
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createHuaweiPayParams(uid,orderId,productId,purchaseToken), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendHuaweiGamePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    public static void getOfficialAccount(final Activity activity){
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getCreateAccount();
        // Shown on the SDK activity unless one is already showing; the array callback hides it
        // through the given activity instead.
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, getAccountParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                WWTListener.onTsAccountListener listener = WWTProxyConfig.getTsAccountListener();
                int code = result_code;
                try {
                    WWTLogUtil.d("WWTHttpsUtil:createAccount. result: " + jsObj);
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        JSONObject data = jsObj.optJSONObject("data");
                        refund(data);
                        if (listener != null) {
                            listener.onFinished(code, jsObj);
                        }
                    } else {
                        // On failure only the message is shown; the account listener is not
                        // called.
                        showTips(code, msg);
                    }
                } catch (Exception e) {
                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * Sends an event with the body from the three-argument getEventLogParams. ext1 replaces the
     * default when non-null. Each extra entry is written last, so it can overwrite any field,
     * including time or sign.
     */
    public static void getAPIEventLog( String event,String uid, WDRoleParam wrp, String ext1, Map<String, String> extra) {
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();
        JSONObject object = getEventLogParams(event,uid,wrp);
        try {
            if (ext1 != null) {
                object.put("ext1", ext1);
            }
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it reaches the caller before any request
            // is sent.
            throw new RuntimeException(e);
        }
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, object, true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try{
                    WWTLogUtil.d("event = "+ event+ " jsObj = " + jsObj);
                }catch (Exception e){
                    e.printStackTrace();
                    WWTLogUtil.d("event = "+ event+ " jsObj = " + jsObj);
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
                // An array reply triggers one extra "sdk_login_before" event with ext2 "auto".
                // That extra call carries ext2 "auto" itself, so an array reply to it returns here
                // and the chain stops after one extra request.
                if (extra != null && "auto".equals(extra.get("ext2"))) {
                    return;
                }
                Map<String,String> map = new HashMap<>();
                map.put("ext2","auto");
                WWTHttpUtil.getAPIEventLog("sdk_login_before",null, null,"google",map);
            }
        });
    }

    /**
     * Turns a login_type code into the ext1 label of the event. Codes not listed send nothing, and
     * a null platform throws, which is why the callers check for null first.
     */
    public static void sendThirdPlatformEvent(String platform,String event,String uid){
        switch (platform){
            case "2":
                getAPIEventLog(event,uid,null, "facebook",null);
                break;
            case "6":
                // For type "6" the before, success, fail and register-success events also get ext2
                // "auto" or "manual" from isAutoGoogleLogin. For example, a success with that flag
                // false sends ext2 "manual".
                if ("sdk_login_before".equals(event) && WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","auto");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_login_before".equals(event) && !WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","manual");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_login_success".equals(event) && WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","auto");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_login_success".equals(event) && !WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","manual");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_login_fail".equals(event) && WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","auto");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_login_fail".equals(event) && !WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","manual");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_register_success".equals(event) && WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","auto");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else if ("sdk_register_success".equals(event) && !WWTProxyConfig.isAutoGoogleLogin){
                    Map<String,String> map = new HashMap<>();
                    map.put("ext2","manual");
                    WWTHttpUtil.getAPIEventLog(event, uid, null,"google",map);
                }else {
                    // Any other event for type "6" is sent with the label only and no ext2.
                    getAPIEventLog(event,uid,null, "google",null);
                }
                break;
            case "7":
                getAPIEventLog(event,uid,null, "navergame",null);
                break;
            case "8":
                getAPIEventLog(event,uid,null, "kakao",null);
                break;
            case "9":
                getAPIEventLog(event,uid,null, "apple",null);
                break;
            case "10":
                getAPIEventLog(event,uid,null, "huawei",null);
                break;
        }
    }

    /**
     * Sends an event through the six-argument builder. Note that a given role replaces ext3 there.
     * The reply is only logged.
     */
    public static void getEventLog( String event,String uid, WDRoleParam wrp, String ext1,String ext2,String ext3) {
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();

        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, getEventLogParams(event,uid,wrp,ext1,ext2,ext3), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try{
                    WWTLogUtil.d("event = "+ event+ " jsObj = " + jsObj);
                }catch (Exception e){
                    e.printStackTrace();
                    WWTLogUtil.d("event = "+ event+ " jsObj = " + jsObj);
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Three-argument form, in which an empty uid falls back to the current user's uid. Unlike
     * getAPIEventLog it adds no ext fields.
     */
    public static void getEventLog( String event,String uid,WDRoleParam wdRoleParam) {
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();

        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, getEventLogParams(event,uid,wdRoleParam), true, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                try{

                    WWTLogUtil.d("event = " + event + " jsObj = " + jsObj);
                }catch (Exception e){
                    e.printStackTrace();
                    WWTLogUtil.d("event = "+ event+ " jsObj = " + jsObj);
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    public static void getHostUrl(final int hostType) {
        // GET to the address in PlatformConfig key "HOST_URL" ("" when missing). hostType 0
        // answers the login-host listener and 1 the pay-host listener; any other value only shows
        // messages.
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, PlatformConfig.getInstance().getData("HOST_URL", ""), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getHostUrl = " + jsObj.toString());
                WWTListener.onTsLoginHostListener listenerLogin = null;
                WWTListener.onTsPayHostListener listenerPay = null;
                switch (hostType){
                    case 0:
                        listenerLogin = WWTProxyConfig.getLoginHostListener();
                        break;
                    case 1:
                        listenerPay = WWTProxyConfig.getPayHostListener();
                        break;

                }
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        isOpenNetWorkDialog = false;
                        if (listenerLogin != null) {
                            listenerLogin.onFinished(code, jsObj);
                        }
                        if (listenerPay != null) {
                            listenerPay.onFinished(code, jsObj);
                        }
                    } else {
                        // A reply without a code counts as no network. The exit dialog opens once,
                        // and only while no user is logged in.
                        if (code == ERROR_CODE_UNET && !isOpenNetWorkDialog && !WDSdk.getInstance().isLogin()){
                            isOpenNetWorkDialog = true;
                            showDialogNotNetwork();
                        }
                        // Messages are shown only for real server codes; the no-network case is
                        // left to the dialog.
                        if (code != ERROR_CODE_UNET) {
                            showTips(code, msg);
                        }
                        if (listenerLogin != null){
                            listenerLogin.onFinished(code, null);
                        }
                        if (listenerPay != null){
                            listenerPay.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    if (listenerLogin != null) {
                        listenerLogin.onFinished(ERROR_CODE_UNKNOW, null);
                    }
                    if (listenerPay != null) {
                        listenerPay.onFinished(ERROR_CODE_UNKNOW, null);
                    }
                    // While the no-network dialog is open, the unknown-error toast is skipped so
                    // the two do not stack.
                    if (isOpenNetWorkDialog) return;
                    String msg_unknownerror = ResourcesUtil.getStringFormResouse(mActivity,"ts_unknownerror");
                    showTips(ERROR_CODE_UNKNOW, msg_unknownerror + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {

            }
        });
    }

    /**
     * Tells the user there is no network, on mActivity when set, else on the SDK activity. Its
     * button ends the app: it clears the guard, finishes mActivity, kills the process and calls
     * System.exit.
     */
    public static void showDialogNotNetwork(){
        Activity activity = WDSdk.getInstance().getActivity();
        if (mActivity != null)
            activity = mActivity;

        if (activity != null) {
            TipsAlertDialog dialog = new TipsAlertDialog(activity);
            dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"xb_not_network"));
            dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_sure"));
            dialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                @Override
                public void onclick() {
                    isOpenNetWorkDialog = false;
                    if (mActivity != null){
                        mActivity.finish();
                    }

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the user object with userName for both name fields, saves it through AppUtil, records
     * it in the login-user cache, and only then makes it the current user.
     */
    public static UserData saveLocalUserInfo(Activity activity, String uid, String gameUserid, String userName,
            String password, String sessionId, String sdkToken, String showphone, String bindEmail,
            String fbPrivate, String newuser, String loginType, String bindArray, boolean isSaveFile) {

        UserData userDataParamCached = new UserData(uid, gameUserid, userName, userName, password, sessionId, sdkToken,
                showphone, bindEmail, fbPrivate, newuser, loginType, bindArray, isSaveFile);

        // 保存用户数据
        AppUtil.getInstance(activity).saveAllUserData(userDataParamCached);
        UserDateCacheUtil.saveLoginUser(activity, uid, userName,password, bindArray, false);
        WWTProxyConfig.getInstance().setUserData(userDataParamCached);

        return userDataParamCached;
    }

    /**
     * Third-party variant. It writes the login cache first, with the login type and status, then
     * makes the user current, then saves it through AppUtil.
     */
    public static UserData saveLocalThridUserInfo(Activity activity, String uid,String gameUserid, String userName,
                                               String password, String sessionId,String sdkToken, String showphone,String bindEmail,
                                                  String fbPrivate, String newuser,String loginType, String bindArray, boolean isSaveFile, String status){
        UserDateCacheUtil.saveThirdLoginUser(activity, uid, loginType, sessionId, userName, bindArray, status);

        UserData userDataParam = new UserData(uid, gameUserid, userName, userName, password, sessionId, sdkToken, showphone,
                bindEmail,fbPrivate, newuser, loginType, bindArray, isSaveFile);
        WWTProxyConfig.getInstance().setUserData(userDataParam);
        AppUtil.getInstance(activity).saveAllUserData(userDataParam);
        return userDataParam;
    }

    /**
     * First-purchase check body. The sign covers gameid, uid, roleid and time, and the game id is
     * also sent as "gameId".
     */
    public static JSONObject checkRoleFirstPayParams(String uid, String roleid){
        String timestamp = System.currentTimeMillis() + "";
        String gameid = WWTProxyConfig.getGameId();
        String key = WWTProxyConfig.getSecretKey();
        JSONObject jsObj = jsonParam("","0");
        try {
            jsObj.put("gameId",gameid);
            jsObj.put("uid",uid);
            jsObj.put("roleid",roleid);
            jsObj.put("time",timestamp);
            jsObj.put("sign", StringUtil.MD5(gameid + "yah$" + uid + "yah$"
                    + roleid + "yah$" + timestamp + "@" + key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Shows nothing when the message is null or empty, or when there is no SDK activity. Code 514
     * opens the frozen-account dialog in place of a toast, and the message text is then not shown.
     */
    public static void showTips(int code, String msg) {
        if (msg == null || msg.equals("") || WDSdk.getInstance().getActivity() == null) return;
        if (code == 514) {
            showAlertDialog();
        } else {
            ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
        }
    }

    /**
     * Unlike showTips, it does not check for an empty message, and there is no code-based dialog.
     */
    public static void showTipsforString(String msg) {
        if (WDSdk.getInstance().getActivity() == null) return;
        ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
    }

    /**
     * Frozen-account notice, shown on mActivity when set, else on the SDK activity. Its button
     * listener does nothing.
     */
    public static void showAlertDialog(){
        Activity activity = WDSdk.getInstance().getActivity();
        if (mActivity != null)
            activity = mActivity;

        if (activity != null) {
            TipsAlertDialog dialog = new TipsAlertDialog(activity);
            dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"xb_freeze_account"));
            dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_tips_button_ok"));
            dialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                @Override
                public void onclick() {

                }
            });
            dialog.show();
        }
    }

    public static void getAgeAppropriateConfig(final WWTListener.onAgeAppropriateListener listener) {
        // Fetches the age-rating config from host 1 and passes the code and the whole reply to the
        // listener, with no toasts.
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriAgeAppropriate();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createAgeAppropriateParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getAgeAppropriateConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    public static JSONObject createAgeAppropriateParams() {
        // Only game id, time and a sign over the two.
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            paramJSONObject.put("gameid", gameId);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    /**
     * Fetches the customer-service config and passes the reply through, as getAgeAppropriateConfig
     * does.
     */
    public static void getUriCustomerServiceConfig(String uid, String roleid, String serverid, String servername, String rolename,final WWTListener.onCustomerServiceListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriCustomerService();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createCustomerServiceParams(uid, roleid, serverid,servername,rolename), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getUriCustomerServiceConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    /**
     * Sends fixed "from" "game" and "channel" 1 (as a number) along with the role details. The
     * sign covers only gameId, uid and time.
     */
    public static JSONObject createCustomerServiceParams(String uid, String roleid, String serverid, String servername, String rolename) {
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            paramJSONObject.put("gameid", gameId);
            paramJSONObject.put("uid", uid);
            paramJSONObject.put("server_id", serverid);
            paramJSONObject.put("role_id", roleid);
            paramJSONObject.put("server_name", servername);
            paramJSONObject.put("role_name", rolename);
            paramJSONObject.put("from", "game");
            paramJSONObject.put("channel", 1);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + uid + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    /**
     * Asks for the current user's bind status and passes the code and reply to the listener.
     */
    public static void onUserBindCheck(final WWTListener.onUserBindCheckListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUserBindStatus();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, createUserBindCheckParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    public static JSONObject createUserBindCheckParams() {
        // The uid comes from the current user, or "" when there is none, and it is both sent and
        // signed.
        UserData user = WWTProxyConfig.getInstance().getUserData();
        String uid = "";
        if (user != null){
            uid = user.getUid();
        }
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            paramJSONObject.put("gameid", gameId);
            paramJSONObject.put("uid", uid);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + uid + "yah$" + timestamp + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    public static void getGSCountdownConfig(final WWTListener.onGSCountdownListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getGSCountdown();
        // Uses postResult rather than sendForm; the reply is passed through unchanged.
        new WWTHttpApi().postResult(url, createGSCountdownParams(), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getGSCountdownConfig Success : callBack = " + jsObj);
                try {

                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getGSCountdownConfig Success : gameId = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    public static JSONObject createGSCountdownParams(){
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            paramJSONObject.put("gameid", gameId);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
            WWTLogUtil.d("getGSCountdownConfig, createGSCountdownParams : gameid = " + gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    public static void getCommunityConfig(final WWTListener.onCommunityListener listener) {
        // Same pattern as getGSCountdownConfig, for the community config.
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getCommunity();
        new WWTHttpApi().postResult(url, createCommunityParams(), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getCommunityConfig Success : callBack = " + jsObj);
                try {
                    int code = jsObj.has("code") ? jsObj.getInt("code") : ERROR_CODE_UNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getCommunityConfig Success : gameId = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }

    public static JSONObject createCommunityParams(){
        String timestamp = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject paramJSONObject = jsonParam("","0");
        try {
            paramJSONObject.put("gameid", gameId);
            paramJSONObject.put("time", timestamp);
            paramJSONObject.put("sign", StringUtil.MD5(gameId + "yah$" + timestamp + "@" + secretKey));
            WWTLogUtil.d("getCommunityConfig, createCommunityParams : gameid = " + gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }

    /**
     * Heartbeat body built on jsonParam("SDKInit"), so it includes the install flag. It has no
     * time and no sign. The uid comes from the current user, or "" when there is none.
     */
    public static JSONObject createHeartbeatParams(String token) {
        UserData user = WWTProxyConfig.getInstance().getUserData();
        String uid = "";
        if (user != null){
            uid = user.getUid();
        }
        JSONObject jsObj = jsonParam("SDKInit","0");

        try {
            jsObj.put("uid", uid);
            jsObj.put("gameid", WWTProxyConfig.getGameId());
            // Overwrites jsonParam's partner_type with the value from getPartnerId, a different
            // getter from the getPartnerType used there.
            jsObj.put("partner_type", WWTProxyConfig.getPartnerId());
            jsObj.put("sdk_token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj;
    }

    private static void refund(JSONObject data){
    }

    /**
     * Callback for init. onSuccess gets the whole reply when the code is 1. onFaile gets the
     * server message, possibly "", or a fixed text when the reply cannot be parsed.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject jsObj);
        void onFaile(String errorInfo);
    }

    /**
     * Callback for quickLogin. success runs after the global login listener. failed runs for a
     * null reply, a failure code, a parse error, or after the cancelled-account dialog is
     * dismissed.
     */
    public interface QuickLoginListener{
        void failed();
        void success();
    }
}
