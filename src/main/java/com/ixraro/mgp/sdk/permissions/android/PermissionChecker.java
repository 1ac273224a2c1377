package com.ixraro.mgp.sdk.permissions.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Help to check the permissions for an app.
 */

public final class PermissionChecker {
    /** Permission result: The permission is granted. */
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    /** Permission result: The permission is denied. */
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    /** Permission result: The permission is denied because the app op is not granted. */
    public static final int PERMISSION_DENIED_APP_OP = PackageManager.PERMISSION_DENIED - 1;

    /**
     * PERMISSION_DENIED_APP_OP is one below PERMISSION_DENIED (-1 - 1 = -2), so it cannot clash
     * with the platform results.
     */
    private PermissionChecker() {}

    /**
     * Source-only marker; it does not restrict which ints are returned.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {}

    /**
     * Checks whether you app has been granted a permission.
     *
     * @param context Context for accessing resources.
     * @param permission The permission to check.
     * @return Whether the permission has been granted.
     */
    public static @PermissionResult int checkSelfPermission(Context context, String permission) {
        // Checks this process's own pid, uid and package.
        return checkPermissionAndAppOp(context, permission,
                Process.myPid(), Process.myUid(), context.getPackageName());
    }

    public static @PermissionResult int checkPermissionAndAppOp(
            Context context, String permission, int pid, int uid, String packageName) {
        // The plain permission check comes first; a denial there returns before any app op is
        // noted.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        String op = AppOpsCompat.permissionToOp(permission);
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        // Without a package name, the first package registered for the uid is used. A uid with no
        // packages is denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        // Any mode other than MODE_ALLOWED, including MODE_DEFAULT and MODE_ERRORED, counts as an
        // app-op denial.
        if (AppOpsCompat.noteProxyOpSilently(context, op, packageName)
                != AppOpsCompat.MODE_ALLOWED) {
            return PERMISSION_DENIED_APP_OP;
        }
        return PERMISSION_GRANTED;
    }

    public static @PermissionResult int checkCallerPermissionInPackage(
            Context context, String permission, String packageName) {
        final int pid = Binder.getCallingPid();
        final int uid = Binder.getCallingUid();
        // A call coming from this process is not treated as a caller from another package
        if (pid == Process.myPid()) {
            return PERMISSION_DENIED;
        }
        return checkPermissionAndAppOp(context, permission, pid, uid, packageName);
    }

    /**
     * Check whether caller has been granted a permission.  It uses the pid and uid of the
     * current Binder's calling process to do the check, and resolves the calling package name
     * to check for app ops, Of course you must trust your caller...  But that is more the
     * scenario we will be using here.
     *
     * @param context Context for accessing resources.
     * @param permission The permission to check.
     *
     * @return Whether the permission has been granted.
     */
    public static @PermissionResult int checkCallerPermission(Context context, String permission) {
        // The pid is read here only to choose the package name; the check below reads it again.
        final int pid = Binder.getCallingPid();
        // Here we want to be somewhat smart about how we resolve the package
        // name used for app ops.  If the actual caller pid is running in this
        // app, well great take the package name of the caller.  But otherwise
        // we really don't know who is on the other side, and need to make
        // up something...  so we will just take the first one we can find.
        String packageName = pid == Process.myPid() ? context.getPackageName() : null;
        return checkPermissionAndAppOp(context, permission,
                Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }
}
