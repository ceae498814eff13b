/*
 * Drives the simple channel end to end under Robolectric, calling simpleLoginAct and
 * simplePActivity as a game would, working the AlertDialogs they show through their buttons, then
 * idling the main looper so posted work runs. Outcomes are read from three places: the latest
 * toast, the inherited gameResults list (an int code at index 0 and a JSONObject at index 1), and
 * the test server's request records. submit and check share one dialog-filling path, so every
 * login test relies on the dialog's field order being account, password, email.
 */
package com.quasarel.proxy.simpleAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quasarel.SdkTestBase;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.util.PlatformUntilTest;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The simple channel (init, login dialog, web pay page, Facebook confirms, checklist). */
public class SimpleChannelTest extends SdkTestBase {

    /**
     * Collects EditTexts depth-first in child order, the order submit depends on when it gives
     * values[i] to f.get(i); an EditText's own children are never searched and other leaf views
     * are skipped.
     */
    private static void fields(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens the Login() dialog, fills account, password (and email), and taps a button. */
    private static void submit(int button, String... values) {
        // Each call opens a new dialog, so getLatestAlertDialog picks the one just shown rather
        // than an older one.
        simpleLoginAct.getInstance().Login();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> f = new ArrayList<>();
        fields(d.getWindow().getDecorView(), f);
        // Only the first values.length fields are set, so two values leave the email field
        // untouched; more values than fields throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) f.get(i).setText(values[i]);
        d.getButton(button).performClick();
        // Idling runs whatever the click posted to the main thread, such as a toast or a result
        // callback, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void check(String toast, int button, String... values) {
        submit(button, values);
        // startsWith lets a short prefix match a longer toast message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    private JSONObject result(int code) {
        // Waits until some entry has the code, then keeps the last matching entry through
        // reduce((a, b) -> b), so an older result with the same code can't hide a newer one; with
        // codes 3, 1, 3 the second 3 is returned.
        waitFor(() -> gameResults.stream().anyMatch(r -> (int) r[0] == code));
        return (JSONObject) gameResults.stream().filter(r -> (int) r[0] == code).reduce((a, b) -> b).get()[1];
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initGivesGameResult1WithIds() throws Exception {
        // Clearing CHANNELID first proves that init() sets it again, to the 250 asserted below.
        simpleLoginAct.CHANNELID = "";
        simpleLoginAct.getInstance().init();
        simpleLoginAct.getInstance().initChannelSDK();
        assertEquals("250", simpleLoginAct.CHANNELID);
        JSONObject d = result(1);
        assertEquals("1001", d.getString("game_id"));
        assertEquals("250", d.getString("partner_id"));
        assertEquals("organic", d.getString("channel_id"));
        assertEquals(activity.getPackageName(), d.getString("game_pkg"));
    }

    @Test
    public void loginDialogRegistersThenLogsInAndGameGets3() throws Exception {
        simpleLoginAct.getInstance().initChannelSDK();
        String name = uniqueName("simple");
        submit(BUTTON_NEGATIVE, name, "secret1", name + "@mail.test");
        assertEquals(name, result(3).getString("account"));
        // Cleared so the duplicate attempt can be shown to deliver no result at all.
        gameResults.clear();
        submit(BUTTON_NEGATIVE, name, "secret1", name + "@mail.test");
        // Waited on because the duplicate-name reply arrives asynchronously from the server.
        waitFor(() -> "username already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gameResults.isEmpty());
        submit(BUTTON_POSITIVE, name, "secret1");
        JSONObject d = result(3);
        assertEquals(name, d.getString("account"));
        assertFalse(d.getString("token").isEmpty());
        // Confirms the positive button went to /user/login rather than registering again.
        assertEquals(name, lastRecord(server, "/user/login").getString("username"));
    }

    @Test
    public void emptyFieldsAndBadLengthsToastAndSendNothing() throws Exception {
        simpleLoginAct.getInstance().initChannelSDK();
        // Request counts are taken first so the closing asserts measure only this test's traffic.
        int logins = server.records("/user/login").size();
        int registers = server.records("/user/register").size();
        String name = uniqueName("simple");
        check("用户名为空", BUTTON_POSITIVE, "", "secret1");
        check("密码为空", BUTTON_POSITIVE, name, "");
        check("用户名为空", BUTTON_NEGATIVE, "", "secret1", "a@mail.test");
        check("密码为空", BUTTON_NEGATIVE, name, "", "a@mail.test");
        // Registering also needs the email field, which the login path does not have.
        check("请输入", BUTTON_NEGATIVE, name, "secret1", "");
        // Length limits: the five-letter name and the name padded with fourteen letters are
        // refused, as are 5- and 17-digit passwords.
        check("账号格式", BUTTON_NEGATIVE, "abcde", "secret1", "a@mail.test");
        check("账号格式", BUTTON_NEGATIVE, name + "abcdefghijklmn", "secret1", "a@mail.test");
        check("密码格式", BUTTON_NEGATIVE, name, "12345", "a@mail.test");
        check("密码格式", BUTTON_NEGATIVE, name, "12345678901234567", "a@mail.test");
        // A 16-digit password is accepted; one successful register yields result 3, exactly one
        // new register request and no login request.
        submit(BUTTON_NEGATIVE, name, "1234567890123456", "a@mail.test");
        assertEquals(name, result(3).getString("account"));
        assertEquals(registers + 1, server.records("/user/register").size());
        assertEquals(logins, server.records("/user/login").size());
    }

    @Test
    public void payPageCloseGivesGame9WithOrderAndBadUrlToasts() throws Exception {
        simpleLoginAct.getInstance().initChannelSDK();
        WDPayParam p = new WDPayParam();
        p.setOrderID("VS42");
        p.setGameOrderId("cp42");
        p.setPrice(4.99f);
        // pay() only reports by toast here, so the web page is opened by hand below with a URL on
        // the test server.
        simpleLoginAct.getInstance().pay(p);
        assertEquals("调用GoogPlay接口成功！", ShadowToast.getTextOfLatestToast());
        String url = HOST + "/pay/page?orderid=VS42&channel=paypal";
        simplePActivity page = simplePActivity.getInstance();
        page.setWapurl(url);
        page.show();
        // The WebView shadow keeps the last loaded URL, showing show() loads the wap URL
        // unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wdproxy_pay_webview)).getLastLoadedUrl());
        page.findViewById(R.id.lw_payment_iv_close).performClick();
        assertFalse(page.isShowing());
        // Closing reports code 9 with the order given to pay(); the float price 4.99f comes back
        // as the string 4.99.
        JSONObject d = result(9);
        assertEquals("VS42", d.getString("orderNo"));
        assertEquals("cp42", d.getString("cpOrderNo"));
        assertEquals("4.99", d.getString("amount"));
        Activity again = Robolectric.buildActivity(Activity.class).setup().get(); // the game's activity is recreated
        // Re-initialising with a new Activity must rebind the page singleton, which the assertSame
        // checks through the dialog's base context.
        WDSdk.getInstance().init(again, WDSdk.getInstance().getResultCallback());
        page = simplePActivity.getInstance();
        assertSame(again, ((ContextWrapper) page.getContext()).getBaseContext());
        gameResults.clear();
        page.setWapurl(url);
        page.show();
        // Back opens a confirmation dialog whose positive button closes the page and reports 9
        // again.
        page.onBackPressed();
        tap(BUTTON_POSITIVE);
        assertFalse(page.isShowing());
        assertEquals("VS42", result(9).getString("orderNo"));
        // A URL with a non-web scheme is refused: a failure toast appears and the page stays
        // closed.
        page.setWapurl("market://pay");
        page.show();
        assertEquals("获取链接失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isShowing());
    }

    @Test
    public void facebookInviteAndShareOkGive1CancelGivesMinus1() {
        // Share multiplies its code by 10, so the list shows which call gave which value: 1, -1,
        // 10, -10 in call order.
        List<Integer> codes = new ArrayList<>();
        simpleLoginAct act = simpleLoginAct.getInstance();
        act.FBGameInvite("https://app.link", "https://img.png", (c, m) -> codes.add(c));
        tap(BUTTON_POSITIVE);
        act.FBGameInvite("https://app.link", "https://img.png", (c, m) -> codes.add(c));
        tap(BUTTON_NEGATIVE);
        act.FBGameShare("link", "https://game.page", "https://img.png", (c, m) -> codes.add(c * 10));
        tap(BUTTON_POSITIVE);
        act.FBGameShare("link", "https://game.page", "https://img.png", (c, m) -> codes.add(c * 10));
        tap(BUTTON_NEGATIVE);
        assertEquals(List.of(1, -1, 10, -10), codes);
    }

    @Test
    public void untiTestCountsTheEventsNotYetHandedOver() throws Exception {
        Map<String, String> map = PlatformUntilTest.getInstance().getMap();
        // Narrowing the shared map to four events, all false, makes the header predictable: four
        // events, four not yet called.
        map.keySet().retainAll(List.of("sdk_login_start", "sdk_register_result_succ", "security_verification_failed", "pay_success"));
        map.replaceAll((k, v) -> "false"); // as at the game's start
        simpleLoginAct.UntiTest();
        assertTrue(checklist().startsWith("事件数:4没调用:4\nsdk_login_start:\nfalse"));
        simpleLoginAct.getInstance().initChannelSDK();
        String name = uniqueName("simple");
        submit(BUTTON_NEGATIVE, name, "secret1", name + "@mail.test");
        result(3);
        simpleLoginAct.UntiTest();
        // After one register and login two of the four events are true, leaving 2 uncalled; the
        // whole message is the failure text.
        assertTrue(checklist(), checklist().startsWith("事件数:4没调用:2\nsdk_login_start:\ntrue"));
        assertTrue(checklist().contains("sdk_register_result_succ:\ntrue"));
    }

    private static String checklist() {
        // Reads the message of the newest AlertDialog, the checklist UntiTest shows.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
