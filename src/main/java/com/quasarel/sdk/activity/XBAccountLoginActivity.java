/*
 * Account-and-password login dialog, number 4 in WWTBaseDialog. The login button sends the entered
 * account and password to WWTHttpUtil.login, and the back button closes this dialog and reopens
 * the main login dialog. One instance is kept until dismissed, built on the shared context that
 * WWTBaseDialog sets.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.ResourcesUtil;

/**
 * 账号密码登录框（WWTBaseDialog 4）：登录结果由登录侦听器处理，返回键回到登录主界面
 */
public class XBAccountLoginActivity extends WWTBaseDialogAct {
    private static XBAccountLoginActivity instance;

    private EditText xb_et_account;
    private EditText xb_et_password;

    public static XBAccountLoginActivity getInstance() {
        if (instance == null) {
            // mCtx must already be set, which WWTBaseDialog.show does before calling here.
            instance = new XBAccountLoginActivity(mCtx);
        }
        return instance;
    }

    public XBAccountLoginActivity(Context context) {
        super(context);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_account_login"));
    }

    @Override
    protected void findViewById() {
        xb_et_account = findViewById(ResourcesUtil.getViewID(mCtx, "xb_et_account"));
        xb_et_password = findViewById(ResourcesUtil.getViewID(mCtx, "xb_et_password"));
    }

    @Override
    protected void setListener() {
        SafeSetListener("xb_btn_account_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is sent exactly as typed, so spaces in
                // it count.
                String account = xb_et_account.getText().toString().trim();
                String password = xb_et_password.getText().toString();
                // Casts the shared context to Activity, so mCtx must be an Activity.
                WWTHttpUtil.login((Activity) mCtx, account, password, true);
            }
        });
        SafeSetListener("xb_btn_account_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing clears the kept instance, so opening number 4 again builds a new
                // dialog with empty fields.
                WWTBaseDialog.dismiss(4);
                WWTBaseDialog.show(0);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }
}
