/*
 * Dialog that shows a new account's name and password and, each time it is shown, saves a PNG of
 * that content to the app's external Pictures directory. setAccountInfo must be called before
 * show, since show fills the text views from those fields. The one instance is built on the game
 * Activity from WDSdk and dropped on dismiss, so the next getInstance makes a new dialog with
 * empty account and password.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示新账号的账号密码，并把这个界面存为图片（应用的 Pictures 目录），方便玩家保存账号
 */
public class WwtCatchUserInfoActivity extends WWTBaseDialogAct {
    private static WwtCatchUserInfoActivity instance;

    private String account = "";
    private String password = "";
    private View contentView;

    public static WwtCatchUserInfoActivity getInstance() {
        if (instance == null) {
            instance = new WwtCatchUserInfoActivity(WDSdk.getInstance().getActivity());
        }
        return instance;
    }

    public WwtCatchUserInfoActivity(Context context) {
        super(context);
    }

    public void setAccountInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    protected void loadViewLayout() {
        contentView = getLayoutInflater().inflate(ResourcesUtil.getLayoutId(getContext(), "xb_dialog_user_info"), null);
        setContentView(contentView);
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void show() {
        // Must come first because the first show triggers onCreate, which inflates the layout;
        // before that the text views and contentView do not exist.
        super.show();
        Context ctx = getContext();
        ((TextView) findViewById(ResourcesUtil.getViewID(ctx, "xb_tv_info_account")))
                .setText(ctx.getString(ResourcesUtil.getStringId(ctx, "xb_info_account"), account));
        ((TextView) findViewById(ResourcesUtil.getViewID(ctx, "xb_tv_info_password")))
                .setText(ctx.getString(ResourcesUtil.getStringId(ctx, "xb_info_password"), password));
        savePicture();
    }

    /** 把账号密码界面画到位图上，存为 PNG */
    private void savePicture() {
        View view = contentView;
        // Measured with no size limit so the view reports its natural width and height, then laid
        // out from the origin, because a view that was never laid out draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // max(1, ...) keeps createBitmap from failing when the view measures to zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // One file per account name, so saving the same account again overwrites the earlier
        // image.
        File file = new File(dir, "account_" + account + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            WWTLogUtil.d("account picture saved: " + file.getAbsolutePath());
        } catch (IOException e) {
            WWTLogUtil.d("account picture not saved: " + e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }
}
