/*
 * Stand-in for the sign-in services of the six providers the SDK uses (facebook, google, naver,
 * kakao, apple, huawei), which are not rebuilt here. It asks for an account name in a plain dialog
 * on the given Activity and hands back the token "si1." + provider + "." + Base64url-no-padding(name)
 * that the vendor-server stand-in decodes, or a cancel.
 */
package com.quasarel.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SignInStandIn {

    public interface Callback {
        void onSignedIn(String token, String name);

        void onCancelled();
    }

    private SignInStandIn() {
    }

    /** Shows the sign-in dialog; an empty name counts as a cancel. */
    public static void signIn(Activity activity, final String provider, final Callback callback) {
        final EditText name = new EditText(activity);
        name.setId(android.R.id.edit);
        name.setHint("Account name");
        name.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle(provider)
                .setView(name)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String n = name.getText().toString().trim();
                        if (n.isEmpty()) {
                            callback.onCancelled();
                        } else {
                            // Any non-blank name succeeds, and the token is built on the device;
                            // real provider SDKs get their tokens from the provider after it
                            // checks the account.
                            callback.onSignedIn("si1." + provider + "." + encode(n), n);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancelled();
                    }
                })
                .show();
    }

    /** Base64url without padding of the UTF-8 name, the last part of a token. */
    public static String encode(String name) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(name.getBytes(StandardCharsets.UTF_8));
    }
}
