package com.ixraro.mgp.sdk.cmbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MbiCenterTest {

    private static List<String> lines(File f, int count) throws Exception {
        for (int i = 0; i < 100 && !(f.exists() && Files.readAllLines(f.toPath()).size() >= count); i++) {
            Thread.sleep(50);
        }
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void recordsGoToTheLogDirAndActiveOnlyOnFirstRun() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "IxraRo/key1/MBI/log");

        MbiCenter.init(ctx, true, "key1", "cmbi1", "1.0", "2.0", "dev1");
        MbiCenter.getInstance().start();
        MbiCenter.getInstance().login("acc", 7, "u1");
        List<String> login = lines(new File(dir, "login.log"), 1);
        assertEquals(1, login.size());
        assertTrue(login.get(0), login.get(0).contains("key1\u0001cmbi1\u0001dev1\u0001"));
        assertTrue(login.get(0), login.get(0).endsWith("\u0001acc\u00017\u0001u1"));
        assertEquals(1, lines(new File(dir, "active.log"), 1).size());

        // 再次初始化（已激活）：新任务中心照常写日志，不再写激活日志
        MbiCenter.init(ctx, true, "key1", "cmbi1", "1.0", "2.0", "dev2");
        MbiCenter.getInstance().start();
        MbiCenter.getInstance().register(null);
        List<String> register = lines(new File(dir, "register.log"), 1);
        assertEquals(1, register.size());
        assertTrue(register.get(0), register.get(0).endsWith("\u00010"));
        assertEquals(2, lines(new File(dir, "start.log"), 2).size());
        assertEquals(1, lines(new File(dir, "active.log"), 1).size());
        assertEquals("dev1", MbiCenter.getInstance().getDeviceId());
    }
}
