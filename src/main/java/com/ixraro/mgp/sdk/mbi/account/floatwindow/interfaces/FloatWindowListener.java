/*
 * Reports the floating-window config load: a FloatWindow on success, nothing on error.
 */
package com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces;

import com.ixraro.mgp.sdk.mbi.account.bean.FloatWindow;

/**
 * 悬浮窗配置结果回调
 */
public interface FloatWindowListener {

    void onSuccess(FloatWindow floatWindow);

    void onError();
}
