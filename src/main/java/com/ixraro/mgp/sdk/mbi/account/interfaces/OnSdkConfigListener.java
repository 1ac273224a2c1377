/*
 * Single callback carrying the numeric result code of the switch-config request.
 */
package com.ixraro.mgp.sdk.mbi.account.interfaces;

/**
 * 管控开关结果回调，code 为 CYSwitchCogfig.CONFIG_CODE_0..4
 */
public interface OnSdkConfigListener {

    void onConfigResult(int code);
}
