// Plays the launcher's part: under Robolectric it opens the app's launcher activity from the manifest, then the game screen that one starts.
package com.ixraro.starts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.zenlanor.rhj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Robolectric has already created the manifest's Application and run its onCreate
        Application app = RuntimeEnvironment.getApplication();
        // the user taps "allow" on the permission screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        save(splash, "target/app-splash.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the splash images
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(activityClass(next), next).setup().get();

        // the SDK's start-up requests go to the stand-in server; wait for its answers (at most 15 s)
        for (int i = 0; i < 150 && !initAnswered(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("activities: " + launch.getComponent().getClassName() + " -> " + next.getComponent().getClassName());
        System.out.println("page: " + ((WebView) game.findViewById(R.id.webView01)).getUrl());

        // Robolectric's WebView renders no page, so the game window shows the layout's black background
        save(game, "target/app-start.png");
    }

    /** Draws the activity's window (its decor view) into a PNG. */
    private static void save(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(path);
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window of " + activity.getClass().getSimpleName() + ": " + png.getAbsolutePath()
                + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** MainActivity logs initSDK's answer (a JSON object with state_code). */
    private static boolean initAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("{\"state_code\"")) {
                return true;
            }
        }
        return false;
    }
}
