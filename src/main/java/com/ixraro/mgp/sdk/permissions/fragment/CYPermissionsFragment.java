/*
 * Runs one permission request for a host Activity without any UI of its own. prepareRequest stores
 * the callback and adds the fragment, and onCreate then calls requestPermission. That method first
 * sends the user to the settings page of each special permission not yet allowed, returning
 * through onActivityResult, and then asks for the whole list at runtime.
 * onRequestPermissionsResult corrects the special entries, then either reports through the
 * callback or asks again in constant mode, and removes the fragment.
 */
package com.ixraro.mgp.sdk.permissions.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;
import com.ixraro.mgp.sdk.permissions.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 无界面 Fragment：发起权限申请并接收结果
 */
public class CYPermissionsFragment extends Fragment {

    private static final String PERMISSION_GROUP = "permission_group";
    private static final String REQUEST_CONSTANT = "request_constant";
    /**
     * Shared by the settings launches and the runtime request, so both result methods filter on
     * it.
     */
    private static final int REQUEST_CODE = 0x3C1;

    private OnPermissionsCallback mCallback;
    // 已经跳转过设置页面的特殊权限
    private final List<String> mSpecialAsked = new ArrayList<>();

    /**
     * The arguments survive recreation, but the callback does not, because only prepareRequest
     * sets it.
     */
    public static CYPermissionsFragment newInstant(ArrayList<String> permissions, boolean constant) {
        CYPermissionsFragment fragment = new CYPermissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PERMISSION_GROUP, permissions);
        bundle.putBoolean(REQUEST_CONSTANT, constant);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Use this instead of adding the fragment directly, because it sets mCallback before the
     * transaction. onCreate treats a null callback as a recreated fragment and removes it.
     * commitAllowingStateLoss lets the add run even after the Activity has saved its state.
     */
    public void prepareRequest(Activity activity, OnPermissionsCallback callback) {
        mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            // 重建后的 Fragment 没有回调，直接移除
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermission();
    }

    private void requestPermission() {
        Activity activity = getActivity();
        ArrayList<String> permissions = getArguments().getStringArrayList(PERMISSION_GROUP);
        // 安装未知来源应用、悬浮窗权限不能动态申请，逐个跳转到系统设置页面
        for (String permission : permissions) {
            String action = null;
            // Each special permission opens its settings page at most once, so coming back
            // re-enters this loop without reopening that page. Example: with [CAMERA,
            // SYSTEM_ALERT_WINDOW] and overlays off, the overlay page opens first. On return, that
            // entry is skipped, and the runtime request then covers both permissions.
            if (mSpecialAsked.contains(permission)) {
                continue;
            } else if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES) && !PermissionUtils.canRequestInstalls(activity)) {
                action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
            } else if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW) && !PermissionUtils.canDrawOverlays(activity)) {
                action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            }
            if (action != null) {
                mSpecialAsked.add(permission);
                startActivityForResult(new Intent(action, Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE);
                // Only one settings page is open at a time, and the rest of the list waits for
                // onActivityResult.
                return;
            }
        }
        // Special permissions stay in this array. Their runtime results are overwritten when the
        // result arrives.
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // resultCode is ignored, because the loop and the result handling decide from the
            // current state.
            requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        // 特殊权限以系统设置中的实际状态为准
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    || permissions[i].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                // A null denied list counts as granted.
                grantResults[i] = PermissionUtils.getDeniedPermissions(activity, Collections.singletonList(permissions[i])) == null
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
        }
        if (PermissionUtils.allGranted(grantResults)) {
            mCallback.onPermissionResult(PermissionUtils.getGrantedFromResults(permissions, grantResults), true);
        } else {
            List<String> granted = PermissionUtils.getGrantedFromResults(permissions, grantResults);
            List<String> denied = PermissionUtils.getDeniedFromResults(permissions, grantResults);
            boolean never = PermissionUtils.hasPermanentlyDenied(activity, denied);
            // 持续申请：没有被永久拒绝的权限就再次申请
            if (getArguments().getBoolean(REQUEST_CONSTANT) && !never) {
                // In constant mode the fragment stays attached, and no callback fires until a
                // later result ends the loop. Settings pages already opened are not opened again.
                requestPermission();
                return;
            }
            // On partial success the granted subset is reported first and the denied list second,
            // so one request can produce two callbacks.
            if (!granted.isEmpty()) {
                mCallback.onPermissionResult(granted, false);
            }
            mCallback.onPermissionFail(denied, never);
        }
        // Every path except the constant re-request reaches this line, so the fragment removes
        // itself after the callback has fired.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
