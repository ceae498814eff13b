/*
 * Tests each third-party login that runs through a platform-titled AlertDialog: a dialog 0 button
 * or a BasicLoginLogic entry is called, signIn answers the dialog, then the result list, toasts
 * and server records are checked. It reuses LoginUiTest's static helpers and flag reset. Settings
 * are edited through settings(), and bind mode, facebookLogging and the visitor-window flag are
 * reset before each test because they change which path a login takes.
 */
package com.quasarel.sdk.activity;

import android.widget.TextView;

import com.quasarel.SdkTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.sdk.result.WwtLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quasarel.sdk.activity.LoginUiTest.*;
import static org.junit.Assert.*;

/** Google, Facebook, Naver, Kakao, Apple and Huawei logins through the sign-in stand-in, and their setup. */
public class PlatformLoginTest extends SdkTestBase {

    @Before
    public void flags() throws Exception {
        resetFlags();
        BasicLoginLogic.facebookLogging = false;
        WWTProxyConfig.setBindMode(false);
        WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = false;
    }

    @After
    public void visitorWindowOff() {
        // Also cleared after each test because it is static and the google cancel test turns it
        // on.
        WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = false;
    }

    @Test
    public void googleButtonLogsIn() {
        List<WwtLoginResult> results = dialog0();
        click(shown(XBFirstLoginActivity.class), "xb_google_login_btn");
        signIn(uniqueName("gg"));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        // The result alone doesn't show which path ran; the recorded third-login request with
        // login_type 6 does.
        assertEquals("6", lastRecord(server, WWTProxyConfig.getUriThirdlogin()).optString("login_type"));
    }

    @Test
    public void googleCancelShowsTheGuestTipOnceThenDialog0() {
        // With the visitor window on, the first cancel shows the guest tip and no dialog 0; the
        // second skips the tip and shows dialog 0.
        WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = true;
        int cancels = cancelEvents();
        BasicLoginLogic.googleLogin(activity, null);
        signIn(null);
        TipsAlertDialog tip = shown(TipsAlertDialog.class);
        assertEquals(string(activity, "xb_guest_tips"), ((TextView) view(tip, "xb_tv_tips_message")).getText().toString());
        tip.dismiss();
        assertNull(shown(XBFirstLoginActivity.class));
        BasicLoginLogic.googleLogin(activity, null);
        signIn(null);
        assertNull(shown(TipsAlertDialog.class));
        assertNotNull(shown(XBFirstLoginActivity.class));
        // Cancel events are logged asynchronously, so the test waits for exactly two more.
        waitFor(() -> cancelEvents() == cancels + 2);
    }

    private int cancelEvents() {
        return (int) server.records(WWTProxyConfig.getEventLog()).stream()
                .filter(r -> r.optString("event").equals("click_cancel_google_login")).count();
    }

    @Test
    public void facebookCancelToastsThenLogsInBySdkThenByStoredIds() {
        List<WwtLoginResult> results = dialog0();
        click(shown(XBFirstLoginActivity.class), "ts_ll_bottom_facebook");
        signIn(null);
        // A cancelled sign-in shows the fbloginfail toast and leaves dialog 0 up for another try.
        assertEquals(string(activity, "ts_fbloginfail"), ShadowToast.getTextOfLatestToast());
        click(shown(XBFirstLoginActivity.class), "ts_ll_bottom_facebook");
        signIn(uniqueName("fb"));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());

        int byIds = server.records(WWTProxyConfig.getUriFbloginByServer()).size();
        List<WwtLoginResult> again = dialog0();
        // The third tap opens no sign-in: stored ids go to the by-server endpoint, whose count
        // rises by one, and the uid matches the first login.
        click(shown(XBFirstLoginActivity.class), "ts_ll_bottom_facebook");
        assertNull(signInTitle());
        waitFor(() -> !again.isEmpty());
        assertEquals(uid(results.get(0)), uid(again.get(0)));
        assertEquals(byIds + 1, server.records(WWTProxyConfig.getUriFbloginByServer()).size());
    }

    @Test
    public void facebookBindWhileLoggedInGivesTheBindListener3() {
        account(activity);
        int[] code = {0};
        WWTProxyConfig.setBindThirdLoginListener(c -> code[0] = c);
        // With an account logged in, is_bind turns the sign-in into a bind, and the bind listener
        // receives 3.
        BasicLoginLogic.accountBindFacebookLogin(activity, "is_bind");
        signIn(uniqueName("fb"));
        waitFor(() -> code[0] != 0);
        assertEquals(3, code[0]);
    }

    @Test
    public void naverKakaoAppleHuaweiLogInAndKeepTheUidOfTheName() {
        for (String button : new String[]{"ts_ll_bottom_ng", "ts_ll_bottom_kk", "ts_ll_bottom_apple", "xb_huawei_login_btn"}) {
            String name = uniqueName("pl");
            String first = null;
            // Two rounds per platform with the same name: the first uid is kept and the second
            // login must return it; the button id is the assertion message.
            for (int i = 0; i < 2; i++) {
                List<WwtLoginResult> results = dialog0();
                click(shown(XBFirstLoginActivity.class), button);
                signIn(name);
                waitFor(() -> !results.isEmpty());
                assertEquals(button, 1, results.get(0).getCode());
                if (first == null) first = uid(results.get(0));
                assertEquals(button, first, uid(results.get(0)));
            }
        }
    }

    @Test
    public void missingSettingsStartNoSignIn() throws Exception {
        // Each setting disables its platform; with IS_HUAWEI_LOGIN at TRUE no sign-in dialog
        // appears either, so none of the four calls shows one.
        settings().setProperty("NGLOGIN_SECRET", "");
        settings().setProperty("KAKAO_APP_KEY", "");
        settings().setProperty("IS_APPLE_LOGIN", "false");
        settings().setProperty("IS_HUAWEI_LOGIN", "TRUE");
        BasicLoginLogic.naverGameLogin(activity, null);
        BasicLoginLogic.kakaoLogin(activity, null);
        BasicLoginLogic.appleLogin(activity, null);
        BasicLoginLogic.huaweiLogin(activity, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Sets Huawei up as the SDK does, each step under its own setting, then starts a Huawei login. */
    private void setUpHuaweiAndLogIn(String forApplication, String forInit) throws Exception {
        // Clearing the singleton by reflection makes each run start from an unprepared Huawei
        // platform.
        setStatic("com.quasarel.xb.platform.HuaweiLoginPlatform", "instance", null);
        // setApplication and init each read the setting at call time, so each step gets its own
        // value, while the login itself always sees true.
        settings().setProperty("IS_HUAWEI_LOGIN", forApplication);
        BasicLoginLogic.setApplication(activity.getApplication());
        settings().setProperty("IS_HUAWEI_LOGIN", forInit);
        BasicLoginLogic.init();
        settings().setProperty("IS_HUAWEI_LOGIN", "true");
        BasicLoginLogic.huaweiLogin(activity, null);
    }

    @Test
    public void setupPreparesHuaweiOnlyWhenEnabled() throws Exception {
        // Only when both steps see true does the login reach the huawei sign-in dialog.
        setUpHuaweiAndLogIn("false", "true");
        assertNull(signInTitle());
        setUpHuaweiAndLogIn("true", "false");
        assertNull(signInTitle());
        setUpHuaweiAndLogIn("true", "true");
        assertEquals("huawei", signInTitle());
    }
}
