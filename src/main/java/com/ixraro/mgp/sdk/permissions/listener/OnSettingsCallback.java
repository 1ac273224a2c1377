package com.ixraro.mgp.sdk.permissions.listener;

/**
 * 权限设置页面回调
 */
public interface OnSettingsCallback {

    /**
     * @param isSettingBack true：从设置页面返回；false：用户取消
     */
    void onResult(boolean isSettingBack);
}
