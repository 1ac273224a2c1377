/*
 * Exercises the Volley wrapper against the BAAS host in three cases: JSON posted and read back, a
 * server error delivered to the error callback, and cancellation by label. send builds a
 * BeanRequest labelled with its path and attaches the body if one is given. It supplies headers
 * through a RequestHeaders callback, executes the request and waits until finish has been
 * recorded. Calls logs the callbacks in order, so tests check both what arrived and that finish
 * came last. The score requests share one headers map, which gets the login token before the save
 * and the read.
 */
package com.ixraro.mgp.sdk.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {

    private static final String BAAS = "https://baas.sdkhost.example";

    /** Records what a request delivers, in order. */
    static class Calls extends OnNetworkCallBack<JSONObject> {
        /**
         * Entries are appended in delivery order: "result" or "error <statusCode>", then "finish".
         */
        final List<String> events = new ArrayList<String>();
        JSONObject result;
        String error;

        @Override
        public JSONObject onResultParser(Object label, String result) throws Exception {
            return new JSONObject(result);
        }

        @Override
        public void onHandleResult(Object label, JSONObject t) {
            result = t;
            events.add("result");
        }

        @Override
        public void onHandleError(Object label, int statusCode, String errorMsg) {
            error = errorMsg;
            events.add("error " + statusCode);
        }

        @Override
        public void onHandleFinish(Object label) {
            events.add("finish");
        }
    }

    private Calls send(int method, String path, final Map<String, String> headers, JSONObject body) throws Exception {
        final Calls calls = new Calls();
        // The path doubles as the label, and execute must return that label, as the assertion
        // below checks.
        BeanRequest<JSONObject> request = new BeanRequest<JSONObject>(method, BAAS + path, path, calls);
        if (body != null) {
            request.setRequestBody(body);
        }
        // The callback returns the caller's map itself, so a header added to it reaches every
        // request sent afterwards.
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return headers;
            }
        });
        assertEquals(path, Volley.getInstance().initialize(RuntimeEnvironment.getApplication()).execute(request));
        Await.until(() -> calls.events.contains("finish"));
        return calls;
    }

    @Test
    public void postsJsonAndGetsItBack() throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-CY-AppId", "app-volley");
        // The login answers code 1 with data.token, which is then sent as X-CY-Token on the score
        // calls.
        Calls login = send(1, "/v1/login/billing", headers, new JSONObject().put("validateInfo", "player").put("channelId", "4001"));
        assertEquals(1, login.result.getInt("code"));
        headers.put("X-CY-Token", login.result.getJSONObject("data").getString("token"));

        // A Chinese key and value check that non-ASCII text comes back unchanged through save and
        // read.
        send(1, "/v1/save/score", headers, new JSONObject().put("score", 42).put("名字", "张三"));
        Calls get = send(0, "/v1/save/score", headers, null);
        assertEquals("[result, finish]", get.events.toString());
        assertEquals(42, get.result.getJSONObject("data").getInt("score"));
        assertEquals("张三", get.result.getJSONObject("data").getString("名字"));
    }

    @Test
    public void badRequestHandsTheServersErrorJsonToOnHandleError() throws Exception {
        // Without X-CY-AppId the server answers 400, and onHandleError gets its JSON body as the
        // message, with client_message naming the missing header.
        Calls calls = send(1, "/v1/save/score", new HashMap<String, String>(), new JSONObject().put("score", 1));
        assertEquals("[error 400, finish]", calls.events.toString());
        assertTrue(new JSONObject(calls.error).getString("client_message").contains("X-CY-AppId"));
    }

    @Test
    public void cancelledByLabelDeliversNothing() throws Exception {
        Calls calls = new Calls();
        Object label = new Object();
        Volley volley = Volley.getInstance().initialize(RuntimeEnvironment.getApplication());
        // This constructor takes an explicit label. Cancelling by that label right after execute
        // must suppress every callback, finish included.
        volley.execute(new BeanRequest<JSONObject>(BAAS + "/v1/save/other", label, calls));
        volley.cancelAllByLabel(label);
        // A fixed wait and one main-looper idle give any callback that escaped the cancel time to
        // be recorded.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.events.toString());
    }
}
