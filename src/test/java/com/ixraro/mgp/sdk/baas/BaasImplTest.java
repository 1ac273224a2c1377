/*
 * Robolectric tests of BaasImpl calls against the BAAS host. A login call issues a token that a
 * later function call uses, a loading spinner shows during a call and animates its dots, and
 * failures reach the callback. Calls records each callback as a string in order. call() sends a
 * request and waits, draining the main looper, until the newest event is a finish. Each test
 * starts with a fresh GameBaas holding a set-up activity.
 */
package com.ixraro.mgp.sdk.baas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.baas.impl.BaasImpl;
import com.ixraro.mgp.sdk.baas.interfaces.OnBaasCallback;
import com.ixraro.mgp.sdk.baas.ui.widget.CommonProgressDialog;
import com.ixraro.mgp.sdk.volley.Volley;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaasImplTest {

    /**
     * Base address of the server that answers the /v1 routes these tests call.
     */
    private static final String BAAS = "https://baas.sdkhost.example";
    private GameBaas gameBaas;
    /** its own instance, so no other test's spinner dialog carries over */
    private final BaasImpl baas = new BaasImpl();

    /**
     * Records callbacks as "result L", "error L 401 ..." and "finish L", so a test can compare the
     * whole order as one list string.
     */
    static class Calls implements OnBaasCallback {
        final List<String> events = new ArrayList<String>();
        /**
         * Body of the latest result, which the tests parse as JSON.
         */
        String result;

        @Override
        public void onHandleResult(Object label, String result) {
            this.result = result;
            events.add("result " + label);
        }

        @Override
        public void onHandleError(Object label, int errorCode, String error) {
            events.add("error " + label + " " + errorCode + " " + error);
        }

        @Override
        public void onHandleFinish(Object label) {
            events.add("finish " + label);
        }
    }

    @Before
    public void setUp() {
        Volley.getInstance().initialize(RuntimeEnvironment.getApplication());
        gameBaas = new GameBaas();
        gameBaas.setAppid("app-baas");
        // A set-up activity; spinnerTextCyclesItsDots builds its dialog on this activity.
        gameBaas.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        baas.init(RuntimeEnvironment.getApplication(), gameBaas);
    }

    private Calls call(int mode, String path, JSONObject params) throws Exception {
        final Calls calls = new Calls();
        baas.callFunctionBaas(mode, BAAS + path, "L", true, new HashMap<String, String>(), params, calls);
        // The wait checks the last event rather than any event, because a result arrives before
        // its finish and the tests assert the full sequence.
        Await.until(() -> !calls.events.isEmpty() && calls.events.get(calls.events.size() - 1).startsWith("finish"));
        return calls;
    }

    @Test
    public void functionCallWithTheLoginTokenReturnsTheRawBodyBehindASpinner() throws Exception {
        // A mode 1 login with validate info and a channel id. Its body carries data.token, which
        // becomes the cy token for the next call.
        Calls login = call(1, "/v1/login/billing", new JSONObject().put("validateInfo", "v").put("channelId", "4001"));
        gameBaas.setCyToken(new JSONObject(login.result).getJSONObject("data").getString("token"));

        final Calls calls = new Calls();
        // Sent directly rather than through call(), so the spinner can be checked while the
        // request is still in flight.
        baas.callFunctionBaas(1, BAAS + "/v1/fn/profile", "L", true, new HashMap<String, String>(), new JSONObject().put("level", 7), calls);
        // Taken right after the call returns, so the latest dialog is the spinner this call
        // showed.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Await.until(() -> calls.events.contains("finish L"));
        assertEquals("[result L, finish L]", calls.events.toString());
        // The body comes back raw, and its data holds the level that was sent, 7.
        assertEquals(7, new JSONObject(calls.result).getJSONObject("data").getInt("level"));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void spinnerTextCyclesItsDots() {
        CommonProgressDialog spinner = new CommonProgressDialog(gameBaas.getActivity());
        spinner.show();
        TextView text = (TextView) spinner.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("mgp_sdk_baas_progress_tv", "id", "com.zenlanor.rhj"));
        // Running the pending main-thread work shows the first frame with one dot. Advancing the
        // clock by 300 ms shows the next frame with two dots.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在加载.", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("正在加载..", text.getText().toString());
        spinner.dismiss();
    }

    @Test
    public void errorsReachTheGame() throws Exception {
        // A token the server never issued comes back as a 401 error carrying the server's message,
        // still followed by finish.
        gameBaas.setCyToken("not-issued");
        assertEquals("[error L 401 网络请求授权失败, finish L]", call(0, "/v1/fn/profile", null).events.toString());

        final Calls calls = new Calls();
        gameBaas.setActivity(null);
        // Called off the main thread with no activity. The error is recorded before the worker
        // returns and no finish follows, so join alone is enough before asserting.
        Thread worker = new Thread(() -> baas.callFunctionBaas(0, BAAS + "/v1/fn/profile", "W", true, new HashMap<String, String>(), null, calls));
        worker.start();
        worker.join();
        assertEquals("[error W 6002400 this is work thread]", calls.events.toString());
    }
}
