/*
 * Declares one handler per floating-window menu entry: user centre, BBS, vouchers, service centre.
 */
package com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces;

/**
 * 悬浮窗菜单项的处理
 */
public interface FloatWindowHandleAble {

    void onFloatOpenUserCenter();

    void onFloatOpenBBS();

    void onFloatOpenMyVoucher();

    void onFloatOpenServiceCenter();
}
