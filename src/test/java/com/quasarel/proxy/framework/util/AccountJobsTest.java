/*
 * Drives WWTHttpUtil's account calls against the VendorServer started by SdkTestBase and checks
 * what reaches the WWTProxyConfig listeners, the toast, tips dialogs and the stored user files.
 * Every listener set in listen funnels into rec, so got is one queue of code and data pairs; next
 * waits for the oldest and removes it, and ok and fails read it as success (code 1) or as an error
 * with its toast. Requests answer off the main thread, so each check waits through waitFor before
 * reading.
 */
package com.quasarel.proxy.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.quasarel.SdkTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.stub.SignInStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** WWTHttpUtil's account jobs against the vendor-server stand-in, started as the game does. */
public class AccountJobsTest extends SdkTestBase {
    /**
     * Login types in the order that third's provider and token-key arrays follow: index 0 is "2"
     * with facebook, index 5 is "10" with huawei.
     */
    private static final List<String> TYPES = Arrays.asList("2", "6", "7", "8", "9", "10");
    /**
     * Filled by rec from every listener; tests expect it empty when nothing should have answered
     * yet.
     */
    private final List<Object[]> got = new ArrayList<>();
    /**
     * Set by the quick-login and activation callbacks to "ok" or "failed"; a test nulls it before
     * a call it waits on.
     */
    private String outcome;

    private void rec(int code, Object data) {
        got.add(new Object[]{code, data});
    }

    private final WWTHttpUtil.QuickLoginListener quick = new WWTHttpUtil.QuickLoginListener() {
        public void failed() { outcome = "failed"; }
        public void success() { outcome = "ok"; }
    };

    private final WWTHttpUtil.SuccessCallback activeCb = new WWTHttpUtil.SuccessCallback() {
        public void onSuccess(JSONObject jsObj) { outcome = "ok"; }
        public void onFaile(String errorInfo) { outcome = "failed"; }
    };

    @Before
    public void listen() {
        // Both static flags are set to false before every test so no value from a previous test
        // applies.
        WWTProxyConfig.IS_CANCEL = false;
        WWTProxyConfig.IS_GAME_TO_BIND = false;
        WWTProxyConfig.setActiveListener(this::rec);
        WWTProxyConfig.setLoginListener(this::rec);
        WWTProxyConfig.setRegisterLitener(this::rec);
        WWTProxyConfig.setThirdLoginListener(this::rec);
        // This listener passes only a code, so its data is recorded as null.
        WWTProxyConfig.setBindThirdLoginListener(c -> rec(c, null));
        WWTProxyConfig.setRegisterEmailListener(this::rec);
        WWTProxyConfig.setGetBindEmailCodeListener(this::rec);
        WWTProxyConfig.setVerifyEmailCPListener(this::rec);
        WWTProxyConfig.setForgetAccountListener(this::rec);
        WWTProxyConfig.setVerifyAccountListener(this::rec);
        WWTProxyConfig.setTsAccountListener(this::rec);
    }

    private Object[] next() {
        // Waits up to ten seconds for the first answer, then removes it so the following call
        // reads the next one.
        waitFor(() -> !got.isEmpty());
        return got.remove(0);
    }

    private UserData ok() {
        Object[] r = next();
        // Code 1 is success; the data comes back only when it is a UserData, else null, so callers
        // whose listeners pass JSON can still use ok.
        assertEquals(1, r[0]);
        return r[1] instanceof UserData ? (UserData) r[1] : null;
    }

    private void fails(int code, String tip) {
        Object[] r = next();
        assertEquals(code, r[0]);
        // Errors give null data plus the message the test expects in the latest toast.
        assertNull(r[1]);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    private UserData register(String name, String pwd) {
        WWTHttpUtil.Register(activity, name, pwd, "");
        return ok();
    }

    private String mailCode(String email) {
        WWTHttpUtil.getBindEmailCode(email, "register");
        // Consumes the listener's answer so it is not taken for the next call's, then reads the
        // code the server issued for that address.
        ok();
        return server.lastMailCode(email);
    }

    private void third(String type, String name, String optype) {
        // The type picks the index into both arrays below; a type outside TYPES gives -1 and an
        // ArrayIndexOutOfBoundsException.
        int i = TYPES.indexOf(type);
        String p = new String[]{"facebook", "google", "naver", "kakao", "apple", "huawei"}[i];
        // Example: type "6" gives index 1, provider "google" and a token "si1.google." plus the
        // encoded name, sent under IdToken.
        String token = "si1." + p + "." + SignInStandIn.encode(name);
        Map<String, Object> m = new HashMap<>();
        m.put("login_type", type);
        m.put(new String[]{"partner_token", "IdToken", "access_token", "access_token", "identityToken",
                "authorization_code"}[i], token);
        // partner_uid and userID go in for every type, so the same map serves the facebook and
        // apple cases.
        m.put("partner_uid", "fb." + SignInStandIn.encode(name));
        m.put("userID", "apple." + SignInStandIn.encode(name));
        // A null optype is still put in the map; the binding case passes "is_bind".
        m.put("optype", optype);
        WWTHttpUtil.ThirdLogin(activity, m);
    }

    private Dialog tipsDialog() {
        // Waits until the newest dialog is a TipsAlertDialog and is showing, not merely created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog d, String id) {
        // Finds the TextView by id name through getIdentifier and returns its text.
        return ((TextView) d.findViewById(activity.getResources().getIdentifier(id, "id",
                activity.getPackageName()))).getText().toString();
    }

    @Test
    public void initActivatesAndSetsSwitches() throws Exception {
        // Turns the server switch on so init sets IS_OPEN_VISITOR_WINDOW; the finally block turns
        // both off again.
        server.setSwitch("isVisitorConfirmEnabled", 1);
        // Sets ANDROID_ID before activation; the loop below checks that later activations send the
        // same uuid as the first.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        try {
            WWTHttpUtil.init(activeCb);
            // The activation answer reaches both activeCb, setting outcome, and the active
            // listener set in listen.
            Object[] r = next();
            assertEquals(1, r[0]);
            assertEquals("ok", outcome);
            assertTrue(((JSONObject) r[1]).has("webStoreUrl"));
            assertTrue(WWTProxyConfig.IS_OPEN_VISITOR_WINDOW);
            assertEquals(0, WWTProxyConfig.review);
            assertTrue(WWTProxyConfig.redirectUrl.startsWith(HOST + "/web/home?"));
            assertTrue(WWTProxyConfig.WEB_STORE_URL.startsWith(HOST + "/web/store?"));
            String device = lastRecord(server, "/sdk/active").getString("uuid");
            for (int i = 0; i < 2; i++) { // later starts send the same device id
                WWTHttpUtil.init(activeCb);
                next();
                assertEquals(device, lastRecord(server, "/sdk/active").getString("uuid"));
            }
        } finally {
            server.setSwitch("isVisitorConfirmEnabled", null);
            // Static flag set by init; cleared so later tests start with it off.
            WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = false;
        }
    }

    @Test
    public void loginSavesTheUserWithItsFields() throws Exception {
        String name = uniqueName("log");
        UserData reg = register(name, "pass123");
        // A second account, so the saved user list holds two entries.
        UserData other = register(uniqueName("oth"), "pass456");
        WWTHttpUtil.login(activity, name, "pass123", true);
        UserData u = ok();
        assertEquals(reg.getUid(), u.getUid());
        assertEquals(name, u.getPassport());
        assertEquals("pass123", u.getPassword());
        assertFalse(u.getSdkToken().isEmpty());
        assertSame(u, WWTProxyConfig.getInstance().getUserData());
        UserData saved = AppUtil.getInstance(activity).getLastUserData();
        // These fields must match between the live UserData and the stored copy; the key is the
        // assertion message so a failure names it.
        for (String k : new String[]{"uid", "userid", "passport", "password", "sessionid", "sdkToken",
                "accountType", "bind_array"}) {
            assertEquals(k, u.toJson().get(k), saved.toJson().get(k));
        }
        List<UserData> all = AppUtil.getInstance(activity).getUserInfoFromFile();
        // Two users, not three: logging in an already saved account adds no row, and the other
        // account's entry comes first.
        assertEquals(2, all.size());
        assertEquals(other.getPassword(), all.get(0).getPassword());
        assertEquals(name, UserDateCacheUtil.getLastLoginUser(activity));
    }

    @Test
    public void registerSavesTheVisitor() throws Exception {
        String name = uniqueName("reg");
        UserData u = register(name, "pass123");
        assertEquals(name, u.getPassport());
        // A fresh registration is marked new user "1" with account type "1".
        assertEquals("1", u.getNewuser());
        assertEquals("1", u.getAccountType());
        // The visitor record is read from VisitorUserData.cfg under visitor_info and parsed as
        // JSON.
        JSONObject v = new JSONObject(AppUtil.getInstance(activity).getDataFromFile("VisitorUserData.cfg",
                "visitor_info", "{}"));
        assertEquals(name, v.getString("visitor_name"));
        assertEquals(u.getUid(), v.getString("visitor_user_id"));
        assertEquals("pass123", v.getString("visitor_password"));
    }

    @Test
    public void quickLoginByToken() throws Exception {
        String name = uniqueName("qk");
        UserData reg = register(name, "pass123");
        // Logs in with the token from registration; success must return the same uid with a new
        // sdkToken.
        WWTHttpUtil.quickLogin(activity, reg.getSdkToken(), "1", reg.getUid(), name, "pass123", quick);
        UserData u = ok();
        assertEquals("ok", outcome);
        assertEquals(reg.getUid(), u.getUid());
        assertNotEquals(reg.getSdkToken(), u.getSdkToken());
        answerAll("{\"code\":1,\"data\":{\"uid\":\"" + u.getUid() + "\"}}"); // no review: fails, no crash
        outcome = null;
        // The fixed server now answers every path, so this call ends in quick's failed callback;
        // waitFor watches outcome, not got.
        WWTHttpUtil.quickLogin(activity, u.getSdkToken(), "1", u.getUid(), name, "pass123", quick);
        waitFor(() -> outcome != null);
        assertEquals("failed", outcome);
    }

    @Test
    public void thirdLoginForEachTypeAndBinding() {
        // Each pass signs in a new name for one type, so the user must be new ("1") with that
        // account type and a non-empty password.
        for (String t : TYPES) {
            third(t, uniqueName("who"), null);
            UserData u = ok();
            assertEquals(t, u.getAccountType());
            assertFalse(t, u.getPassword().isEmpty());
            assertEquals("1", u.getNewuser());
        }
        // The user from the last pass, type "10", is the one logged in now.
        String uid = WWTProxyConfig.getInstance().getUserData().getUid();
        String google = uniqueName("g");
        // With optype is_bind the listener gets code 3 and the server's third_login record carries
        // the logged-in uid, tying the new google name to it.
        third("6", google, "is_bind");
        assertEquals(3, next()[0]);
        assertEquals(uid, lastRecord(server, "/user/third_login").optString("uid"));
        // Signing in with that google name again, without optype, now returns the bound account.
        third("6", google, null);
        assertEquals(uid, ok().getUid());
    }

    @Test
    public void facebookLoginByStoredIds() {
        // Signs in through facebook once so its partner uid and uid are stored in the data
        // preferences.
        third("2", uniqueName("fb"), null);
        UserData first = ok();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        Map<String, Object> m = new HashMap<>();
        m.put("login_type", "2");
        m.put("partner_uid", prefs.getCommonPreferences(activity, Context.MODE_PRIVATE, "data", "fb_partner_uid", ""));
        m.put("uid", prefs.getCommonPreferences(activity, Context.MODE_PRIVATE, "data", "fb_uid", ""));
        // Logs in by the stored ids alone; the same uid comes back marked as not new ("0").
        WWTHttpUtil.FBLoginByServer(activity, m);
        UserData u = ok();
        assertEquals(first.getUid(), u.getUid());
        assertEquals("0", u.getNewuser());
    }

    @Test
    public void emailCodeIsIssued() {
        // Issued codes are exactly six digits.
        assertTrue(mailCode(uniqueName("c") + "@ex.com").matches("\\d{6}"));
    }

    @Test
    public void registerWithEmail() {
        String e = uniqueName("r") + "@ex.com";
        // Passes the address twice with a fresh code; the user comes back as type "3" bound to
        // that email.
        WWTHttpUtil.RegisterEmail(activity, e, e, mailCode(e), "pass123");
        UserData u = ok();
        assertEquals(e, u.getPassport());
        assertEquals("3", u.getAccountType());
        assertEquals(e, u.getBindEmail());
    }

    @Test
    public void bindEmailMakesTheLocalUserType3() {
        String name = uniqueName("be");
        UserData reg = register(name, "pass123");
        String e = uniqueName("b") + "@ex.com";
        // Binds an email to a plain account; afterwards the last saved user keeps its uid but
        // turns type "3" with that email, and IsbindEmail is set.
        WWTHttpUtil.verifyBindEmailCodeAndPassword(activity, reg.getUid(), name, e, mailCode(e), "newpw12", "bind_email");
        ok();
        UserData saved = AppUtil.getInstance(activity).getLastUserData();
        assertEquals(reg.getUid(), saved.getUid());
        assertEquals("3", saved.getAccountType());
        assertEquals(e, saved.getBindEmail());
        assertTrue(WWTProxyConfig.IsbindEmail);
    }

    @Test
    public void resetPasswordByEmail() {
        String e = uniqueName("f") + "@ex.com";
        // Registers by email, then resets the password with a second code for the same address.
        WWTHttpUtil.RegisterEmail(activity, e, e, mailCode(e), "oldpw12");
        UserData u = ok();
        WWTHttpUtil.verifyEmailToFindPassword(activity, u.getUid(), e, mailCode(e), "newpw12", "reset_pwd");
        ok();
        // The new password must log in to the same uid.
        WWTHttpUtil.login(activity, e, "newpw12", true);
        assertEquals(u.getUid(), ok().getUid());
    }

    @Test
    public void verifyAccountPassword() {
        String name = uniqueName("va");
        register(name, "pass123");
        WWTHttpUtil.verifyAccount(activity, name, "pass123");
        ok();
    }

    @Test
    public void guestProposal() throws Exception {
        // Needs no account; the answer's data proposes a guest user name and a non-empty password.
        WWTHttpUtil.getOfficialAccount(activity);
        Object[] r = next();
        assertEquals(1, r[0]);
        JSONObject data = ((JSONObject) r[1]).getJSONObject("data");
        assertTrue(data.getString("user").startsWith("guest"));
        assertFalse(data.getString("pass").isEmpty());
    }

    @Test
    public void serverErrorsReachTheTipAndTheListener() {
        String name = uniqueName("err");
        UserData reg = register(name, "pass123");
        // Each bad call must give its error code, null data and the server's message as toast:
        // wrong password for login and verifyAccount, taken name, bad code, unknown token.
        WWTHttpUtil.login(activity, name, "wrong12", true);
        fails(505, "wrong password");
        WWTHttpUtil.verifyAccount(activity, name, "wrong12");
        fails(505, "wrong password");
        WWTHttpUtil.Register(activity, name, "pass123", "");
        fails(502, "username already exists");
        String e = uniqueName("w") + "@ex.com";
        // Appending a digit makes the code seven characters, so it cannot match the six-digit one
        // issued.
        WWTHttpUtil.RegisterEmail(activity, e, e, mailCode(e) + "0", "pass123");
        fails(507, "wrong or expired verification code");
        WWTHttpUtil.quickLogin(activity, "no-such-token", "1", reg.getUid(), name, "pass123", quick);
        fails(506, "login expired, please log in again");
        // The bad token also reaches quick's failed callback.
        assertEquals("failed", outcome);
    }

    @Test
    public void cancelledAccountShowsDialogThenGives1001() {
        String name = uniqueName("cx");
        register(name, "pass123");
        // Cancels the account on the server so the next login meets the cancelled dialog.
        server.cancelAccount(name);
        WWTHttpUtil.login(activity, name, "pass123", true);
        confirmCancelled();
        String naver = uniqueName("nv");
        // The same check through a naver sign-in: the first sign-in creates the account, which is
        // then cancelled by its passport.
        third("7", naver, null);
        server.cancelAccount(ok().getPassport());
        third("7", naver, null);
        confirmCancelled();
    }

    private void confirmCancelled() {
        Dialog d = tipsDialog();
        // The dialog comes first and the listener has had nothing yet; only the commit click
        // delivers 1001 and closes the dialog.
        assertEquals("account cancelled", text(d, "xb_tv_tips_message"));
        assertTrue(got.isEmpty());
        d.findViewById(activity.getResources().getIdentifier("xb_btn_tips_commit", "id",
                activity.getPackageName())).performClick();
        assertEquals(1001, next()[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void frozenAccountOpensTheFreezeDialog() {
        String name = uniqueName("fz");
        register(name, "pass123");
        // A frozen account gives 514 at once and a tips dialog showing the xb_freeze_account
        // string.
        server.freezeAccount(name);
        WWTHttpUtil.login(activity, name, "pass123", true);
        assertEquals(514, next()[0]);
        assertEquals(activity.getString(activity.getResources().getIdentifier("xb_freeze_account", "string",
                activity.getPackageName())), text(tipsDialog(), "xb_tv_tips_message"));
    }

    @Test
    public void failedRequestGivesMinus1002() throws Exception {
        // Opens and closes a socket on a free port, so the port most likely has no listener and
        // requests to it fail to connect.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        settings().setProperty("LOGIN_HOST", "http://127.0.0.1:" + port);
        // Both init and login must fail with -1002; login also shows some toast.
        WWTHttpUtil.init(activeCb);
        assertEquals(-1002, next()[0]);
        assertEquals("failed", outcome);
        WWTHttpUtil.login(activity, uniqueName("nn"), "pass123", true);
        assertEquals(-1002, next()[0]);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
