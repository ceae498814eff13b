/*
 * Gives each Robolectric test a running VendorServer on a fixed port, a fresh Activity and an
 * initialised WDSdk whose game callback fills gameResults. startSdk snapshots the PlatformConfig
 * properties so tests may edit them through settings(); resetSdk closes dialogs, stops any server
 * from answerAll, restores those properties and clears the user data and static instance fields.
 * The helpers pump the main looper while answers come back from background threads.
 */
package com.quasarel;

import android.app.Activity;
import android.app.Dialog;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.stub.VendorServer;
import com.quasarel.util.base.PlatformConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the vendor-server stand-in, a plain Activity and the SDK, as a game does; resets static state after. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Fixed so HOST can be a constant; tests compare server-built URLs against it.
     */
    protected static final int PORT = 18765;
    protected static final String HOST = "http://127.0.0.1:" + PORT;
    protected VendorServer server;
    protected Activity activity;
    /** What the game's result callback received: code and data. */
    protected final List<Object[]> gameResults = new ArrayList<>();
    /**
     * Copy of the PlatformConfig properties taken before each test and put back in resetSdk.
     */
    private final Properties savedSettings = new Properties();
    private HttpServer fixedServer;
    /**
     * Static, so it keeps counting across tests and each uniqueName call gets a new suffix.
     */
    private static int counter;

    @Before
    public void startSdk() throws Exception {
        server = VendorServer.start(PORT);
        // Taken before anything in the test runs, so resetSdk can undo edits made through
        // settings().
        savedSettings.putAll(settings());
        // the clock restarts each test while FastClickUtils keeps the last test's click time
        setStatic("com.quasarel.sdk.util.FastClickUtils", "lastClickTime", -500L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WDSdk.getInstance().init(activity, (code, data) -> gameResults.add(new Object[]{code, data}));
    }

    @After
    public void resetSdk() throws Exception {
        // Dismisses anything still showing so a later check on shown dialogs does not find it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        if (fixedServer != null) fixedServer.stop(0);
        // Clearing before putAll removes keys a test added instead of leaving them next to the
        // restored ones.
        settings().clear();
        settings().putAll(savedSettings);
        WWTProxyConfig.getInstance().setUserData(null);
        // Each of these classes has a static field named instance; it is set back to null so the
        // next test starts without one.
        for (String cls : new String[]{"com.quasarel.sdk.activity.XBFirstLoginActivity",
                "com.quasarel.sdk.activity.WwtCatchUserInfoActivity", "com.quasarel.proxy.simpleAct.simplePActivity"}) {
            setStatic(cls, "instance", null);
        }
    }

    /** Points the login and log hosts at a server that answers every request with body; returns the paths asked. */
    protected List<String> answerAll(String body) throws Exception {
        // Synchronized because the HTTP handler adds from the server's thread while the test
        // reads.
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, read back below for the host setting.
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fixedServer.start();
        // Both hosts point at the same server, so login calls and log reports get the same fixed
        // body.
        settings().setProperty("LOGIN_HOST", "http://127.0.0.1:" + fixedServer.getAddress().getPort());
        settings().setProperty("LOG_HOST", settings().getProperty("LOGIN_HOST"));
        return paths;
    }

    /** A name no other test used, 6-18 characters. */
    protected static String uniqueName(String prefix) {
        // For example prefix "log", a nanoTime ending in 042517 and a counter of 3 give
        // "log425173"; leading zeros of the remainder drop out.
        return prefix + System.nanoTime() % 1000000 + (++counter);
    }

    protected static Properties settings() throws Exception {
        // Reads the private props field, so the returned Properties is the object held by the
        // PlatformConfig instance, not a copy, and edits change that instance's state.
        Field f = PlatformConfig.class.getDeclaredField("props");
        f.setAccessible(true);
        return (Properties) f.get(PlatformConfig.getInstance());
    }

    protected static void setStatic(String cls, String field, Object value) throws Exception {
        // A missing class or field throws here and fails the test.
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from a background thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second limit; the assertion fails the test with "timed out" once it passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn runs queued main-thread tasks, so callbacks posted from HTTP threads can
            // change the condition.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds, so tasks posted together with the answer, such
        // as a toast or dialog, have run too.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the fast-click guard pass: the next click is a new one. */
    protected static void laterClick() {
        // Moves the Robolectric clock one second forward without real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    protected static JSONObject lastRecord(VendorServer server, String path) {
        List<JSONObject> records = server.records(path);
        // Null when the server recorded nothing on that path.
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }
}
