/*
 * Drives the Unity bridge end to end. A real UnityActivity is built and GameBridge.initSDK is
 * called. Each SDK answer is then read from UnityPlayer's static message list, whose entries hold
 * the target object, the method name and the JSON payload in that order.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixraro.mgp.sdk.Await;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    @Test
    public void initResultThenBacksExitDialogReachUnityThroughUnitySendMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The message list is static and shared with other tests, so it is cleared first. Index 0
        // is then the init answer and index 1 the answer to the back press.
        UnityPlayer.messages.clear();
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();

        GameBridge.initSDK();
        Await.until(() -> !UnityPlayer.messages.isEmpty());
        String[] m = UnityPlayer.messages.get(0);
        assertEquals("cysdk_cb_obj onCommonResult", m[0] + " " + m[1]);
        int state = new JSONObject(m[2]).getInt("state_code");
        // Init may report either 400 or 401 here, so the test accepts both and checks only that
        // the answer reaches the bridge.
        assertTrue("init answers 400 or 401, got " + state, state == 400 || state == 401);

        activity.onBackPressed(); // the game's own exit dialog is asked for, and the game stays
        Await.until(() -> UnityPlayer.messages.size() > 1);
        assertEquals(501, new JSONObject(UnityPlayer.messages.get(1)[2]).getInt("state_code"));
        // Code 501 on back goes with the activity still running, so the game keeps control of its
        // own exit.
        assertFalse(activity.isFinishing());
    }
}
