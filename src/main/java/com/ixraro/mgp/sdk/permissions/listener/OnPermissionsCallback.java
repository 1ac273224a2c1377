package com.ixraro.mgp.sdk.permissions.listener;

import java.util.List;

/**
 * 权限请求回调
 */
public interface OnPermissionsCallback {

    /**
     * 有权限被授予时回调
     *
     * @param granted      已授予的权限
     * @param isAllGranted 是否全部授予
     */
    void onPermissionResult(List<String> granted, boolean isAllGranted);

    /**
     * 有权限被拒绝时回调
     *
     * @param denied 被拒绝的权限
     * @param never  是否有权限被永久拒绝（勾选了“不再提醒”）
     */
    void onPermissionFail(List<String> denied, boolean never);
}
