/*
 * Callbacks for one network request: a result, a failure message and a finish notice.
 */
package com.ixraro.mgp.sdk.platform.network.listener;

/**
 * 网络请求回调
 */
public interface OnRequestListener<T> {

    void onSuccess(T result);

    void onFailed(String message);

    void onFinish();
}
