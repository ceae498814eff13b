// Stand-in for androidx.core's ActivityCompat (androidx is not served by the registries here):
// only the member this SDK calls, handing on to the platform's own Activity method.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike androidx, there is no fallback below API 23 and no check for empty permission
        // names.
        activity.requestPermissions(permissions, requestCode);
    }
}
