/*
 * Robolectric tests of CYPermissions: its request, its manifest check and its settings dialog.
 * Each request is answered by answer(), which plays the system permission screen. answer() takes
 * the request intent the fragment started, grants in the shadow application the names marked
 * GRANTED, and returns the results. The callback appends one line to log per call, so each test
 * compares the exact order and content of results and failures. rationale() sets whether the
 * platform would show a rationale, which separates a plain denial from a never-ask-again one.
 */
package com.ixraro.mgp.sdk.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixraro.mgp.sdk.permissions.constant.ManifestRegisterException;
import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CYPermissionsTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * These match PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, the values a
     * permission result array holds.
     */
    private static final int GRANTED = 0, DENIED = -1;

    /**
     * A fresh activity for each test, since JUnit creates a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> log = new ArrayList<>();
    /**
     * Records each callback as "result <granted> <all>" or "fail <denied> <never>", so tests
     * compare plain strings.
     */
    private final OnPermissionsCallback callback = new OnPermissionsCallback() {
        @Override
        public void onPermissionResult(List<String> granted, boolean isAllGranted) {
            log.add("result " + granted + " " + isAllGranted);
        }

        @Override
        public void onPermissionFail(List<String> denied, boolean never) {
            log.add("fail " + denied + " " + never);
        }
    };

    /** The system's permission screen answers the fragment's request. */
    private void answer(int... results) {
        // Runs posted work first, so the fragment has made its request before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // results[i] answers names[i], so the caller must pass as many results as the request has
        // names.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        for (int i = 0; i < names.length; i++) {
            if (results[i] == GRANTED) {
                // Granting in the shadow application also matters later: the last section expects
                // an already granted permission to be reported without a new request.
                shadowOf(activity.getApplication()).grantPermissions(names[i]);
            }
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Delivers the callbacks posted on handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rationale(String permission, boolean show) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    @Test
    public void requestReportsGrantedDeniedAndNeverAskAgain() {
        // partly granted; the denied one may still be asked again
        rationale(STORAGE, true);
        CYPermissions.with(activity).permission(PHONE, STORAGE).request(callback);
        answer(GRANTED, DENIED);
        // PHONE granted and STORAGE denied with a rationale shown: a partial result with all
        // false, then a failure with never false.
        assertEquals(Arrays.asList("result [" + PHONE + "] false", "fail [" + STORAGE + "] false"), log);

        // constant: asked again while not permanently denied, then "never ask again"
        log.clear();
        CYPermissions.with(activity).permission(STORAGE).constantRequest().request(callback);
        answer(DENIED);
        // The first denial, with the rationale still shown, gives no callback; instead a new
        // request is made, answered by the next answer().
        assertTrue(log.isEmpty());
        // With the rationale off, the next denial counts as never-ask-again and ends the loop with
        // never true.
        rationale(STORAGE, false);
        answer(DENIED);
        assertEquals(Arrays.asList("fail [" + STORAGE + "] true"), log);

        log.clear();
        CYPermissions.with(activity).permission(STORAGE).request(callback);
        answer(GRANTED);
        // STORAGE is now granted and PHONE was granted in the first section. This request reports
        // at once with all granted and opens no request screen, as the final null check shows.
        CYPermissions.with(activity).permission(PHONE, STORAGE).request(callback);
        assertEquals(Arrays.asList("result [" + STORAGE + "] true", "result [" + PHONE + ", " + STORAGE + "] true"), log);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void requestNeedsTheManifestToDeclareThePermission() {
        try {
            CYPermissions.with(activity).permission(Manifest.permission.CAMERA).request(callback);
            fail();
        } catch (ManifestRegisterException e) {
            // The message starts with the undeclared permission: the test manifest declares PHONE
            // and STORAGE but not CAMERA.
            assertTrue(e.getMessage().startsWith(Manifest.permission.CAMERA));
        }
        // With no requested permissions in the package info at all, even PHONE is rejected before
        // any callback.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        try {
            CYPermissions.with(activity).permission(PHONE).request(callback);
            fail();
        } catch (ManifestRegisterException e) {
            assertTrue(log.isEmpty());
        }
    }

    @Test
    public void settingsDialogOpensSettingsOrCancels() {
        List<Boolean> results = new ArrayList<>();
        CYPermissions permissions = CYPermissions.getInstance();
        permissions.gotoDialogPermissionSettings(activity, "标题", "内容", "设置", "取消", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back and outside touches cannot dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        permissions.gotoDialogPermissionSettings(activity, "标题", "内容", "设置", "取消", results::add);
        // A second call while it shows reuses the same dialog instead of stacking another.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The settings button starts the app's details screen for a result and dismisses the
        // dialog.
        dialog.findViewById(ResourcesUtil.getId("mgp_sdk_permissions_settings")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
        // Coming back from settings with RESULT_CANCELED still reports true to the callback.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), results);

        permissions.gotoDialogPermissionSettings(activity, "标题", "内容", "设置", "取消", results::add);
        // Cancel reports false and starts no activity.
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("mgp_sdk_permissions_cancel")).performClick();
        assertEquals(Arrays.asList(true, false), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
