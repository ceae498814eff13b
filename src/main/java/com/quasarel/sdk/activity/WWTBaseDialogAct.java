/*
 * Base for the SDK's dialogs: onCreate runs the four subclass hooks in a fixed order, so views are
 * found after the layout is set and listeners are attached before the logic runs. Views are looked
 * up by resource name through the shared static context.
 */
package com.quasarel.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * SDK 对话框的基类：onCreate 依次加载布局、取控件、设置侦听器、处理逻辑
 */
public abstract class WWTBaseDialogAct extends Dialog {
    /** SDK所在的Activity，由 WWTBaseDialog 在显示前设置 */
    protected static Context mCtx;

    public WWTBaseDialogAct(Context context) {
        super(context);
        // A window feature must be requested before any content is set, which is why this is in
        // the constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    /** 布局中有该控件时才设置点击侦听 */
    protected void SafeSetListener(String viewName, View.OnClickListener listener) {
        // A name missing from the resources resolves to id 0, findViewById then returns null, and
        // the click is simply not wired.
        View view = findViewById(ResourcesUtil.getViewID(mCtx, viewName));
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** 在对话框的提示行中显示文字 */
    protected void showLoginMessage(String msg) {
        // Does nothing when the layout has no TextView with this name.
        View view = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_login_message"));
        if (view instanceof TextView) {
            ((TextView) view).setText(msg);
            view.setVisibility(View.VISIBLE);
        }
    }
}
