/*
 * Static helpers that decide which Android permissions the app still lacks and whether the user
 * has blocked them for good. Runtime permissions go through hasSelfPermissions, which skips any
 * permission that MIN_SDK_LEVELS lists as newer than the running release and asks
 * isPermissionGranted about the rest. The permissions for installing from unknown sources and for
 * drawing overlays bypass that route and use their own system queries. getDeniedPermissions and
 * the permanent-denial checks share this branching. The result helpers turn the arrays from a
 * permission-request callback into lists, and ensureManifestRegistered compares a request with the
 * permissions the app's manifest declares.
 */
package com.ixraro.mgp.sdk.permissions.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ixraro.mgp.sdk.permissions.android.AppOpsCompat;
import com.ixraro.mgp.sdk.permissions.android.PermissionChecker;
import com.ixraro.mgp.sdk.permissions.constant.ManifestRegisterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc 权限工具类
 */
public final class PermissionUtils {

    /**
     * TAG
     */
    private static final String LOG_TAG = "CYouPermissionUtils";

    /**
     * 部分权限的SDK最低版本
     */
    private static final Map<String, Integer> MIN_SDK_LEVELS = new HashMap<>(8);

    static {
        // Permissions absent from this map count as supported on every release; for example,
        // BODY_SENSORS maps to 20, so on API 19 isPermissionSupported returns false and
        // hasSelfPermissions treats it as granted.
        MIN_SDK_LEVELS.put(Manifest.permission.ADD_VOICEMAIL, android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        MIN_SDK_LEVELS.put(Manifest.permission.BODY_SENSORS, android.os.Build.VERSION_CODES.KITKAT_WATCH);
        MIN_SDK_LEVELS.put(Manifest.permission.READ_CALL_LOG, android.os.Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_LEVELS.put(Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_LEVELS.put(Manifest.permission.USE_SIP, android.os.Build.VERSION_CODES.GINGERBREAD);
        MIN_SDK_LEVELS.put(Manifest.permission.WRITE_CALL_LOG, android.os.Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_LEVELS.put(Manifest.permission.SYSTEM_ALERT_WINDOW, android.os.Build.VERSION_CODES.M);
        MIN_SDK_LEVELS.put(Manifest.permission.WRITE_SETTINGS, android.os.Build.VERSION_CODES.M);
    }

    private PermissionUtils() {
    }

    /**
     * 通过上下文对象获取拒绝的权限列表集合
     */
    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    public static ArrayList<String> getDeniedPermissions(Context context, List<String> permissions) {
        // Stays null unless something is denied, so callers get null, never an empty list, both
        // below Android 6 and when every permission is held.
        ArrayList<String> deniedPermissionList = null;
        if (isAtLeastMarshmallow()) {
            // Below Android 8 the answer-phone-calls and read-phone-numbers permissions fall into
            // the empty branch, so they are never reported as denied there.
            for (String permission : permissions) {
                // Installing from unknown sources is judged by the package manager's setting, not
                // by a runtime grant.
                if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    if (!canRequestInstalls(context)) {
                        if (deniedPermissionList == null) {
                            deniedPermissionList = new ArrayList<>();
                        }
                        deniedPermissionList.add(permission);
                    }
                } else if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // The overlay permission is judged by the system overlay setting.
                    if (!canDrawOverlays(context)) {
                        if (deniedPermissionList == null) {
                            deniedPermissionList = new ArrayList<>();
                        }
                        deniedPermissionList.add(permission);
                    }
                } else if ((permission.equals(Manifest.permission.ANSWER_PHONE_CALLS) || permission.equals(Manifest.permission.READ_PHONE_NUMBERS)) && !isAtLeastOreo()) {
                    // 不需要处理
                } else {
                    Log.d(LOG_TAG, "permission=" + permission);
                    Log.d(LOG_TAG, "hasSelfPermissions=" + hasSelfPermissions(context, permission));
                    // Every other permission goes through hasSelfPermissions, so a permission
                    // newer than the running release is not reported as denied.
                    if (!hasSelfPermissions(context, permission)) {
                        if (deniedPermissionList == null) {
                            deniedPermissionList = new ArrayList<>();
                        }
                        deniedPermissionList.add(permission);
                    }
                }
            }
        }
        return deniedPermissionList;
    }

    /**
     * 从清单文件中获取所有已经注册了的权限集合
     */
    public static List<String> getRequestedPermissions(Context context) {
        // Null, not empty, when the manifest declares no permissions or the package lookup fails.
        List<String> requestedPermissions = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int permissionFlag = PackageManager.GET_PERMISSIONS;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, permissionFlag);
            if (packageInfo.requestedPermissions != null) {
                // Arrays.asList returns a fixed-size view, so callers cannot add or remove
                // entries.
                requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return requestedPermissions;
    }

    /**
     * 通过请求权限回调结果获取拒绝的权限集合
     */
    @SuppressWarnings("WeakerAccess")
    public static List<String> getDeniedFromResults(String[] permissions, int[] grantResults) {
        List<String> deniedPermissionList = new ArrayList<>();
        // Walks grantResults, so permissions must be at least as long; for example, permissions
        // [A, B] with results [GRANTED, DENIED] yield [B].
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(permissions[i]);
            }
        }
        return deniedPermissionList;
    }

    /**
     * 判断是否在 Android 6 及以上版本
     */
    public static boolean isAtLeastMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * 判断某个权限是否被永久拒绝
     */
    @SuppressWarnings("WeakerAccess")
    private static boolean isPermanentlyDenied(Activity activity, String permission) {
        // These two permissions always count as permanently denied, granted or not, so any list
        // that holds either makes hasPermanentlyDenied return true.
        if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                || permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return true;
        } else if ((permission.equals(Manifest.permission.ANSWER_PHONE_CALLS) || permission.equals(Manifest.permission.READ_PHONE_NUMBERS)) && !isAtLeastOreo()) {
            // Below Android 8 these two phone permissions never count as permanently denied.
            return false;
        } else {
            // Otherwise the permission counts as permanent only on Android 6 or later, when it is
            // not granted and the system declines to show a rationale; below Android 6 the result
            // is false.
            return isAtLeastMarshmallow() && !hasSelfPermissions(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * 判断权限集合中是否有某一项权限被永久拒绝（规则是权限集合中有某一项是被永久拒绝，那么就是被永久拒绝）
     */
    public static boolean hasPermanentlyDenied(Activity activity, List<String> permissions) {
        // Returns true at the first permanently denied entry; an empty list gives false.
        for (String permission : permissions) {
            if (isPermanentlyDenied(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个权限是否已经授予
     */
    @SuppressWarnings("WeakerAccess")
    private static boolean isPermissionGranted(Context context, String permission) {
        // Below Android 6 permissions are granted at install, so the method returns true.
        if (isAtLeastMarshmallow()) {
            if (isAtLeastMarshmallow() && "".equalsIgnoreCase(Build.MANUFACTURER)) {
                // For the manufacturer matched above, the answer also needs the app-op check.
                return isOpAndPermissionGranted(context, permission);
            }
            // A RuntimeException from the checker counts as not granted.
            try {
                return PermissionChecker.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断多个权限是否都已经授予了
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Unsupported permissions are skipped, so an empty argument list, or one that holds only
        // skipped permissions, returns true.
        for (String permission : permissions) {
            if (isPermissionSupported(permission)) {
                if (!isPermissionGranted(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断某个权限是否支持动态申请
     */
    private static boolean isPermissionSupported(String permission) {
        Integer minSdkVersion = MIN_SDK_LEVELS.get(permission);
        // Example: WRITE_SETTINGS maps to 23, so it is unsupported on API 22 and supported on 23.
        return minSdkVersion == null || android.os.Build.VERSION.SDK_INT >= minSdkVersion;
    }

    /**
     * 判断某个授权结果集是否全部授予（结果集为空时返回false）
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean allGranted(int... grantResults) {
        // An empty result array counts as failure, not as all granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通过请求权限回调结果获取授予的权限集合
     */
    @SuppressWarnings("WeakerAccess")
    public static List<String> getGrantedFromResults(String[] permissions, int[] grantResults) {
        List<String> grantedPermissionList = new ArrayList<>();
        // Pairs entries by index exactly as getDeniedFromResults does, so permissions must be at
        // least as long as grantResults.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissionList.add(permissions[i]);
            }
        }
        return grantedPermissionList;
    }

    /**
     * 判断是否在 Android 8.0 及以上版本
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 判断权限集合中是否有某一项权限没有被永久拒绝
     */
    @SuppressWarnings("unused")
    public static boolean hasNotPermanentlyDenied(Activity activity, List<String> permissions) {
        // Returns true at the first entry that is not permanently denied; an empty list, or one
        // that holds only the install and overlay permissions, gives false.
        for (String permission : permissions) {
            if (!isPermanentlyDenied(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否允许安装未知来源应用
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean canRequestInstalls(Context context) {
        // With no context, or below Android 8 where canRequestPackageInstalls is unavailable,
        // installs count as allowed.
        if (context == null || !isAtLeastOreo()) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        return pm.canRequestPackageInstalls();
    }

    /**
     * 判断某个权限，是否具有某个操作上的权限
     */
    private static boolean isOpAndPermissionGranted(Context context, String permission) {
        // A permission with no matching app op keeps this default of true.
        boolean okToCallMethod = true;
        String op = AppOpsCompat.permissionToOp(permission);
        if (op != null) {
            int noteOp = AppOpsCompat.noteOp2(context, op, android.os.Process.myUid(), context.getPackageName());
            Log.d(LOG_TAG, "noteOp=" + noteOp);
            Log.d(LOG_TAG, "checkSelfPermission=" + PermissionChecker.checkSelfPermission(context, permission));
            // Both checks must pass: noteOp2 must return 0 and the runtime checker must report the
            // permission as granted.
            okToCallMethod = (noteOp == 0 && PermissionChecker.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return okToCallMethod;
    }

    /**
     * 判断是否在清单AndroidManifest.xml中注册权限，如果没有就抛出异常
     */
    public static void ensureManifestRegistered(Activity activity, List<String> permissions){
        List<String> requestedPermissions = PermissionUtils.getRequestedPermissions(activity);
        // Throws with a null permission when the manifest declares nothing, which includes a
        // failed package lookup.
        if (requestedPermissions == null || requestedPermissions.isEmpty()) {
            throw new ManifestRegisterException(null);
        }
        // Otherwise names the first undeclared permission in list order; for example, declared
        // [CAMERA] and requested [CAMERA, RECORD_AUDIO] throws for RECORD_AUDIO.
        for (String permission : permissions) {
            if (!requestedPermissions.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * 判断当前 App 是否允许在其他应用上面显示悬浮窗
     */
    public static boolean canDrawOverlays(Context context) {
        // With no context, or below Android 6, overlays count as allowed.
        if (context == null || !isAtLeastMarshmallow()) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

}
