/*
 * Shows a one-button message box from the xb_dialog_tips layout; text and button label are stored
 * by setters and copied into the views in onCreate. It cannot be cancelled, so the button is the
 * only way out.
 */
package com.quasarel.proxy.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 提示框：一段提示文字和一个按钮，点击按钮关闭提示框并回调 onclick
 */
public class TipsAlertDialog extends Dialog {
    private final Activity mActivity;
    private String message;
    private String commitButtonMsg;
    private TipsDialogListener listener;

    public TipsAlertDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature must run before any content view is set, which is why it happens
        // here rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, on the first show, so setMessage and setCommitButtonMsg must be
        // called before show(); later calls do not update the views.
        setContentView(ResourcesUtil.getLayoutId(mActivity, "xb_dialog_tips"));
        ((TextView) findViewById(ResourcesUtil.getViewID(mActivity, "xb_tv_tips_message"))).setText(message);
        Button commit = findViewById(ResourcesUtil.getViewID(mActivity, "xb_btn_tips_commit"));
        // A null label keeps whatever text the layout defines.
        if (commitButtonMsg != null) {
            commit.setText(commitButtonMsg);
        }
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the callback open another dialog without this one still on
                // screen; with a null listener the button only closes.
                dismiss();
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCommitButtonMsg(String commitButtonMsg) {
        this.commitButtonMsg = commitButtonMsg;
    }

    public void setDialogListener(TipsDialogListener listener) {
        this.listener = listener;
    }

    public interface TipsDialogListener {
        void onclick();
    }
}
