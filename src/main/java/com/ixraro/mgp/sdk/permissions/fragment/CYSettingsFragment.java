/*
 * Opens this app's details page in system settings from a headless fragment and reports when the
 * user comes back. prepareSettings stores the callback and adds the fragment, and onCreate starts
 * the page at once. onActivityResult, filtered by this fragment's own code, calls onResult(true)
 * and removes the fragment.
 */
package com.ixraro.mgp.sdk.permissions.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.mgp.sdk.permissions.listener.OnSettingsCallback;
import com.ixraro.mgp.sdk.permissions.utils.PermissionSettingPage;

/**
 * 无界面 Fragment：打开应用设置页面，返回时回调
 */
public class CYSettingsFragment extends Fragment {

    /**
     * Differs from CYPermissionsFragment's code so that results for the two fragments are not
     * mixed up.
     */
    private static final int REQUEST_CODE = 0x3C2;

    private OnSettingsCallback mCallback;

    public static CYSettingsFragment newInstant() {
        return new CYSettingsFragment();
    }

    /**
     * The callback is set before the add so that it is in place when onActivityResult calls it.
     */
    public void prepareSettings(Activity activity, OnSettingsCallback callback) {
        mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(PermissionSettingPage.getIntent(getActivity()), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // 设置页面不返回结果，回来即视为返回，权限由调用方重新检查
        mCallback.onResult(true);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
