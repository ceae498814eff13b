/*
 * Runs a channel login, payment and sharing flow through plain Android dialogs and reports results
 * to WDSdk's result callback as an integer code plus a JSON object. initChannelSDK must run first:
 * it installs the static simpleCallBack, reports code 1 with the game configuration, and registers
 * login and register listeners with WWTProxyConfig that report code 3. Login() builds a form whose
 * buttons pass the typed values to WWTHttpUtil.login or Register. pay() only stores the WDPayParam
 * in a static field, which the simpleCallBack reads when simplePActivity invokes it, producing
 * code 9. Most state is static, so the singleton and the static helpers share it.
 */
package com.quasarel.proxy.simpleAct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.PlatformUntilTest;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.proxy.simpleAct.plugin.simpleBaseResult;
import com.quasarel.proxy.simpleAct.plugin.simpleCallBack;
import com.quasarel.util.base.WWTLogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class simpleLoginAct {

    public static final int DEVICE = 1;
    // 渠道id
    public static String CHANNELID = "250";

    /**
     * Last account, password and email read from the form by the button handlers; each handler
     * overwrites them before validating.
     */
    private static String strEmail = "";
    private static String strPassword = "";
    private static String strUserId = "";
    private ProgressDialog mProgress;
    private AlertDialog customDialog = null;
    private static simpleLoginAct instance = null;
    /**
     * Empty array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * Set by initChannelSDK and fetched through getCallBack by simplePActivity's close, back and
     * cancel handlers; null until initChannelSDK runs.
     */
    private static simpleCallBack sCallBack = null;
    private static final int MY_PASSWORD_DIALOG_ID = 4;
    private static EditText editUserText;
    private static EditText editPasswordText;
    private static EditText editEmailText;
    /**
     * Written by pay() and read by the callback installed in initChannelSDK, which uses it without
     * a null check, so pay() must come before that callback fires.
     */
    private static WDPayParam _payParam;

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static simpleLoginAct getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new simpleLoginAct();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites the initial channel id with the partner id from WWTProxyConfig.
     */
    public void init() {
        CHANNELID = WWTProxyConfig.getPartnerId();
    }

    /**
     * Wires the three result paths; it has to run before Login(), and before any payment page can
     * close, or those paths find no listener or callback.
     */
    public void initChannelSDK() {
        setCallBack(new simpleCallBack() {
            @Override
            public void onCallback(simpleBaseResult baseResult) {
                JSONObject data = new JSONObject();
                try {
                    // uid and account are added only when WDSdk holds a logged-in user; the order
                    // fields are always added, with the price turned into a string by
                    // String.valueOf.
                    if (WDSdk.getInstance().getUserData() != null) {
                        data.put("uid", WDSdk.getInstance().getUserData().getUid());
                        data.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }
                    data.put("cpOrderNo", _payParam.getGameOrderId());
                    data.put("orderNo", _payParam.getOrderID());
                    data.put("amount", String.valueOf(_payParam.getPrice()));
                    data.put("pext", _payParam.getExtension());
                    // A JSONException from any put skips both reportPaySuc and the code 9 result;
                    // the log line below runs either way.
                    WDSdk.getInstance().reportPaySuc();
                    WDSdk.getInstance().getResultCallback().onResult(9, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WWTLogUtil.d("simplePayCallback");
            }
        });

        // SDK初始化成功回调
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", WWTProxyConfig.getGameId());
            data.put("partner_id", WWTProxyConfig.getPartnerId());
            data.put("channel_id", WWTProxyConfig.getAdChannel());
            data.put("game_pkg", WWTProxyConfig.getPkgName());
            // Code 1 reports initialization with game id, partner id, ad channel and package name.
            WDSdk.getInstance().getResultCallback().onResult(1, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null userData ends with no result at all. Otherwise the fields go to the game as code
        // 3; onResult sits outside the try, so it still fires with whatever was put if a put
        // failed.
        WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {

            @Override
            public void onFinished(int flag, UserData userData) {

                if (userData == null) {
                    return;
                }
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), userData.toString());
                JSONObject data = new JSONObject();
                try {
                    data.put("uid", userData.getUid());
                    data.put("account", userData.getPassport());
                    data.put("token", userData.getSessionid());
                    data.put("review", userData.getReview());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(3, data);
            }
        });
        // Registration success is reported with the same code 3 as login, without the review
        // field, after a tip showing the JSON.
        WWTProxyConfig.setRegisterLitener(new WWTListener.onRegisterListener() {

            @Override
            public void onFinished(int flag, UserData userData) {
                if (userData == null) {
                    return;
                }
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), userData.toString());
                JSONObject data = new JSONObject();
                try {
                    data.put("uid", userData.getUid());
                    data.put("account", userData.getPassport());
                    data.put("token", userData.getSessionid());
                    WWTHttpUtil.showTipsforString("注册成功"+data.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(3, data);
            }
        });

    }

    //  登陆接口
    public void Login() {
        // Builds a fresh dialog on every call; the one previously held in customDialog is
        // replaced, not dismissed.
        Dialog md = createDialog();
        md.show();
    }

    /**
     * Stacks three label-plus-input rows vertically; login reads the account and password rows,
     * while register also needs the email row.
     */
    private Dialog createDialog() {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        LinearLayout mainlayout = new LinearLayout(WDSdk.getInstance().getActivity());
        LinearLayout layout_user = new LinearLayout(WDSdk.getInstance().getActivity());
        LinearLayout layout_password = new LinearLayout(WDSdk.getInstance().getActivity());
        LinearLayout layout_email = new LinearLayout(WDSdk.getInstance().getActivity());
        final TextView txtuser = new TextView(WDSdk.getInstance().getActivity());
        final TextView txtpassword = new TextView(WDSdk.getInstance().getActivity());
        final TextView txtemail = new TextView(WDSdk.getInstance().getActivity());
        final EditText accountET = new EditText(WDSdk.getInstance().getActivity());
        final EditText passwordET = new EditText(WDSdk.getInstance().getActivity());
        final EditText emailET = new EditText(WDSdk.getInstance().getActivity());


        mainlayout.setOrientation(LinearLayout.VERTICAL);
        layout_user.setOrientation(LinearLayout.HORIZONTAL);
        layout_password.setOrientation(LinearLayout.HORIZONTAL);
        layout_email.setOrientation(LinearLayout.HORIZONTAL);
        txtuser.setText("账号：");
        txtpassword.setText("密码：");
        txtemail.setText("注册所需email：");
        txtuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtpassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtemail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        accountET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        passwordET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        emailET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        // 若已经通过WDSdk接口登录过，则默认将用户名密码填入输入框
        UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        // The last stored user, if any, prefills account and password; otherwise fixed test values
        // are filled in and email is left empty.
        if (userData != null) {
            WWTLogUtil.d("WWTSDK", "simpleLoginAct:createDialog, nickName: " + userData.getNickname() + ", password: " + userData.getPassport());
        }

        if (userData != null) {
            accountET.setText(userData.getPassport());
            passwordET.setText(userData.getPassword());
            emailET.setText("");
        } else {
            // 若没有登录过，则填入测试账号
            accountET.setText("testuser01");
            passwordET.setText("111111");
            emailET.setText("");
        }

        layout_user.addView(txtuser);
        // MATCH_PARENT width lets each input fill the rest of its row after the label.
        layout_user.addView(accountET, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout_password.addView(txtpassword);
        layout_password.addView(passwordET, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout_email.addView(txtemail);
        layout_email.addView(emailET, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        mainlayout.addView(layout_user);
        mainlayout.addView(layout_password);
        mainlayout.addView(layout_email);
        mainlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        customBuilder.setView(mainlayout);

        // 设置确定按钮
        customBuilder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            // An empty account or password shows a toast and returns, but the dialog button has
            // already closed the dialog, so Login() must be called again.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strUserId = accountET.getText().toString();
                strPassword = passwordET.getText().toString();

                if (strUserId.equals("")) {
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), "用户名为空!");
                    return;
                }

                if (strPassword.equals("")) {
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), "密码为空!");
                    return;
                }
                // No result is reported from this handler itself; in this class, code 3 reaches
                // the game only through the listeners registered in initChannelSDK.
                WWTHttpUtil.login(WDSdk.getInstance().getActivity(), strUserId, strPassword, false);

            }
        });

        // 设置注册按钮
        customBuilder.setNegativeButton("注册", new DialogInterface.OnClickListener() {
            // Checks run in order, with emptiness first (toasts) and then lengths (tips); the
            // first failure stops the handler and nothing is sent.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strUserId = accountET.getText().toString();
                strPassword = passwordET.getText().toString();
                strEmail = emailET.getText().toString();
                if (strUserId.equals("")) {
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), "用户名为空!");
                    return;
                }

                if (strPassword.equals("")) {
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), "密码为空!");
                    return;
                }

                if (strEmail.equals("")) {
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), "请输入注册所需的email!");
                    return;
                }
                // Only length is checked: account 6 to 18 characters, password 6 to 16. For
                // example "abc12" (5) stops here and "abc123" (6) goes on.
                if (!(strUserId.length() >= 6 && strUserId.length() <= 18)) {
                    WWTHttpUtil.showTipsforString("账号格式错误（6-18个字符，支持字母、数字、下划线）");
                    return;
                }
                if (!(strPassword.length() >= 6 && strPassword.length() <= 16)) {
                    WWTHttpUtil.showTipsforString("密码格式错误（6-16个字母或数字，区分大小写）");
                    return;
                }

                WWTHttpUtil.Register(WDSdk.getInstance().getActivity(), strUserId, strPassword,strEmail);
            }
        });
        // create() only builds the dialog; Login() shows it.
        customDialog = customBuilder.create();
        return customDialog;
    }

    //  购买接口
    public void pay(WDPayParam payParam) {
        // Stores the parameters for the later callback and shows a message; no payment page or
        // network call starts here.
        _payParam = payParam;

        ToastUtil.showMessage(WDSdk.getInstance().getActivity(), "调用GoogPlay接口成功！");
    }

    //  FB添加游戏邀请
    public void FBGameInvite(String applinkUrl, String previewImageUrl, final FacebookInterface.OnFacebookGameInviteListener listener)
    {
        // 设置显示
        AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        // OK reports 1 to the listener and the cancel button reports -1; closing the dialog by
        // back or outside touch calls the listener with neither.
        builder.setTitle("请查看信息是否正确");
        String strmsg="ApplinkUrl:"+applinkUrl+"\n PreviewImageUrl:"+previewImageUrl;
        builder.setMessage(strmsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameInviteFinished(1,"{msg:'游戏邀请成功'}");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameInviteFinished(-1,"{msg:'游戏邀请失败'}");
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        WWTLogUtil.d("simplePlugin:FBGameInvite", strmsg);
    }

    //  FB分享游戏接口
    public void FBGameShare(String type, String url, String imageUrl,final FacebookInterface.OnFacebookGameShareListener listener)
    {
        // 设置显示
        AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        builder.setTitle("请查看信息是否正确");
        // Same confirm flow as the invite dialog, reporting 1 or -1 through the share listener.
        String strmsg="Type:"+type+"\n Url:"+url+"\n ImageUrl:"+imageUrl;
        builder.setMessage(strmsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameShareFinished(1,"{msg:'游戏分享成功'}");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameShareFinished(-1,"{msg:'游戏分享失败'}");
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        WWTLogUtil.d("simplePlugin:FBGameShare",strmsg);
    }

    /**
     * Instance getter over a static field, so every instance returns whatever setCallBack stored
     * last.
     */
    public simpleCallBack getCallBack() {
        return sCallBack;
    }

    public static void setCallBack(simpleCallBack sCallBack) {
        simpleLoginAct.sCallBack = sCallBack;
    }

    /**
     * Lists every entry of PlatformUntilTest's map and counts those whose value is exactly
     * "false"; for example a map {a=true, b=false} shows 2 events and 1 not called.
     */
    public static void UntiTest() {
        Map<String, String> map = PlatformUntilTest.getInstance().getMap();
        String strcount = "";
        int icount = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {

            WWTLogUtil.d("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            // Entries appear in the map's own iteration order.
            strcount += entry.getKey() + ":\n" + entry.getValue() + "\n\n";
            if (entry.getValue().equals("false")) {
                icount++;
            }
        }

        String strmsg = "事件数:" + map.size() + "没调用:" + icount + "\n" + strcount;
        // 设置显示
        AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());

        builder.setTitle("接入提示");
        builder.setMessage(strmsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public interface LoginListenter {
        /**
         * 回调接口
         */
        void onFinished(String strCount);
    }
}
