/*
 * Exercises the XB login entry points the way a game calls them: BasicLoginLogic.CheckAndLogin and
 * AutoLogin, and dialog 0 from WWTBaseDialog with its buttons. Static helpers find the showing
 * dialog by class, resolve view ids by name at run time and answer the platform sign-in
 * AlertDialog; PlatformLoginTest imports them statically. Results come through the
 * WWTConfigManager callback or listener lambdas and are awaited with waitFor, while server records
 * show which endpoint was called. Static config flags are reset before each test because they
 * outlive a single test in the same JVM.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.quasarel.SdkTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The XB login UI as a game meets it: CheckAndLogin, AutoLogin, dialog 0, its guest and account logins. */
public class LoginUiTest extends SdkTestBase {
    /**
     * The one password every account() registers, so account logins must type the same value.
     */
    static final String PWD = "pass1234";

    @Before
    public void flags() throws Exception {
        resetFlags();
    }

    /**
     * Package-visible so PlatformLoginTest resets the same flags; left set, switch-account,
     * bind-email or cancel mode would change the login flow.
     */
    static void resetFlags() throws Exception {
        XBProxyConfig.IS_SWITCH_ACCOUNT = false;
        WWTProxyConfig.IsopenBindEmail = false;
        WWTProxyConfig.IS_CANCEL = false;
    }

    /** The last shown dialog of that type still on screen, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        // Idling first lets pending show and dismiss posts land, so the answer reflects the
        // current screen.
        ShadowLooper.idleMainLooper();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Searches newest first so the latest matching dialog wins, skipping dialogs shown earlier
        // and since dismissed.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return type.cast(all.get(i));
        }
        return null;
    }

    static View view(Dialog d, String id) {
        Context c = d.getContext();
        // Ids are resolved by name through getIdentifier; an unknown name yields 0, findViewById
        // returns null, and callers then fail with a NullPointerException.
        return d.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
    }

    static void click(Dialog d, String id) {
        // Runs before every click, as fastClickDropsASecondClick does before its first click, so a
        // helper click is not dropped as a fast repeat.
        laterClick();
        view(d, id).performClick();
    }

    static String string(Context c, String name) {
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    static String uid(WwtLoginResult r) {
        return r.getData().optString("uid");
    }

    static CharSequence signInTitle() {
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no AlertDialog is showing; platform sign-ins show one titled by platform, such
        // as google or kakao, so null means none was started.
        return d != null && d.isShowing() ? shadowOf(d).getTitle() : null;
    }

    /** Shows dialog 0; the game's login callback (WWTConfigManager) fills the list returned. */
    static List<WwtLoginResult> dialog0() {
        List<WwtLoginResult> results = new ArrayList<>();
        // Replaces the global callback, so only results reported after this point land in the
        // returned list.
        WWTConfigManager.setCallBack(results::add);
        WWTBaseDialog.show(0);
        return results;
    }

    /** Answers the sign-in stand-in on screen: a name signs in, null cancels. */
    static void signIn(String name) {
        assertNotNull(signInTitle());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // With a null name the text is left alone and the negative button pressed, which the tests
        // treat as a cancelled sign-in.
        if (name != null) ((EditText) d.findViewById(android.R.id.edit)).setText(name);
        d.getButton(name == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Registers a new account (then stored as the last user and logged in); returns its name. */
    static String account(Activity a) {
        String name = uniqueName("acct");
        int[] code = {0};
        // The code starts at 0 and waitFor spins until the listener changes it; 1 means the
        // register succeeded.
        WWTProxyConfig.setRegisterLitener((c, u) -> code[0] = c);
        WWTHttpUtil.Register(a, name, PWD, "");
        waitFor(() -> code[0] != 0);
        assertEquals(1, code[0]);
        return name;
    }

    @Test
    public void checkAndLoginQuickLogsInTheStoredUser() {
        account(activity);
        String stored = WWTProxyConfig.getInstance().getUserData().getUid();
        List<WwtLoginResult> results = new ArrayList<>();
        // With a stored user, no dialog appears and the quick-login request carries the stored
        // uid.
        BasicLoginLogic.CheckAndLogin(activity, results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        assertEquals(stored, uid(results.get(0)));
        assertEquals(stored, lastRecord(server, WWTProxyConfig.getUriQuickLogin()).optString("uid"));
    }

    @Test
    public void checkAndLoginWithoutUserTriesGoogleElseShowsDialog0() throws Exception {
        BasicLoginLogic.CheckAndLogin(activity, r -> { });
        // Without a stored user, the configured googlePlusId makes CheckAndLogin start a google
        // sign-in instead of showing dialog 0.
        assertEquals("google", signInTitle());
        assertNull(shown(XBFirstLoginActivity.class));
        // Emptying googlePlusId removes that route, so dialog 0 is shown.
        settings().setProperty("googlePlusId", "");
        BasicLoginLogic.CheckAndLogin(activity, r -> { });
        assertNotNull(shown(XBFirstLoginActivity.class));
    }

    @Test
    public void cancelledAccountInQuickLoginShowsItsDialogThenDialog0() {
        // The server marks the just-registered account cancelled, so its quick login is refused.
        server.cancelAccount(account(activity));
        List<WwtLoginResult> results = new ArrayList<>();
        BasicLoginLogic.CheckAndLogin(activity, results::add);
        waitFor(() -> shown(TipsAlertDialog.class) != null);
        assertNull(shown(XBFirstLoginActivity.class));
        // Dialog 0 appears only after the tips dialog is confirmed, and no login result is
        // reported.
        click(shown(TipsAlertDialog.class), "xb_btn_tips_commit");
        assertNotNull(shown(XBFirstLoginActivity.class));
        assertTrue(results.isEmpty());
    }

    @Test
    public void autoLoginLogsInThePasswordUser() {
        String name = account(activity);
        int[] code = {0};
        // A password user is logged in again through the login endpoint under its username.
        BasicLoginLogic.AutoLogin(activity, (c, u) -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(1, code[0]);
        assertEquals(name, lastRecord(server, WWTProxyConfig.getUriLogin()).optString("username"));
    }

    @Test
    public void autoLoginSignsInTheLastPlatformUserOrToastsWithoutUsers() {
        BasicLoginLogic.AutoLogin(activity, (c, u) -> { });
        // With no stored user, AutoLogin only shows a toast.
        assertEquals(string(activity, "xb_user_data_null"), ShadowToast.getTextOfLatestToast());
        List<WwtLoginResult> results = dialog0();
        // A kakao sign-in from dialog 0 creates the platform user that the later AutoLogin finds
        // as the last user.
        click(shown(XBFirstLoginActivity.class), "ts_ll_bottom_kk");
        String kk = uniqueName("kk");
        signIn(kk);
        waitFor(() -> !results.isEmpty());
        // The sign-in dialog has closed, so the title check below sees only the new one AutoLogin
        // opens.
        assertNull(signInTitle());
        Object[] got = new Object[2];
        BasicLoginLogic.AutoLogin(activity, (c, u) -> { got[0] = c; got[1] = u; });
        // For a platform user, AutoLogin starts that platform's sign-in again; once answered it
        // reports code 1 and the same uid.
        assertEquals("kakao", signInTitle());
        signIn(kk);
        waitFor(() -> got[0] != null);
        assertEquals(1, got[0]);
        assertEquals(uid(results.get(0)), ((UserData) got[1]).getUid());
    }

    @Test
    public void dialog0ShowsOnlyTheButtonsItsSettingsEnable() throws Exception {
        String[] ids = {"xb_google_login_btn", "xb_huawei_login_btn", "ts_ll_bottom_facebook", "ts_ll_bottom_ng",
                "ts_ll_bottom_kk", "ts_ll_bottom_apple"};
        dialog0();
        for (String id : ids) assertEquals(id, View.VISIBLE, view(shown(XBFirstLoginActivity.class), id).getVisibility());
        WWTBaseDialog.dismiss(0);
        // Empty values turn each platform off and IS_APPLE_LOGIN is a boolean flag, so all six
        // buttons become GONE.
        for (String key : new String[]{"googlePlusId", "IS_HUAWEI_LOGIN", "IS_OPEN_FACEBOOK", "NGLOGIN_SECRET", "KAKAO_APP_KEY"}) {
            settings().setProperty(key, "");
        }
        settings().setProperty("IS_APPLE_LOGIN", "false");
        dialog0();
        for (String id : ids) assertEquals(id, View.GONE, view(shown(XBFirstLoginActivity.class), id).getVisibility());
    }

    @Test
    public void guestButtonRegistersANewGuestThenLogsItInAgain() {
        List<WwtLoginResult> results = dialog0();
        click(shown(XBFirstLoginActivity.class), "xb_quick_login_btn");
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        assertNull(shown(XBFirstLoginActivity.class));
        String guest = results.get(0).getData().optString("account");
        assertEquals(guest, lastRecord(server, WWTProxyConfig.getUriRegister()).optString("username"));
        // Confirming the hint saves an image named after the guest account in the pictures
        // directory, checked by a non-empty file.
        click(shown(XBHintDialog.class), "xb_btn_tips_commit");
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + guest + ".png").length() > 0);

        // A second guest tap finds the saved guest and logs it in with the same uid instead of
        // registering again.
        List<WwtLoginResult> again = dialog0();
        click(shown(XBFirstLoginActivity.class), "xb_quick_login_btn");
        waitFor(() -> !again.isEmpty());
        assertEquals(uid(results.get(0)), uid(again.get(0)));
        assertEquals(guest, lastRecord(server, WWTProxyConfig.getUriLogin()).optString("username"));
    }

    @Test
    public void accountLoginThroughDialog4ClosesTheDialogs() {
        String name = account(activity);
        List<WwtLoginResult> results = dialog0();
        Dialog first = shown(XBFirstLoginActivity.class);
        // This button opens XBAccountLoginActivity on top of the first dialog.
        click(first, "ts_ll_bottom_login_guest");
        Dialog login = shown(XBAccountLoginActivity.class);
        ((EditText) view(login, "xb_et_account")).setText(name);
        ((EditText) view(login, "xb_et_password")).setText(PWD);
        click(login, "xb_btn_account_login");
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        assertEquals(name, results.get(0).getData().optString("account"));
        // A successful login closes both the first dialog and the account dialog.
        assertFalse(first.isShowing() || login.isShowing());
    }

    @Test
    public void fastClickDropsASecondClick() {
        int before = server.records(WWTProxyConfig.getCreateAccount()).size();
        List<WwtLoginResult> results = dialog0();
        View quick = view(shown(XBFirstLoginActivity.class), "xb_quick_login_btn");
        // One laterClick before two back-to-back clicks: only one create-account request follows,
        // so the second click is dropped.
        laterClick();
        quick.performClick();
        quick.performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(before + 1, server.records(WWTProxyConfig.getCreateAccount()).size());
    }
}
