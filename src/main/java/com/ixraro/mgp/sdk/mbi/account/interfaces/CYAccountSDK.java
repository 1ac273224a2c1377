/*
 * Lazily creates one shared CYSDKHandleImpl and hands it out; getInstance is synchronized, so
 * concurrent first calls still build only one.
 */
package com.ixraro.mgp.sdk.mbi.account.interfaces;

import com.ixraro.mgp.sdk.mbi.account.impl.CYSDKHandleImpl;

/**
 * 账号SDK入口
 */
public final class CYAccountSDK {

    private static CYSDKHandleAble instance;

    private CYAccountSDK() {
    }

    public static synchronized CYSDKHandleAble getInstance() {
        if (instance == null) {
            instance = new CYSDKHandleImpl();
        }
        return instance;
    }
}
