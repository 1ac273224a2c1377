/*
 * Builds the intent for this app's details page in system settings, and can also start it.
 */
package com.ixraro.mgp.sdk.permissions.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 应用详情（权限设置）页面
 */
public final class PermissionSettingPage {

    private PermissionSettingPage() {
    }

    /**
     * The data is a package URI built from the context's own package name, so the page is always
     * this app's.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * @param newTask 是否使用新的任务栈启动（非 Activity 的 Context 需要）
     */
    public static void start(Context context, boolean newTask) {
        Intent intent = getIntent(context);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Callers
        // with an Activity may pass false.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
