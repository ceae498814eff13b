package com.quasarel.proxy.simpleAct;

/**
 * 支付网页的 JavaScript 接口，以 "androidPayJSPlug" 注册到 simplePActivity 的 WebView
 */
public class PayJsplugin {
}
