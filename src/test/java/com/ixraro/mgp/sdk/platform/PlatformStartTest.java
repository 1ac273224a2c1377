/*
 * Checks the SDK's start-up under Robolectric: the application class named in the manifest brings
 * up the game, lifecycle and config singletons as soon as the app runs, and the splash activity
 * waits for a delay and then opens the game's activity and finishes.
 */
package com.ixraro.mgp.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.base.ui.BaseLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {

    @Test
    public void applicationFromTheManifestStartsTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlatformApplication);
        assertNotNull(PlatformGame.game());
        assertNotNull(PlatformGame.lifecycle());
        assertEquals("4001001", PlatformGame.config().cmbiChannelId());
    }

    @Test
    public void splashOpensTheGameActivityFromTheManifest() {
        BaseLaunchActivity splash = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
        // Idling 1900 ms and then 200 ms more brackets the splash delay. No activity may be
        // started at 1900 ms, and the next one must be started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.zenlanor.rhj.MainActivity", next.getComponent().getClassName());
        // The splash finishes once it has handed over, so back navigation does not return to it.
        assertTrue(splash.isFinishing());
    }
}
