// Stand-in for androidx.core's ContextCompat (androidx is not served by the registries here):
// only the member this SDK calls, handing on to the platform's own Context method.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike androidx, POST_NOTIFICATIONS below API 33 is not answered from whether
        // notifications are enabled.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
