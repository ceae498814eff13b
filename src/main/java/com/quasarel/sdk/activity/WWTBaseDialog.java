/*
 * Maps dialog numbers to the SDK's login dialogs and shows or dismisses them. Before each call it
 * points the shared dialog context at the game Activity held by WDSdk, so every dialog is built on
 * that Activity. Numbers with no case do nothing.
 */
package com.quasarel.sdk.activity;

import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;

/**
 * 按编号显示/关闭SDK对话框：0 登录主界面，4 账号登录，5 保存账号图片，15 游客提示
 */
public class WWTBaseDialog {

    public static void show(int index) {
        // Has to come before the getInstance calls below, because XBAccountLoginActivity builds
        // itself from this context.
        WWTBaseDialogAct.mCtx = WDSdk.getInstance().getActivity();
        switch (index) {
            case 0:
                XBFirstLoginActivity.getInstance().show();
                break;
            case 4:
                XBAccountLoginActivity.getInstance().show();
                break;
            case 5:
                WwtCatchUserInfoActivity.getInstance().show();
                break;
            // The guest tip is a new dialog each time rather than a kept instance; pressing its
            // button opens the main login dialog (0).
            case 15:
                TipsAlertDialog tips = new TipsAlertDialog(WDSdk.getInstance().getActivity());
                tips.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_guest_tips"));
                tips.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                tips.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                    @Override
                    public void onclick() {
                        show(0);
                    }
                });
                tips.show();
                break;
            default:
                break;
        }
    }

    /**
     * Number 15 has no case here, because its tip dialog is never kept.
     */
    public static void dismiss(int index) {
        WWTBaseDialogAct.mCtx = WDSdk.getInstance().getActivity();
        switch (index) {
            case 0:
                XBFirstLoginActivity.getInstance().dismiss();
                break;
            case 4:
                XBAccountLoginActivity.getInstance().dismiss();
                break;
            case 5:
                WwtCatchUserInfoActivity.getInstance().dismiss();
                break;
            default:
                break;
        }
    }
}
