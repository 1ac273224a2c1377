// Plays the Unity host's part: under Robolectric it starts UnityActivity and calls GameBridge's statics as a Unity script would, printing each UnitySendMessage callback.
package com.ixraro.starts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.api.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    private int seen;

    @Test
    public void start() throws Exception {
        // the player taps "allow" on the permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(UnityActivity.class).setup();

        call("GameBridge.initSDK()", GameBridge::initSDK);
        call("GameBridge.getHost()", GameBridge::getHost);
        call("GameBridge.goodsData()", GameBridge::goodsData);
        call("GameBridge.payHistory(1, 10)", () -> GameBridge.payHistory(1, 10));
        call("GameBridge.login()", GameBridge::login);
        System.out.println("Unity -> GameBridge.apiAvailable(SERVICE_CENTER) = " + GameBridge.apiAvailable(ApiCode.SERVICE_CENTER.getCode()));
    }

    /** Makes one call, then prints the callbacks that arrive within 5 s (network answers come from the stand-in server). */
    private void call(String name, Runnable bridgeCall) throws Exception {
        System.out.println("Unity -> " + name);
        bridgeCall.run();
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (UnityPlayer.messages.size() == seen && System.currentTimeMillis() < end);
        if (UnityPlayer.messages.size() == seen) {
            System.out.println("   (no callback)");
        }
        for (; seen < UnityPlayer.messages.size(); seen++) {
            String[] m = UnityPlayer.messages.get(seen);
            System.out.println("   callback " + m[0] + "." + m[1] + ": " + m[2]);
        }
    }
}
