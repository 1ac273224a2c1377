/*
 * Robolectric tests of DownloadManager against the StandInServer, which starts once for the class,
 * with external storage mounted and given free space. Download callbacks run off the test thread
 * and push strings into a blocking queue. next() reads that queue with a timeout, so each test
 * asserts the order of events. The tests cover a pause and resume that ends byte-exact, a
 * two-thread ranged download that reports success once, concurrent progress writes and deletes on
 * DBDao, and a failed size request.
 */
package com.ixraro.mgp.sdk.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.manager.DownloadManager;
import com.ixraro.mgp.sdk.downloader.manager.DownloadServiceManager;
import com.ixraro.mgp.sdk.downloader.service.DownloadService;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Filled from download threads and read by the test thread. Callbacks the tests do not check
     * add nothing to it.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private DownloadManager manager;
    private Activity activity;
    private DownloadListener listener;
    /**
     * Set by the test thread and cleared on the download thread, so it is volatile.
     */
    private volatile boolean pauseOnFirstChunk;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class. announcedPackage and every download talk to this server.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the storage directory, so StatFs
        // queries on it report room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        listener = new DownloadListener() {
            public void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo) { events.add("failed " + errorInfo); }
            public void onDownloadPaused(DownloadAppInfo appInfo) { events.add("paused"); }
            public void onDownloadResume(DownloadAppInfo appInfo) { }
            public void onDownloadSuccess(DownloadAppInfo appInfo) { events.add("success"); }
            public void onDownloadWaiting(DownloadAppInfo appInfo) { }
            public void onDownloading(DownloadAppInfo appInfo, ProgressInfo progressInfo) {
                // Cleared before pausing, so later progress callbacks, including those after the
                // resume, do not pause again.
                if (pauseOnFirstChunk) {
                    pauseOnFirstChunk = false;
                    manager.doPause(appInfo);
                }
            }
        };
        manager = new DownloadManager(activity, listener);
    }

    private DownloadAppInfo init(String url) {
        DownloadAppInfo appInfo = new DownloadAppInfo();
        appInfo.setDownload_url(url);
        // The init event carries the size the manager found, for example "init 2097152" for a 2
        // MiB package.
        manager.doInit(appInfo, new DownloadInitListener() {
            public void onInitSuccess(DownloadAppInfo appInfo, ProgressInfo progressInfo) { events.add("init " + appInfo.getApp_size()); }
            public void onInitFail(DownloadAppInfo appInfo, String errorInfo) { events.add("init failed " + errorInfo); }
        });
        return appInfo;
    }

    /**
     * The package the update route announces once -Dstandin.version publishes this version (it serves no other name).
     * Each test takes its own, and none takes UpdateTest's 1.1: the download services are kept per address for the process.
     */
    private static String announcedPackage(String version) throws Exception {
        // The property chooses the version the update route announces. The finally block clears it
        // so later requests see no version set.
        System.setProperty("standin.version", version);
        try {
            // A one-element array lets the callback hand back the result.
            UpdateInfo[] info = {null};
            NetCenter.getInstance().requestUpdate(new OnRequestListener<UpdateInfo>() {
                public void onSuccess(UpdateInfo result) { info[0] = result; }
                public void onFailed(String message) { }
                public void onFinish() { }
            });
            Await.until(() -> info[0] != null);
            return info[0].getDownload_url();
        } finally {
            System.clearProperty("standin.version");
        }
    }

    private String next() throws InterruptedException {
        // Returns null after 20 seconds with no event, so a stalled download fails the next
        // assertion instead of hanging.
        return events.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void pausedDownloadResumesFromWhereItStoppedAndEndsByteExact() throws Exception {
        // The name is the last path segment, so a URL ending in /apk/x.apk gives x.apk.
        String url = announcedPackage("2.0"), name = url.substring(url.lastIndexOf('/') + 1);
        DownloadAppInfo appInfo = init(url);
        // 2 * 1024 * 1024 = 2097152 bytes, the size reported for this package.
        assertEquals("init " + (2 * 1024 * 1024), next());
        // Set only after init, so the pause happens on the first progress callback of the download
        // itself.
        pauseOnFirstChunk = true;
        manager.doDownload(appInfo);
        assertEquals("paused", next());
        File dir = new File(Environment.getExternalStorageDirectory(), "CYMGDownloads");
        // Partial data sits in name + ".temp". Its being shorter than the full size shows the
        // pause came partway through.
        assertTrue(new File(dir, name + ".temp").length() < 2 * 1024 * 1024);

        manager.doResume(appInfo);
        assertEquals("success", next());
        // The finished file must equal the server's bytes for the name without .apk, so the
        // resumed part joined with no gap or overlap.
        assertArrayEquals(StandInServer.apkBytes(name.replace(".apk", "")), Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void twoRangeDownloadSucceedsOnceWhenBothRangesAreWritten() throws Exception {
        String url = announcedPackage("3.0"), name = url.substring(url.lastIndexOf('/') + 1);
        DownloadAppInfo appInfo = init(url);
        // Consumes the init event.
        next();
        DownloadService service = new DownloadService(appInfo, activity, listener);
        service.setThreadCount(2);
        // Registered under the URL before doDownload, so the download for this address runs on
        // this two-thread service.
        DownloadServiceManager.putDownloadServiceToMap(url, service);
        manager.doDownload(appInfo);
        assertEquals("success", next());
        File apk = new File(Environment.getExternalStorageDirectory(), "CYMGDownloads/" + name);
        assertArrayEquals(StandInServer.apkBytes(name.replace(".apk", "")), Files.readAllBytes(apk.toPath()));
        // No second success arrives within 2 seconds, so the two ranges together reported success
        // exactly once.
        assertNull(events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void deletingOneDownloadsRowsLeavesTheConnectionOpenForAnotherThreadsProgress() throws Exception {
        // One thread writes progress rows for a.apk 2000 times while the test thread keeps
        // deleting rows for b.apk. Any exception on the writer is kept in failure.
        DBDao dao = DBDao.getInstance(activity);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread saver = new Thread(() -> {
            try {
                for (int i = 0; i < 2000; i++) {
                    dao.updateDownloadThreadInfo(0, i, "http://gateway.sdkhost.example/apk/a.apk");
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        saver.start();
        // The deletes run for as long as the writer is busy, so the two overlap throughout.
        while (saver.isAlive()) {
            dao.delDownloadThreadInfoByUrl("http://gateway.sdkhost.example/apk/b.apk");
        }
        assertNull(failure.get());
    }

    @Test
    public void sizeRequestAnsweredWithAnErrorFailsTheInit() throws Exception {
        init("http://gateway.sdkhost.example/apk/missing");
        // The server answers this path with 404, and init reports that status in its failure text.
        assertEquals("init failed 请求失败（404）", next());
    }
}
