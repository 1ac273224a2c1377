// Plays the game's part: under Robolectric it signs an account in through the account SDK against the stand-in, then opens the customer service (CYMGCtsAPI.open) for it, printing what the screens show.
package com.ixraro.starts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.cts.api.CYMGCtsAPI;
import com.ixraro.mgp.sdk.mbi.cts.ui.CYMGCtsActivity;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.volley.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CtsStart {

    /**
     * Null until onInitResult reports, so "no answer yet" can be told apart from a false answer.
     * It is written on whatever thread the SDK calls back on and read by waitFor on the test
     * thread, hence volatile.
     */
    private volatile Boolean init;
    /**
     * Exactly one of account and failed is expected to be set by the sign-up listener below; the
     * wait ends on either one.
     */
    private volatile ChengYouLogin account;
    private volatile String failed;

    @Test
    public void start() throws Exception {
        // A bare Activity plays the game's screen. Later, getNextStartedActivity on its shadow
        // picks up what CYMGCtsAPI.open starts from it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the player taps "allow" on the permission screen
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformGame.lifecycle().onCreate(game, null);
        // A one-element array lets the lambda store initSDK's JSON, since a lambda can only
        // capture effectively final locals; waitFor ends once the slot is non-null.
        final String[] platform = {null};
        PlatformGame.game().initSDK(json -> platform[0] = json);
        waitFor(() -> platform[0] != null);

        // the account SDK with CYPlatform.json's app, and a new account signed up on the stand-in and kept as signed in
        Bundle config = new Bundle();
        config.putString("appkey", "1545182890260");
        config.putString("appsecret", "rhj-app-secret");
        config.putString("cmbiId", "4001001");
        config.putString("channelid", "4001");
        CYAccountSDK.getInstance().init(game, config, new Results());
        waitFor(() -> init != null);
        // Taking the millis mod 100000000 gives a fresh name on each run, so reruns don't hit
        // "account exists". For example, 1700000012345 % 100000000 = 12345 gives "cts12345".
        String name = "cts" + System.currentTimeMillis() % 100000000L;
        // onSuccess keeps the account and onFailed keeps the message. onFinish has nothing to do,
        // because waitFor watches the fields.
        CyNetwork.getInstance().requestAccountUserRegister(name, "pw123456", null, new CyNetwork.OnRequestListener<ChengYouLogin>() {
            public void onSuccess(ChengYouLogin u) {
                account = u;
            }

            public void onFailed(String msg) {
                failed = msg;
            }

            public void onFinish() {
            }
        });
        // A refusal also ends the wait, so the test fails at once with the server's message
        // instead of after the 20 s timeout.
        waitFor(() -> account != null || failed != null);
        if (account == null) {
            throw new AssertionError("sign-up refused: " + failed);
        }
        // Stores the new account in the SDK's storage as signed in: the "TYPE:E"-prefixed name,
        // its token, the server date from Volley, and its uid.
        CYStorageMaster.getInstance().login(new CYMGAccBean("TYPE:E" + account.getCn(), account.getToken(), 1,
                Volley.getInstance().serverDate(), account.getUid()));
        System.out.println("signed in: " + account.getCn() + " (uid " + account.getUid() + ")");

        // the game opens its customer service with the player's role
        Bundle role = new Bundle();
        // Each pair becomes a string extra of the role Bundle; uin and player_id both carry the
        // account's uid.
        String[][] keys = {{"uin", account.getUid()}, {"game_id", "rhj"}, {"player_id", account.getUid()}, {"server_id", "1"},
                {"server_name", "一区"}, {"role_id", "r1"}, {"role_name", "剑客"}};
        for (String[] kv : keys) {
            role.putString(kv[0], kv[1]);
        }
        CYMGCtsAPI.open(game, role);
        // Robolectric records started activities but does not launch them, so the intent that open
        // started is taken from the shadow and built here.
        CYMGCtsActivity cts = Robolectric.buildActivity(CYMGCtsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Runs the work the activity posted to the main looper during setup before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Ids are looked up by resource name through ResourcesUtil; text() below does the same for
        // each view it reads.
        View root = cts.findViewById(ResourcesUtil.getId("cymg_cts_root_framelayout"));
        System.out.println("screen: " + text(root, "cymg_cts_title_button_title"));
        for (int i = 1; i <= 5; i++) {
            System.out.println("  button: " + text(root, "cymg_cts_homepage_button_" + i));
        }

        // "我的工单": the stand-in's work orders for this player
        root.findViewById(ResourcesUtil.getId("cymg_cts_homepage_button_4")).performClick();
        // Ends only when the empty-list text is visible, so the run expects the new account to
        // have no work orders.
        waitFor(() -> {
            // The view can be absent until the work-order screen is shown, hence the null check.
            View none = root.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_textview_null"));
            return none != null && none.getVisibility() == View.VISIBLE;
        });
        System.out.println("screen: " + text(root, "cymg_cts_title_button_title") + ": "
                + text(root, "cymg_cts_workorder_list_textview_null"));
    }

    /**
     * A name with no view in root's tree gives null from findViewById and a NullPointerException
     * on getText.
     */
    private static String text(View root, String id) {
        return ((TextView) root.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    /** Network answers arrive on other threads; the main looper is paused, so run what they post (at most 20 s). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 rounds of 50 ms make the 20 s. The condition is tested before each sleep, so an
        // answer that is already in skips the wait.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            // idle runs what the SDK's network threads posted to the paused main looper, which is
            // where these callbacks reach the fields.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Tested once more after the loop, since the last idle may have delivered the answer.
        if (!done.call()) {
            throw new AssertionError("no answer from the stand-in");
        }
    }

    /** The account SDK's callbacks to the game. */
    private class Results implements OnSdkResultListener {
        public void onInitResult(boolean ok, String message) {
            System.out.println("account SDK init: " + ok + " " + message);
            // Any answer ends the first wait; a false one is only printed, and the run goes on.
            init = ok;
        }

        /**
         * The remaining callbacks are left empty; this run reads only the init result.
         */
        public void onLoginResult(boolean ok, String message, String uid, String token, String account, String type) {
        }

        public void onLogout() {
        }

        public void authentionReuslt(boolean ok) {
        }

        public void onSwitchUser(boolean ok, String message, String uid, String token, String account, String type) {
        }

        public void onRegisterPress() {
        }

        public void onRegisterSuccess(String uid, String token, String account) {
        }

        public void onCallPayHistory(Activity activity) {
        }

        public void onCallBackServiceCenter(Activity activity) {
        }
    }
}
