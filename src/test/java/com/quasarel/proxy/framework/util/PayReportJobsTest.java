/*
 * Drives WWTHttpUtil's payment, store, settings and report calls against the VendorServer and
 * checks what reaches listeners, the server's records, the log, toasts and tips. Most listeners
 * write into res through put; call clears res, starts the request and waits until an answer
 * arrives, so each check reads only its own result. login registers a fresh account and order
 * creates an order for it, and most tests build on both.
 */
package com.quasarel.proxy.framework.util;

import android.app.Dialog;
import android.widget.TextView;

import com.quasarel.SdkTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.sdk.R;
import com.quasarel.stub.VendorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WWTHttpUtil's pay and report calls: orders, pay channel, store receipts, server settings, reports, host lookup, tips. */
public class PayReportJobsTest extends SdkTestBase {
    /**
     * Latest listener answer, code first; null while a call is pending.
     */
    private Object[] res;
    /**
     * Set by login and reused by order for the game order id and by the freeze check.
     */
    private String name;

    private void put(int code, Object data) {
        res = new Object[]{code, data};
    }

    /** Starts a call whose listener hands its answer to put, and waits for it. */
    private Object[] call(Runnable start) {
        // Cleared first so an answer left by an earlier call is not taken for this one.
        res = null;
        start.run();
        waitFor(() -> res != null);
        return res;
    }

    private String login() {
        name = uniqueName("payer");
        WWTProxyConfig.setRegisterLitener(this::put);
        // The register listener's data is a UserData; its uid is what the pay calls need.
        return ((UserData) call(() -> WWTHttpUtil.Register(activity, name, "secret1", ""))[1]).getUid();
    }

    private JSONObject order(String uid) {
        WDPayParam p = new WDPayParam();
        p.setProductId("gem100");
        // Game order id "cp-" plus the account name, so each test's order is distinct.
        p.setGameOrderId("cp-" + name);
        p.setPrice(4.99f);
        WWTProxyConfig.setOrderListener(this::put);
        // Returns the listener's data, which is null when the server refuses, as in the frozen
        // case below.
        return (JSONObject) call(() -> WWTHttpUtil.getOrder(activity, uid, null, p))[1];
    }

    private static JSONObject data(Object[] r) throws Exception {
        assertEquals(1, r[0]);
        JSONObject j = (JSONObject) r[1];
        // Code must be 1; a "data" object is unwrapped when present, else the answer is returned
        // as it is.
        return j.has("data") ? j.getJSONObject("data") : j;
    }

    /** Waits until the server recorded a request on path holding these key/value pairs. */
    private List<JSONObject> recorded(String path, String... kv) {
        // A one-slot array lets the lambda store the matches it found for the return value.
        List<JSONObject>[] found = new List[1];
        waitFor(() -> !(found[0] = server.records(path).stream().filter(r -> {
            // kv holds key, value pairs, so it needs an even length; an odd one throws on kv[i +
            // 1]. A missing key reads as "" through optString.
            for (int i = 0; i < kv.length; i += 2) {
                if (!kv[i + 1].equals(r.optString(kv[i]))) return false;
            }
            return true;
        }).collect(Collectors.toList())).isEmpty());
        return found[0];
    }

    private static Stream<String> giftAnswers() {
        // Log lines under WWTSDK containing "sendGift. result" count as answers to sendGift.
        return ShadowLog.getLogsForTag("WWTSDK").stream().map(l -> l.msg).filter(m -> m.contains("sendGift. result"));
    }

    private static String tip() {
        // Returns the message of the first showing TipsAlertDialog, or null when none shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipsAlertDialog && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.xb_tv_tips_message)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void getOrderGivesTheServersOrder() throws Exception {
        JSONObject o = order(login());
        // Code 1 and an order id starting with VS, holding the product and game order id sent.
        assertEquals(1, res[0]);
        assertEquals("gem100", o.getString("product_id"));
        assertEquals("cp-" + name, o.getString("game_orderid"));
        assertTrue(o.getString("orderid").startsWith("VS"));
    }

    @Test
    public void checkOrderIdStatusGivesCodeGidAndOrder() throws Exception {
        String id = order(login()).getString("orderid");
        // The listener's arguments arrive as code, gid and data; they are kept as code, data, gid
        // so data() can read r[1].
        WWTProxyConfig.setCheckOrderListener((c, gid, d) -> res = new Object[]{c, d, gid});
        Object[] r = call(() -> WWTHttpUtil.checkOrderIdStatus(activity, "gid7", id));
        assertEquals("gid7", r[2]);
        assertEquals(id, data(r).getString("orderid"));
        // A fresh order has status 0.
        assertEquals(0, data(r).getInt("status"));
    }

    @Test
    public void payChannelGivesTransactionUrl() throws Exception {
        String uid = login();
        String id = order(uid).getString("orderid");
        WWTProxyConfig.setTPPayChannelListener(this::put);
        Object[] r = call(() -> WWTHttpUtil.getTPPayChannel(activity, uid, "paypal", id, "gem100"));
        // The channel URL is built on HOST with the order id and channel name.
        assertEquals(HOST + "/pay/page?orderid=" + id + "&channel=paypal", data(r).getString("transaction_url"));
    }

    @Test
    public void orderErrorsReachTipAndListener() {
        login();
        WWTProxyConfig.setCheckOrderListener((c, gid, d) -> res = new Object[]{c, d});
        // An unknown order id gives NO_ORDER, null data and the toast checked below.
        assertEquals(VendorServer.NO_ORDER, call(() -> WWTHttpUtil.checkOrderIdStatus(activity, "g", "VS0"))[0]);
        assertNull(res[1]);
        assertEquals("order does not exist", ShadowToast.getTextOfLatestToast());
        // Freezing the account makes order() return null with code FROZEN, and the freeze tip
        // shows.
        server.freezeAccount(name);
        assertNull(order(WWTProxyConfig.getInstance().getUserData().getUid()));
        assertEquals(VendorServer.FROZEN, res[0]);
        assertEquals(activity.getString(R.string.xb_freeze_account), tip());
    }

    @Test
    public void storeReceiptsStayUnpaidUntilMarked() throws Exception {
        String uid = login();
        String id = order(uid).getString("orderid");
        String t = uniqueName("receipt");
        String pkg = activity.getPackageName();
        // Every store check uses the same receipt token t and the order id made above.
        Runnable[] stores = {
                () -> WWTHttpUtil.getGoogleGamePre(pkg, "gem100", uid, "s1", t, this::put),
                () -> WWTHttpUtil.getGoogleGamePay(uid, id, "", "s1", pkg, 4.99f, "USD", "gem100", t, this::put),
                () -> WWTHttpUtil.getSamsungPay(uid, id, "", "s1", pkg, "gem100", t, "", this::put),
                () -> WWTHttpUtil.getHuaweiGamePay(uid, id, "gem100", t, this::put),
                () -> WWTHttpUtil.getOneStorePay(uid, id, "", "s1", pkg, "gem100", t, "", this::put)};
        // Every store reports UNPAID until the server marks t paid, then 1.
        for (Runnable s : stores) assertEquals(VendorServer.UNPAID, call(s)[0]);
        server.markPaid(t);
        for (Runnable s : stores) assertEquals(1, call(s)[0]);
    }

    @Test
    public void serverSettingsReachTheirListeners() throws Exception {
        String uid = login();
        // Each settings call answers code 1 with data carrying the gameid "1001" or a URL built
        // from the values sent.
        assertEquals("1001", data(call(() -> WWTHttpUtil.getAgeAppropriateConfig(this::put))).getString("gameid"));
        assertTrue(data(call(() -> WWTHttpUtil.getUriCustomerServiceConfig(uid, "r1", "s1", "S1", "Hero", this::put)))
                .getString("url").contains("uid=" + uid + "&role_id=r1"));
        assertEquals(uid, data(call(() -> WWTHttpUtil.onUserBindCheck(this::put))).getString("uid"));
        assertEquals("1001", data(call(() -> WWTHttpUtil.getGSCountdownConfig(this::put))).getString("gameid"));
        assertTrue(data(call(() -> WWTHttpUtil.getCommunityConfig(this::put))).getString("url").contains("gameid=1001"));
        // customerGetPoint takes a full URL and answers through a listener added to
        // WWTProxyConfig.
        WWTProxyConfig.addCustomerGetPointListener(this::put);
        assertEquals(uid, data(call(() -> WWTHttpUtil.customerGetPoint(HOST + "/customer/point?uid=" + uid))).getString("uid"));
    }

    @Test
    public void reportsAreRecordedAndSendGiftSendsTheReportedRole() throws Exception {
        String uid = login();
        // Resets the role held in WWTProxyConfig to empty values before the first sendGift.
        WWTProxyConfig.setRole("", "");
        WWTHttpUtil.sendGift(activity, uid); // no role reported yet: nothing to send
        WDRoleParam role = new WDRoleParam();
        role.setRoleId("hero" + uid);
        role.setServerId("s9");
        role.setRoleLevel("12");
        // Reports the role; the server's /log/role record must carry its level.
        WWTHttpUtil.SendPlayerInfo(2, role);
        assertEquals("12", recorded("/log/role", "uid", uid, "role_id", "hero" + uid).get(0).optString("role_level"));
        WWTHttpUtil.sendGift(activity, uid);
        // Exactly one send_gift record with this uid, role and server.
        assertEquals(1, recorded("/user/send_gift", "uid", uid, "role_id", "hero" + uid, "server_id", "s9").size());
        // Waits for the logged answer to the send that carried the role.
        waitFor(() -> giftAnswers().anyMatch(m -> m.contains("hero" + uid)));
        assertEquals(1, giftAnswers().count()); // the call before the report got no answer: nothing was sent
        String ev = uniqueName("ev");
        // The ext map's keys go out next to ext1, so ext2 arrives as "y2".
        WWTHttpUtil.getAPIEventLog(ev, uid, role, "x1", Map.of("ext2", "y2"));
        recorded("/log/event", "event", ev, "uid", uid, "ext1", "x1", "ext2", "y2");
        WWTHttpUtil.getEventLog(ev + "a", uid, role, "a", "b", "c");
        // With three strings the record carries the second as ext2 and the role id as ext3.
        recorded("/log/event", "event", ev + "a", "ext2", "b", "ext3", "hero" + uid);
        WWTHttpUtil.getEventLog(ev + "b", "", null);
        // An empty uid and no role still record the logged-in uid.
        recorded("/log/event", "event", ev + "b", "uid", uid);
        // With auto Google login on, a type "6" failure is recorded as google and auto.
        WWTProxyConfig.isAutoGoogleLogin = true;
        WWTHttpUtil.sendThirdPlatformEvent("6", "sdk_login_fail", uid);
        recorded("/log/event", "event", "sdk_login_fail", "uid", uid, "ext1", "google", "ext2", "auto");
        WWTHttpUtil.SendFBLoginInfo("fb" + uid, "200");
        recorded("/log/fb_login", "logs_type", "fb" + uid, "code", "200");
        List<String> asked = answerAll("[]"); // an array answer asks once more, and that one not again
        WWTHttpUtil.getAPIEventLog(ev + "c", uid, null, null, null);
        // Gives 500 ms for any extra request before counting the paths asked.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, asked.size());
    }

    @Test
    public void hostLookupGivesHostsOrOpensNetworkDialogOnlyWhenLoggedOut() throws Exception {
        // The flag is static, so it is set to false here before the lookups whose dialogs are
        // checked below.
        setStatic(WWTHttpUtil.class.getName(), "isOpenNetWorkDialog", false);
        WWTProxyConfig.setLoginHostListener(this::put);
        // Multiplies the code by ten so a pay-host answer (10) is told apart from a login-host
        // one.
        WWTProxyConfig.setPayHostListener((c, d) -> res = new Object[]{c * 10, d});
        assertEquals(HOST, data(call(() -> WWTHttpUtil.getHostUrl(0))).getString("login_host"));
        Object[] pay = call(() -> WWTHttpUtil.getHostUrl(1));
        assertEquals(10, pay[0]);
        assertEquals(HOST, ((JSONObject) pay[1]).getJSONObject("data").getString("pay_host"));
        // An empty HOST_URL makes the lookup fail with -1002.
        settings().setProperty("HOST_URL", "");
        login();
        assertEquals(-1002, call(() -> WWTHttpUtil.getHostUrl(0))[0]);
        // While logged in the failure shows no tip; once user data is cleared the same failure
        // opens the xb_not_network tip.
        assertNull(tip());
        WWTProxyConfig.getInstance().setUserData(null);
        assertEquals(-1002, call(() -> WWTHttpUtil.getHostUrl(0))[0]);
        assertEquals(activity.getString(R.string.xb_not_network), tip());
    }

    @Test
    public void tipsToastAndCode514OpensFreezeDialog() {
        WWTHttpUtil.showTips(505, "wrong password");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        WWTHttpUtil.showTipsforString("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertNull(tip());
        WWTHttpUtil.showTips(514, "frozen");
        // Code 514 opens the freeze tip instead of a toast, so the latest toast is still "hello".
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.xb_freeze_account), tip());
    }
}
