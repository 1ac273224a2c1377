/*
 * A single callback with no arguments, so it carries no list of granted permissions.
 */
package com.ixraro.mgp.sdk.platform.api;

/**
 * 初始化权限全部授予后的回调
 */
public interface PermissionsInterface {

    void onSuccessResult();
}
