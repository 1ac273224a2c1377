package com.ixraro.mgp.sdk.mbi.account.interfaces;

/**
 * 返回键处理
 */
public interface BackHandledInterface {
}
