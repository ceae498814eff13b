/*
 * Shows a payment web page inside a dialog: the caller sets a URL with setWapurl and calls show(),
 * which loads it when it is http or https and otherwise toasts and dismisses. Every user exit
 * (close icon, back icon, or confirming the back prompt) sets payMsg and invokes the
 * simpleCallBack that simpleLoginAct.initChannelSDK installed, which reports the stored payment to
 * the game. A shared progress bar is shown on loads and navigation and hidden on page finish,
 * external-app links and dismiss. getInstance reuses one dialog until WDSdk's current activity
 * changes.
 */
package com.quasarel.proxy.simpleAct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

public class simplePActivity extends Dialog {
    private static final String TAG = "simplePActivity";
    /**
     * Static and rewritten by each constructor, so it holds the context of the newest dialog;
     * getInstance compares it with the current activity.
     */
    private static Context mCtx = null;
    private static simplePActivity instance = null;
    private ImageView lw_payment_iv_close;
    private ImageView lw_iv_payment_back;
    private String gameOrderIdNo, platformBillNo, uid, account;
    private float price;
    private static String payMsg = "取消支付";
    private WebView mWebView;
    private String wapurl = null;

    /**
     * The no-title feature is requested here because window features must be requested before
     * onCreate sets the content view.
     */
    public simplePActivity(Context ctx) {
        super(ctx);
        mCtx = ctx;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public simplePActivity(Context ctx, int theme) {
        super(ctx, theme);
        mCtx = ctx;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Rebuilds the dialog when WDSdk's activity changes, so it is never tied to an older context;
     * after such a change the new instance has no wapurl, and setWapurl must be called again.
     */
    public static simplePActivity getInstance() {
        if (instance == null || mCtx != WDSdk.getInstance().getActivity()) {
            synchronized (simplePActivity.class) {
                if (instance == null || mCtx != WDSdk.getInstance().getActivity()) {
                    instance = new simplePActivity(WDSdk
                            .getInstance().getActivity());
                }
            }
        }
        return instance;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mCtx,
                "wdproxy_pay_website"));
        mWebView = findViewById(ResourcesUtil.getViewID(mCtx,
                "wdproxy_pay_webview"));
        lw_payment_iv_close = findViewById(ResourcesUtil.getViewID(
                mCtx, "lw_payment_iv_close"));
        lw_iv_payment_back = findViewById(ResourcesUtil.getViewID(
                mCtx, "lw_iv_payment_back"));
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and multiple windows are enabled while file access and file-URL access stay
        // off; the version checks keep these calls off platforms that lack the methods.
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // This second setCacheMode overrides LOAD_DEFAULT, so pages always load from the network.
        this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.addJavascriptInterface(new PayJsplugin(), "androidPayJSPlug");
        // 设置WebChromeClient类
        mWebView.setWebChromeClient(new  WebChromeClient());
        // The close and back icons act alike: hide the progress bar, dismiss, then fire the
        // simpleLoginAct callback with null. getCallBack returns null unless initChannelSDK ran
        // first.
        lw_payment_iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeLoadingDialog();
                dismiss();
                payMsg = "确定";
                simpleLoginAct.getInstance().getCallBack().onCallback(null);
            }
        });
        lw_iv_payment_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeLoadingDialog();
                dismiss();
                payMsg = "确定";
                simpleLoginAct.getInstance().getCallBack().onCallback(null);
            }
        });
        // Cancel comes from an outside touch or from confirming the back prompt; a plain dismiss()
        // does not reach this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                payMsg = "确定";
                simpleLoginAct.getInstance().getCallBack().onCallback(null);
            }
        });
    }

    public void show() {
        super.show();
        if (URLUtil.isHttpUrl(wapurl) || URLUtil.isHttpsUrl(wapurl)) {
            showLoadingDialog();
            mWebView.loadUrl(wapurl);
        } else {
            Toast.makeText(mCtx, "获取链接失败!", Toast.LENGTH_SHORT).show();
            this.dismiss();
        }
    }

    /**
     * http and https stay in the WebView; tel, sms, mailto, geo and maps links are handed to an
     * external app through ACTION_VIEW.
     */
    final class MyWebViewClient extends WebViewClient {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WWTLogUtil.d("shouldOverrideUrlLoading : " + url);
            // The progress bar is shown for every navigation; for http(s) pages onPageFinished
            // hides it again.
            showLoadingDialog();
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Otherwise allow the OS to handle it
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    WWTLogUtil.d("Error opening external app " + url + ": " + ex.toString());
                }
                closeLoadingDialog();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }


    /**
     * Both progress helpers use WDSdk's current activity rather than mCtx.
     */
    private void showLoadingDialog() {
        ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
    }


    private void closeLoadingDialog() {
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
    }

    /**
     * Back only opens a confirm prompt; OK calls cancel(), which runs the cancel listener and so
     * the payment callback, while leaving the prompt keeps the page open.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle("您要退出支付么");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to the confirm prompt instead of closing the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WWTLogUtil.d("PaymentActivity onStop");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        closeLoadingDialog();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String[] urlParts = url.split("/");
            builder.setTitle(!urlParts[2].equals("") ? urlParts[2] : url).setMessage(message).setPositiveButton("OK", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            // The alert is confirmed at once, so page script goes on without waiting for OK; the
            // key listener swallows every key, back included.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String[] urlParts = url.split("/");
            builder.setTitle(!urlParts[2].equals("") ? urlParts[2] : url).setMessage(message).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK resolves the script's confirm as true, and the cancel listener
                            // resolves it as false.
                            result.confirm();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts keep the default WebView handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

}
