/*
 * Requests the phone-state and external-storage permissions through CYPermissions and keeps the
 * game blocked until both are granted. A denial or a partial grant sends the user to a settings
 * dialog. On return the two permissions are checked again, and the dialog repeats until they are
 * granted, while the cancel button finishes the activity and ends the process. The
 * PermissionsInterface callback is called only once both permissions are held.
 */
package com.ixraro.mgp.sdk.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.ixraro.mgp.sdk.permissions.CYPermissions;
import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;
import com.ixraro.mgp.sdk.permissions.listener.OnSettingsCallback;
import com.ixraro.mgp.sdk.platform.api.PermissionsInterface;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.List;

public class PlatformPermissions {

    /**
     * Dialog texts used by goSettings: the title, the message, the button that opens settings and
     * the button that quits the game.
     */
    private static final String PHONE_TITLE = "需要存储和电话权限";

    private static final String PHONE_MESSAGE = "具体包括：存储空间和读取本机识别码权限，请点击设置，在权限设置中开启对应权限。";

    private static final String PHONE_OK = "设置";

    private static final String PHONE_CANCEL = "退出游戏";

    /**
     * 初次请求获取电话、存储权限
     *
     * @param activity
     */
    public static void initPermissionsRequest(final Activity activity, final PermissionsInterface permissionsInterface) {
        CYPermissions
                .with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .constantRequest()
                .request(new OnPermissionsCallback() {
                    @Override
                    public void onPermissionResult(List<String> per, boolean isAllAuth) {
                        // isAllAuth false means at least one of the two permissions was not
                        // granted, which is handled the same way as an outright failure.
                        if (isAllAuth) {
                            PlatformLog.dd("权限授权成功！！");
                            permissionsInterface.onSuccessResult();
                        } else {
                            PlatformLog.dd("权限一个或者未全部授权成功！！");
                            goSettings(activity, permissionsInterface);

                        }

                    }

                    @Override
                    public void onPermissionFail(List<String> per, boolean isForever) {
                        PlatformLog.dd("权限授权失败isForever=" + isForever);
                        goSettings(activity, permissionsInterface);
                    }
                });
    }

    /**
     * 权限拒绝后跳转设置
     *
     * @param activity
     */
    private static void goSettings(final Activity activity, final PermissionsInterface permissionsInterface) {
        // Recursive: each return from settings without both permissions calls this method again,
        // so the dialog keeps appearing until the user grants them or quits.
        CYPermissions.getInstance().gotoDialogPermissionSettings(activity, PHONE_TITLE, PHONE_MESSAGE, PHONE_OK,
                PHONE_CANCEL, new OnSettingsCallback() {
                    @Override
                    public void onResult(boolean isSettingBack) {
                        if (isSettingBack) {
                            // Checks the same two permissions the first request asked for instead
                            // of relying on the settings result flag.
                            if (CYPermissions.getInstance().isHasPermission(activity,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PlatformLog.dd("设置全部授权成功！！");
                                permissionsInterface.onSuccessResult();
                            } else {
                                PlatformLog.dd("还没有获取到权限或者部分权限未授予！！");
                                goSettings(activity, permissionsInterface);
                            }
                        } else {
                            PlatformLog.dd("退出游戏");
                            activity.finish();
                            // Ends the process after finishing the activity, so on this path no
                            // PermissionsInterface callback is ever delivered.
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * 查看是否有权限
     *
     * @param context
     * @return
     */
    public static boolean isHasPermission(Context context, String... premissions) {
        // Plain pass-through to CYPermissions for whatever permission names are given.
        return CYPermissions.getInstance().isHasPermission(context, premissions);
    }

}
