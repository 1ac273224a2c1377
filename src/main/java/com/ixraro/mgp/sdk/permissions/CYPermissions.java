/*
 * Builds and runs runtime permission requests and offers helpers for settings pages and permission
 * checks. with(activity) returns a fresh builder holding the activity, an accumulated permission
 * list and a constant-request flag, which request() needs. getInstance shares one lazily created
 * object that has no activity and serves the dialog, settings and check helpers. request() falls
 * back to a list from PermissionUtils when none was added, validates its inputs, reports at once
 * if nothing is denied, and otherwise hands a copy of the list to CYPermissionsFragment.
 */
package com.ixraro.mgp.sdk.permissions;

import android.app.Activity;
import android.content.Context;

import com.ixraro.mgp.sdk.permissions.fragment.CYPermissionsFragment;
import com.ixraro.mgp.sdk.permissions.fragment.CYSettingsFragment;
import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;
import com.ixraro.mgp.sdk.permissions.listener.OnSettingsCallback;
import com.ixraro.mgp.sdk.permissions.utils.PermissionSettingPage;
import com.ixraro.mgp.sdk.permissions.utils.PermissionUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.permissions.view.CYPermissinsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限管理类
 */
public class CYPermissions {
    private Activity mActivity;
    private List<String> mPermissions;
    private boolean mConstant;
    private static CYPermissions singleton = null;
    /**
     * Becomes true only when a call finds a dialog already showing; the next call that opens a
     * dialog resets it to false.
     */
    private boolean settingUiIsShowing = false;
    /**
     * The last dialog created, kept so a later call can tell whether it is still on screen.
     */
    private CYPermissinsDialog permissinsDialog;

    /**
     * Leaves mActivity null, so an object made this way cannot pass request()'s activity check.
     */
    public CYPermissions() {

    }

    private CYPermissions(Activity activity) {
        mActivity = activity;
    }

    // 单例
    public static CYPermissions getInstance() {
        // The lock is taken only while the field is still null, so later calls return without
        // synchronising.
        if (singleton == null) {
            synchronized (CYPermissions.class) {
                if (singleton == null) {
                    singleton = new CYPermissions();
                }
            }
        }
        return singleton;
    }

    /**
     * 申请权限时使用
     *
     * @param activity
     * @return
     */
    public static CYPermissions with(Activity activity) {
        // A new object for each call, so the permissions and constant flag of one request do not
        // carry into another.
        return new CYPermissions(activity);
    }

    /**
     * 是否持续不断地处理请求权限的操作（如果被用户拒绝了，那么会继续申请权限）
     *
     * @return
     */
    public CYPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    /**
     * 是否持续不断地处理请求权限的操作（如果被用户拒绝了，那么会继续申请权限）
     *
     * @param constant
     * @return
     */
    public CYPermissions constantRequest(boolean constant) {
        // Passing false never clears a flag already set: constantRequest() followed by
        // constantRequest(false) leaves mConstant true.
        if (constant) {
            mConstant = true;
        }
        return this;
    }

    /**
     * 返回权限管理dialog状态
     *
     * @return
     */
    public boolean getPermissionsDialogState() {
        // Reflects only the most recent gotoDialogPermissionSettings call: true if that call was
        // skipped because a dialog was already showing.
        return settingUiIsShowing;
    }

    /**
     * 获取授权另一种手段，通过自定义授权界面引导用户去授权
     *
     * @param activity
     * @param dialogTitle   授权Dialog标题
     * @param dialogContent 授权Dialog内容
     * @param btnTxt        授权Dialog操作Btn文案
     * @param cancelText    授权Dialog取消Btn文案
     * @param callback      权限请求回调
     */
    public void gotoDialogPermissionSettings(final Activity activity, String dialogTitle, String dialogContent, String btnTxt, String cancelText, final OnSettingsCallback callback) {
        // A second call while the dialog is visible only records that state and returns, so two
        // dialogs never stack.
        if (permissinsDialog != null && permissinsDialog.isShowing()) {//禁止重复拉起权限dialog
            settingUiIsShowing = true;
            return;
        } else {
            settingUiIsShowing = false;
        }
        ResourcesUtil.init(activity);
        permissinsDialog = new CYPermissinsDialog(activity);
        permissinsDialog.setTitle(dialogTitle);
        permissinsDialog.setMessage(dialogContent);
        permissinsDialog.setSettingsOnclickListener(btnTxt, new CYPermissinsDialog.onSettingsOnclickListener() {
            @Override
            public void onSettingsClick() {
                // The dialog is dismissed before the settings fragment starts; the callback then
                // gets its result from that fragment, not from here.
                permissinsDialog.dismiss();
                CYSettingsFragment.newInstant().prepareSettings(activity, callback);
            }
        });
        permissinsDialog.setCancelOnclickListener(cancelText, new CYPermissinsDialog.onCancelOnclickListener() {
            @Override
            public void onCancelClick() {
                permissinsDialog.dismiss();
                // Cancelling reports false directly, and the settings page is never opened.
                callback.onResult(false);
            }
        });
        permissinsDialog.show();
    }

    /**
     * 获取授权另一种手段，跳转到设置页面并通过回调返回结果
     *
     * @param activity
     * @param callback
     */
    public void gotoPermissionSettings(final Activity activity, final OnSettingsCallback callback) {
        CYSettingsFragment.newInstant().prepareSettings(activity, callback);
    }

    /**
     * 直接跳转到应用权限设置页面
     * 获取授权另一种手段，直接拉起应用设置页面手动让用户去开启权限
     *
     * @param context
     */
    public void gotoPermissionSettings(Context context) {
        PermissionSettingPage.start(context, false);
    }

    /**
     * 直接跳转到应用权限设置页面
     *
     * @param context
     * @param newTask 是否使用新的任务栈启动
     */
    public void gotoPermissionSettings(Context context, boolean newTask) {
        PermissionSettingPage.start(context, newTask);
    }

    /**
     * 判断权限是否已经获取
     *
     * @param context
     * @param permissions 权限
     * @return 是否已经授权
     */
    public boolean isHasPermission(Context context, String... permissions) {
        ArrayList<String> deniedPermission = PermissionUtils.getDeniedPermissions(context, Arrays.asList(permissions));
        // Null and empty denied lists both count as granted. Example: CAMERA and STORAGE with only
        // STORAGE denied gives a one-entry list, so the method returns false.
        return deniedPermission == null || deniedPermission.isEmpty();
    }

    /**
     * 判断多个权限是否已经获取
     *
     * @param context
     * @return 是否已经授权
     */
    public boolean isHasPermission(Context context, String[]... permissions) {
        // Flattens the groups in their given order; a permission that appears in two groups is
        // kept twice.
        List<String> permissionList = new ArrayList<>();
        for (String[] permissionArray : permissions) {
            permissionList.addAll(Arrays.asList(permissionArray));
        }
        ArrayList<String> deniedPermission = PermissionUtils.getDeniedPermissions(context, permissionList);
        return deniedPermission == null || deniedPermission.isEmpty();
    }

    /**
     * 参数 ：权限  List<String>
     *
     * @param permissions 多个权限
     * @return
     */
    public CYPermissions permission(List<String> permissions) {
        if (mPermissions == null) {
            // A copy of the caller's list is kept, so later permission() calls add to the copy
            // and never to the caller's list.
            mPermissions = new ArrayList<>(permissions);
        } else {
            // Appends without removing duplicates: permission(list [a]) called twice gives [a, a].
            mPermissions.addAll(permissions);
        }
        return this;
    }

    /**
     * 参数 ：权限  String ...
     *
     * @param permissions 多个权限
     * @return
     */
    public CYPermissions permission(String... permissions) {
        if (mPermissions == null) {
            // Capacity is sized to the first batch only; later calls let the list grow.
            mPermissions = new ArrayList<>(permissions.length);
        }
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * 参数 ：权限组  String[]...
     *
     * @param permissionGroups 多个权限组
     * @return
     */
    public CYPermissions permission(String[]... permissionGroups) {
        if (mPermissions == null) {
            // Presizes to the total across all groups: groups of 2 and 3 permissions give a
            // capacity of 5.
            int size = 0;
            for (String[] group : permissionGroups) {
                size += group.length;
            }
            mPermissions = new ArrayList<>(size);
        }
        for (String[] permissionArray : permissionGroups) {
            mPermissions.addAll(Arrays.asList(permissionArray));
        }
        return this;
    }

    /**
     * 开始请求权限
     */
    public void request(final OnPermissionsCallback callback) {
        // With nothing added, the list comes from PermissionUtils.getRequestedPermissions for the
        // activity. That call runs before the activity null check below.
        if (mPermissions == null || mPermissions.isEmpty()) {
            mPermissions = PermissionUtils.getRequestedPermissions(mActivity);
        }
        if (mPermissions == null || mPermissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        if (mActivity == null) {
            throw new IllegalArgumentException("The activity is empty");
        }
        if (callback == null) {
            throw new IllegalArgumentException("The permission request callback interface must be implemented");
        }
        // Only the permissions not yet granted decide whether the fragment is needed.
        ArrayList<String> deniedList = PermissionUtils.getDeniedPermissions(mActivity, mPermissions);
        if (deniedList == null || deniedList.isEmpty()) {
            // You already have permission to apply for the permission.
            callback.onPermissionResult(mPermissions, true);
        } else {
            // If you exist without authorized permissions, apply for permission
            PermissionUtils.ensureManifestRegistered(mActivity, mPermissions);
            // The fragment gets its own copy of the list, so later permission() calls on this
            // builder cannot change a request already in progress; the constant flag goes with it.
            CYPermissionsFragment.newInstant(new ArrayList<>(mPermissions), mConstant).prepareRequest(mActivity, callback);
        }
    }
}
