/*
 * Callback run when the pay page closes, receiving a simpleBaseResult.
 */
package com.quasarel.proxy.simpleAct.plugin;

/**
 * 简易渠道的回调（支付页关闭时调用）
 */
public interface simpleCallBack {
    void onCallback(simpleBaseResult baseResult);
}
