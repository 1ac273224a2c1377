/*
 * Exercises the platform SDK's network layer under Robolectric: SDK start-up, the goods catalogue,
 * order creation and verification, purchase history and the host list. Each test sends real
 * NetCenter requests and collects the outcome in a Result listener, which keeps success, failure
 * and finish apart; await() polls until onFinish has run, so fields are read only after the
 * request has ended. setUp grants phone-state and storage permissions and passes a freshly set-up
 * Activity to the platform lifecycle before any test calls initSDK. The paid-order case turns on
 * the JVM-wide standin.paid property and clears it in finally, so it cannot leak into later tests.
 */
package com.ixraro.mgp.sdk.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;

import org.json.JSONArray;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformNetworkTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before onCreate, so any check the SDK makes at creation or
        // init already sees them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the Activity through create, start and resume, so the lifecycle receives a
        // live foreground Activity.
        PlatformGame.lifecycle().onCreate(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    /**
     * The callback writes into a one-element array because a lambda can only capture effectively
     * final locals. The helper waits until the array is set and then parses the JSON.
     */
    private JSONObject initSDK() throws Exception {
        final String[] result = new String[1];
        PlatformGame.game().initSDK(json -> result[0] = json);
        Await.until(() -> result[0] != null);
        return new JSONObject(result[0]);
    }

    /** One request's outcome, filled on the main looper. */
    static class Result<T> implements OnRequestListener<T> {
        /**
         * ok stays null on failure and failed stays null on success. await keys on done because a
         * successful result may itself be null.
         */
        T ok;
        String failed;
        boolean done;

        public void onSuccess(T result) {
            ok = result;
        }

        public void onFailed(String message) {
            failed = message;
        }

        public void onFinish() {
            done = true;
        }

        /**
         * Returns this, so a call can chain straight into .ok or .failed.
         */
        Result<T> await() throws Exception {
            Await.until(() -> done);
            return this;
        }
    }

    @Test
    public void initSdkPassesTheUpdateCheckAndInitsTheChannel() throws Exception {
        JSONObject r = initSDK();
        // 400 comes only after the update answer parsed with a level other than 2 (else 4011/4012 or no callback)
        // and ChannelImpl's account init succeeded. App version 1.0 is the latest: no update dialog.
        assertEquals(400, r.getInt("state_code"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initSdkWithoutNetworkFailsWith4013() throws Exception {
        // With no active network info, initSDK answers state_code 401 with err_code 4013 in data,
        // instead of the 400 of the connected case.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        JSONObject r = initSDK();
        assertEquals(401, r.getInt("state_code"));
        assertEquals(4013, r.getJSONObject("data").getInt("err_code"));
    }

    @Test
    public void orderIsCreatedFromTheCatalogueAndVerifiedOnlyOncePaid() throws Exception {
        NetCenter net = NetCenter.getInstance();
        Result<GoodsList> goods = new Result<>();
        net.goodsList(goods);
        // The first catalogue entry is used for every later call, and the catalogue must hold
        // exactly three goods.
        Goods gem = goods.await().ok.getData().get(0);
        assertEquals(3, goods.ok.getData().size());

        // A nanoTime-based uid gives each run a user with no history, so row 0 of the history
        // below can only be this order.
        GameInfo user = new GameInfo().setGameUid("u-" + System.nanoTime());
        Result<String> order = new Result<>();
        net.requestCreateOrder(user, gem, order);
        String orderId = order.await().ok; // null unless orderSign matched md5(md5(uid|order|channelId)[0,10))
        // order.failed is the assertion message, so a refused order reports the server's reason.
        assertTrue(order.failed, orderId != null);

        Result<Boolean> unpaid = new Result<>();
        // Before payment, verification must fail with the server's unpaid message, and the history
        // lists the order with order_status 0.
        net.requestVerifyOrder(user.getGameUid(), orderId, gem.getGoodsRegisterId(), gem.getGoodsPrice(), unpaid);
        assertEquals("订单未支付", unpaid.await().failed);
        Result<String> history = new Result<>();
        net.requestBuyHistory(user, 1, 10, history);
        JSONObject row = new JSONArray(history.await().ok).getJSONObject(0);
        // Joining id and status into one string lets a single assertEquals show both values on a
        // mismatch.
        assertEquals(orderId + " 0", row.getString("order_id") + " " + row.getInt("order_status"));

        // The property is JVM-wide, so finally clears it even when the paid assertion fails.
        System.setProperty("standin.paid", "true");
        try {
            Result<Boolean> paid = new Result<>();
            net.requestVerifyOrder(user.getGameUid(), orderId, gem.getGoodsRegisterId(), gem.getGoodsPrice(), paid);
            assertEquals(Boolean.TRUE, paid.await().ok);
        } finally {
            System.clearProperty("standin.paid");
        }
    }

    @Test
    public void hostAnswersAServerListWithStatus1() throws Exception {
        Result<String> host = new Result<>();
        NetCenter.getInstance().requestHost(host);
        // host.failed is the assertion message when a status other than 1 comes back.
        assertEquals(host.failed, 1, new JSONObject(host.await().ok).getInt("status"));
    }
}
