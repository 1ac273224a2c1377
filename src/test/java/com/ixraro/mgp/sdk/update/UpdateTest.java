/*
 * Tests the update flow. A version that StandInServer publishes through system properties is
 * offered at initSDK, downloaded and handed to the installer. A forced update blocks init, and low
 * storage leads to a space dialog instead. The server starts once per class. setUp gives each test
 * mounted storage with ample free blocks, a connected Wi-Fi network and permission to request
 * installs, and unpublish clears both properties after every test. The initSDK helper sets the
 * properties before init, while start skips init and feeds Update a hand-built UpdateInfo. Dialog
 * checks read Robolectric's most recently shown dialog.
 */
package com.ixraro.mgp.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateSpaceNotEnoughDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Activity activity;

    /** the package the stand-in announces once -Dstandin.version publishes 1.1 for the app */
    private static final String PUBLISHED = "1545182890260-1.1";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so every test talks to the same server.
        StandInServer.start();
    }

    @After
    public void unpublish() {
        System.clearProperty("standin.version");
        System.clearProperty("standin.force");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats(path, blockCount, freeBlocks, availableBlocks) with 100000 each leaves
        // room for the download. The space test lowers free and available blocks to 100.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Allows installs to be requested, so the finished download can end in an install intent.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** initSDK with a newer version published (forced or not): its results, as they come. */
    private List<String> initSDK(boolean forced) {
        // The properties are set before onCreate and initSDK, so the update answer already carries
        // version 1.1 and the forced flag.
        System.setProperty("standin.version", "1.1");
        System.setProperty("standin.force", String.valueOf(forced));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformGame.lifecycle().onCreate(activity, null);
        List<String> results = new CopyOnWriteArrayList<>();
        // A CopyOnWriteArrayList lets the callback add results while the test thread polls the
        // same list.
        PlatformGame.game().initSDK(results::add);
        return results;
    }

    private void start(int level, String apk) {
        UpdateInfo info = new UpdateInfo();
        info.setDownload_url("http://gateway.sdkhost.example/apk/" + apk + ".apk");
        info.setUpdate_level(level);
        info.setApp_new_version("2.0");
        info.setUpdate_title("新版本");
        info.setUpdate_description("修复问题");
        // Level 1 with a package_size of 2048. Against 100 free blocks, the space test expects the
        // space dialog.
        info.setPackage_size(2048);
        Update.getInstance().start(activity, info);
    }

    private static void tapUpdate(Dialog dialog) {
        dialog.findViewById(ResourcesUtil.getId("mgp_sdk_update_ok")).performClick();
    }

    @Test
    public void publishedVersionIsOfferedAtInitThenDownloadedForTheInstaller() throws Exception {
        // In the unforced case init still reports 400, and the non-forced notice is shown.
        List<String> results = initSDK(false);
        Await.until(() -> !results.isEmpty());
        assertEquals(400, new JSONObject(results.get(0)).getInt("state_code"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CYMGUpdateNoForceNoticeDialog);
        // Tapping update replaces the notice with the download dialog.
        tapUpdate(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CYMGUpdateDownloadDialog);

        // Polls up to 600 times at 50 ms, about 30 s in all. Each round idles the main looper so
        // that posted completion work runs, and the loop stops once an install intent has been
        // started.
        Intent install = null;
        for (int i = 0; i < 600 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at the downloaded package through a content URI under the
        // app's fileprovider authority, typed as an Android package archive. The file on external
        // storage must match the server's bytes exactly.
        assertEquals("content://" + activity.getPackageName() + ".cyou.update.fileprovider/downloads/" + PUBLISHED + ".apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "CYMGDownloads/" + PUBLISHED + ".apk");
        assertArrayEquals(StandInServer.apkBytes(PUBLISHED), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateStopsTheStartAndItsNoticeCannotBeDismissed() throws Exception {
        List<String> results = initSDK(true);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof CYMGUpdateForceNoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        // Back is pressed, yet the forced notice stays on screen.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        for (int i = 0; i < 50; i++) { // the time the unforced start takes to answer 400, many times over
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The results stay empty: initSDK never calls back while the forced update is pending.
        assertEquals(Collections.emptyList(), results);
    }

    @Test
    public void tooLittleSpaceShowsTheSpaceDialogInsteadOfDownloading() {
        // Only 100 free and available blocks out of 1000.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        start(1, "big");
        // Tapping update leads to the space dialog instead of the download dialog.
        tapUpdate(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CYMGUpdateSpaceNotEnoughDialog);
    }
}
