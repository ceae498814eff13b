import android.app.Activity;
import android.view.View;

import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.stub.VendorServer;
import com.quasarel.util.base.PlatformConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's part, played under Robolectric: start the vendor-server stand-in, start the SDK, activate it,
 * then log in through the SDK's own login dialog (quick login: a new guest) and print what the game gets.
 * Run: mvn -q -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private WwtLoginResult received;

    @Test
    public void play() throws Exception {
        VendorServer.start(18765);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WDSdk.getInstance().init(activity, (code, data) -> System.out.println("game result " + code + ": " + data));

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
                active[0] = true;
            }
        });
        waitFor(() -> active[0]);

        // no Google client id here, so the first login shows the SDK's login dialog
        java.lang.reflect.Field props = PlatformConfig.class.getDeclaredField("props");
        props.setAccessible(true);
        ((java.util.Properties) props.get(PlatformConfig.getInstance())).setProperty("googlePlusId", "");
        BasicLoginLogic.CheckAndLogin(activity, result -> received = result);
        ShadowLooper.idleMainLooper();
        View quickLogin = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("xb_quick_login_btn", "id", activity.getPackageName()));
        System.out.println("player taps the quick-login button");
        quickLogin.performClick();
        waitFor(() -> received != null);
        System.out.println("the game received: " + received);
        VendorServer.start(18765).stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
