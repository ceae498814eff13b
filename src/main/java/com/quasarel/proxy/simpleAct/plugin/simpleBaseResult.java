package com.quasarel.proxy.simpleAct.plugin;

/**
 * 简易渠道回调的结果
 */
public class simpleBaseResult {
}
