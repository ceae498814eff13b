/*
 * Generic single-method callback that receives one result of type T.
 */
package com.quasarel.sdk.listener;

public interface WwtCallBack<T> {
    void onCallback(T result);
}
