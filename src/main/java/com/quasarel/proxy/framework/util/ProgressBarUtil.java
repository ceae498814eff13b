/*
 * Shows and hides one shared, non-cancellable spinner dialog held in a static field.
 */
package com.quasarel.proxy.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求时的等待框，同一时间只显示一个
 */
public class ProgressBarUtil {
    private static Dialog progressDialog;

    public static void showProgressBar(Context ctx) {
        // A null context or a spinner already on screen makes this a no-op; a dialog that exists
        // but is no longer showing is replaced.
        if (ctx == null || isShow()) {
            return;
        }
        progressDialog = new Dialog(ctx);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(ctx));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The context is ignored; the dialog is dismissed and cleared so the next show builds a new
     * one.
     */
    public static void hideProgressBar(Context ctx) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static boolean isShow() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
