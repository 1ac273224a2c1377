package com.ixraro.mgp.sdk.permissions.android;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * Help to use the {@code AppOpsManager} to check the permissions for an app.
 */

public final class AppOpsCompat {

    /** Operation is allowed. */
    public static final int MODE_ALLOWED = 0;

    /** Operation is not allowed, and should fail silently. */
    public static final int MODE_IGNORED = 1;

    /** Operation is not allowed; should fail with an error. */
    public static final int MODE_ERRORED = 2;

    /** Default mode for the operation. */
    public static final int MODE_DEFAULT = 3;

    /**
     * Static helpers only. The mode values match AppOpsManager's, so its results compare directly
     * with these constants.
     */
    private AppOpsCompat() {}

    /**
     * Make note of an application performing an operation.
     *
     * @param context The application context.
     * @param op     The operation to note.  One of the OPSTR_* constants.
     * @param uid    The user id of the application attempting to perform the operation.
     * @param packageName  The name of the application attempting to perform the operation.
     * @return {@link #MODE_ALLOWED} if the operation is allowed, or
     *         {@link #MODE_IGNORED} if it is not allowed and should be silently ignored (without
     *         causing the app to crash); {@link #MODE_IGNORED} below API 19.
     * @throws SecurityException If the app has been configured to crash on this op.
     */
    public static int noteOp2(Context context,String op, int uid, String packageName) {
        // String-based noteOp exists from API 19. Older devices get MODE_IGNORED, which callers
        // read as not allowed.
        if (Build.VERSION.SDK_INT >= 19) {
            return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).noteOp(op, uid, packageName);
        }
        return AppOpsCompat.MODE_IGNORED;
    }

    /**
     *
     * Check whether an application can proxy an operation to for the specified original package.
     *
     * @param context The application context.
     * @param op          The operation name.
     * @param proxyPackageName The name of the package to proxy the operation.
     * @return Returns {@link #MODE_ALLOWED} if this application can proxy the operation;
     *     {@link #MODE_IGNORED} if it is not allowed and should be silently ignored;
     *     {@link #MODE_ERRORED} if it is not allowed and should cause the caller to
     *     crash; {@link #MODE_IGNORED} below API 23.
     */
    public static int noteProxyOp2(Context context,String op, String proxyPackageName) {
        // noteProxyOp and class-based getSystemService need API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getSystemService(AppOpsManager.class).noteProxyOp(op, proxyPackageName);
        }
        return AppOpsCompat.MODE_IGNORED;
    }

    /**
     * Convert a permission to an OP code.
     *
     * @param permission The permission to convert.
     * @return The op associated with the permission, or null below API 23.
     */
    public static String permissionToOp(String permission) {
        // permissionToOp needs API 23. A null result, also returned for permissions without an op,
        // makes PermissionChecker rely on the plain permission check alone.
        if (Build.VERSION.SDK_INT >= 23) {
            return AppOpsManager.permissionToOp(permission);
        }
        return null;
    }

    /**
     * Like {@link #noteOp2(Context, String, int, String)} but instead of throwing a
     * {@link SecurityException} it returns {@link #MODE_ERRORED}.
     *
     * @param context The application context.
     * @param op The operation to note.  One of the OPSTR_* constants.
     * @param uid The user id of the application attempting to perform the operation.
     * @param packageName The name of the application attempting to perform the operation.
     * @return Returns {@link #MODE_ALLOWED} if the operation is allowed, or
     *         {@link #MODE_IGNORED} if it is not allowed and should be silently ignored (without
     *         causing the app to crash); {@link #MODE_IGNORED} below API 19.
     */
    public static int noteOpSilently(Context context,String op, int uid, String packageName) {
        if (Build.VERSION.SDK_INT >= 19) {
            // The NoThrow variant returns MODE_ERRORED where noteOp would throw SecurityException.
            return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).noteOpNoThrow(op, uid, packageName);
        }
        return AppOpsCompat.MODE_IGNORED;
    }

    /**
     *
     * Like {@link #noteProxyOp2} but instead
     * of throwing a {@link SecurityException} it returns {@link #MODE_ERRORED}.
     *
     * @param context The application context.
     * @param op          The operation name.
     * @param proxiedPackageName The name of the package to proxy the operation.
     * @return Returns {@link #MODE_ALLOWED} if this application can proxy the operation;
     *     {@link #MODE_IGNORED} if it is not allowed and should be silently ignored;
     *     {@link #MODE_IGNORED} below API 23.
     */
    public static int noteProxyOpSilently(Context context,String op, String proxiedPackageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, proxiedPackageName);
        }
        return AppOpsCompat.MODE_IGNORED;
    }
}
