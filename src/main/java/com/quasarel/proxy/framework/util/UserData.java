/*
 * Holds the logged-in account's identifiers, credentials, session data and a few numeric flags,
 * and converts them to and from a JSONObject so the whole record can be stored as text and
 * rebuilt. toJson writes every field under a key equal to the field name, and fromJson reads the
 * same keys back, so a field added or renamed must be changed in both. Only password, review,
 * user_roleLevel, wapPayRoleLevel, fbBut and fbHomeUrl can change after construction.
 */
package com.quasarel.proxy.framework.util;

import org.json.JSONObject;

/**
 * 登录用户信息，可存为JSON（AppUtil 保存在本地）
 */
public class UserData {
    private String uid;
    private String userid;
    private String passport;
    private String nickname;
    private String password;
    private String sessionid;
    private String sdkToken;
    private String showphone;
    private String bindEmail;
    private String fb_private;
    private String newuser;
    private String accountType;
    private String bind_array;
    private boolean isSaveFile;
    private int review;
    private int user_roleLevel;
    private int wapPayRoleLevel;
    private int fbBut;
    /**
     * Starts as an empty string rather than null, so an object that never had its URL set still
     * writes a fbHomeUrl entry.
     */
    private String fbHomeUrl = "";

    /**
     * Parameter names differ from the field names: gameUserid goes to userid, userName to
     * passport, loginType to accountType and bindArray to bind_array; the int fields are left at 0
     * and fbHomeUrl at its empty default.
     */
    public UserData(String uid, String gameUserid, String userName, String nickname, String password, String sessionId, String sdkToken, String showphone, String bindEmail, String fbPrivate, String newuser, String loginType, String bindArray, boolean isSaveFile) {
        this.uid = uid;
        this.userid = gameUserid;
        this.passport = userName;
        this.nickname = nickname;
        this.password = password;
        this.sessionid = sessionId;
        this.sdkToken = sdkToken;
        this.showphone = showphone;
        this.bindEmail = bindEmail;
        this.fb_private = fbPrivate;
        this.newuser = newuser;
        this.accountType = loginType;
        this.bind_array = bindArray;
        this.isSaveFile = isSaveFile;
    }

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassport() {
        return passport;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public String getFb_private() {
        return fb_private;
    }

    public String getNewuser() {
        return newuser;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBind_array() {
        return bind_array;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getUser_roleLevel() {
        return user_roleLevel;
    }

    public void setUser_roleLevel(int user_roleLevel) {
        this.user_roleLevel = user_roleLevel;
    }

    public void setWapPayRoleLevel(int wapPayRoleLevel) {
        this.wapPayRoleLevel = wapPayRoleLevel;
    }

    public int getFbBut() {
        return fbBut;
    }

    public void setFbBut(int fbBut) {
        this.fbBut = fbBut;
    }

    public String getFbHomeUrl() {
        return fbHomeUrl;
    }

    public void setFbHomeUrl(String fbHomeUrl) {
        this.fbHomeUrl = fbHomeUrl;
    }

    /**
     * An exception while filling is only printed, and the partly filled object is still returned.
     * A string field that is null is left out, because JSONObject.put with a null value removes
     * the key instead of storing it.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("userid", userid);
            obj.put("passport", passport);
            obj.put("nickname", nickname);
            obj.put("password", password);
            obj.put("sessionid", sessionid);
            obj.put("sdkToken", sdkToken);
            obj.put("showphone", showphone);
            obj.put("bindEmail", bindEmail);
            obj.put("fb_private", fb_private);
            obj.put("newuser", newuser);
            obj.put("accountType", accountType);
            obj.put("bind_array", bind_array);
            obj.put("isSaveFile", isSaveFile);
            obj.put("review", review);
            obj.put("user_roleLevel", user_roleLevel);
            obj.put("wapPayRoleLevel", wapPayRoleLevel);
            obj.put("fbBut", fbBut);
            obj.put("fbHomeUrl", fbHomeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static UserData fromJson(JSONObject obj) {
        // The opt readers turn a missing key into an empty string, false or 0, so a record saved
        // before a field existed still loads; for example a null nickname, dropped by toJson,
        // comes back here as an empty string rather than null.
        UserData user = new UserData(obj.optString("uid"), obj.optString("userid"), obj.optString("passport"), obj.optString("nickname"), obj.optString("password"), obj.optString("sessionid"), obj.optString("sdkToken"), obj.optString("showphone"), obj.optString("bindEmail"), obj.optString("fb_private"), obj.optString("newuser"), obj.optString("accountType"), obj.optString("bind_array"), obj.optBoolean("isSaveFile"));
        // The numeric fields are assigned directly because the constructor takes none of them.
        user.review = obj.optInt("review");
        user.user_roleLevel = obj.optInt("user_roleLevel");
        user.wapPayRoleLevel = obj.optInt("wapPayRoleLevel");
        user.fbBut = obj.optInt("fbBut");
        user.fbHomeUrl = obj.optString("fbHomeUrl");
        return user;
    }

    @Override
    public String toString() {
        // Only uid and passport are printed, so logging this object leaves out the password,
        // session id and tokens.
        return "UserData{uid=" + uid + ", account=" + passport + "}";
    }
}
