/*
 * Passes floating-menu touches: a touch position, or a request to hide.
 */
package com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces;

/**
 * 悬浮窗菜单触摸事件
 */
public interface FloatWindowTouchEvent {

    void onTouchEventMenu(float x, float y);

    void onTouchEventMenuHideFloat();
}
