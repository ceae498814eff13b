/*
 * Non-cancelable tip dialog whose text depends on a type number; only type 2 replaces the layout's
 * default message with the quick-register hint. Its single button calls the listener's sure() when
 * one is set and otherwise just closes the dialog, so a listener that wants the dialog closed must
 * dismiss it itself.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 按类型显示的提示框，type 2：快速注册（游客账号）的提示
 */
public class XBHintDialog extends Dialog {
    private final Context mCtx;
    private final int type;
    private HintDialogListener listener;

    public XBHintDialog(Context context, int type) {
        super(context);
        mCtx = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it, so the button is the only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_dialog_tips"));
        // Any other type keeps whatever text the layout defines.
        if (type == 2) {
            ((TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_tips_message")))
                    .setText(ResourcesUtil.getStringId(mCtx, "xb_hint_quick_register"));
        }
        findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_tips_commit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sure();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Can be set before or after show, because the click reads the field at the moment of the
     * press.
     */
    public void setDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public interface HintDialogListener {
        void sure();
    }
}
