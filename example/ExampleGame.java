/*
 * Runs one scripted game session under Robolectric: it starts a VendorServer on port 18765, builds
 * an Activity, hands it to WDSdk, and activates through WWTHttpUtil.init. It then starts
 * BasicLoginLogic.CheckAndLogin and drives the sign-in dialog by hand. Callbacks write into the
 * `active` array and the `received` field. waitFor polls those while pumping the main looper, so
 * each step starts only after the previous one has reported back.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.stub.VendorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's part, played under Robolectric: start the vendor-server stand-in, start the SDK, activate it,
 * then log in through the SDK's own first login (Google, its sign-in shown by the sign-in stand-in) and print
 * what the game gets.
 * Run: mvn -q -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private WwtLoginResult received;

    @Test
    public void play() throws Exception {
        VendorServer server = VendorServer.start(18765);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WDSdk.getInstance().init(activity, (code, data) -> System.out.println("game result " + code + ": " + data));

        // A one-element array is used because the anonymous callback may only capture effectively
        // final locals; the array reference stays final while its slot changes.
        final boolean[] active = {false};
        WWTHttpUtil.init(new WWTHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                System.out.println("SDK activated: " + jsObj);
                active[0] = true;
            }

            @Override
            public void onFaile(String errorInfo) {
                System.out.println("SDK activation failed: " + errorInfo);
                // Failure also raises the flag, so the wait ends either way and login is tried
                // even after a failed activation.
                active[0] = true;
            }
        });
        waitFor(() -> active[0]);

        // the shipped settings hold a Google client id, so the first login is the Google sign-in
        BasicLoginLogic.CheckAndLogin(activity, result -> received = result);
        // Runs the work posted to the main looper so the sign-in dialog is already showing when it
        // is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("player signs in to Google as player1");
        ((EditText) signIn.findViewById(android.R.id.edit)).setText("player1");
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> received != null);
        System.out.println("the game received: " + received);
        server.stop();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, so it gives up after roughly 10 seconds plus
     * looper time. On timeout it returns quietly and the caller carries on. Idling the main looper
     * each round lets callbacks posted to the UI thread run.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
