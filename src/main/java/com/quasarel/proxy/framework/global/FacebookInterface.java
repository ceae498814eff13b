/*
 * Callback contracts for Facebook login, game invites and game shares; the invite and share codes
 * and messages are not fixed here.
 */
package com.quasarel.proxy.framework.global;

/**
 * Facebook 登录、游戏邀请、游戏分享的回调
 */
public interface FacebookInterface {

    /** type: 1 登录成功 (userInfo 为 JSON), 0 取消, -1 失败 */
    interface OnFacebookLoginListener {
        void onFacebookLoginFinished(int type, String userInfo);
    }

    interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int code, String msg);
    }

    interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int code, String msg);
    }
}
