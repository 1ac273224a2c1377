/*
 * Plays the game's side of the account SDK in tests. start() grants permissions, runs the platform
 * lifecycle and initSDK, then initialises CYAccountSDK with this object as its listener. It
 * returns once both the init result and the channel parameters have arrived. The callbacks write
 * the init result, logout and authentication outcome into volatile fields that tests poll, while
 * the static helpers create and store accounts directly through CyNetwork, make phone numbers and
 * read back recorded SMS codes.
 */
package com.ixraro.mgp.sdk.mbi.account.impl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.volley.Volley;

import org.robolectric.Robolectric;

import java.util.Map;

/** The game's side: platform started, CYAccountSDK.init against the stand-in (CYPlatform.json's values), results kept. */
public class SdkSession implements OnSdkResultListener {
    /**
     * Built and set up at construction; it is the context passed to init and the activity the SDK
     * starts its screens from, which tests read back through
     * shadowOf(activity).getNextStartedActivity().
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Boxed so that null means the callback has not run yet, as distinct from a false result.
     */
    public volatile Boolean init, authentionReuslt;
    public volatile String initMessage;
    public volatile boolean loggedOut;

    public static Bundle bundle() {
        Bundle b = new Bundle();
        b.putString("appkey", "1545182890260");
        b.putString("appsecret", "rhj-app-secret");
        b.putString("cmbiId", "4001001");
        b.putString("channelid", "4001");
        b.putInt("debugmode", 0);
        return b;
    }

    /** Platform initSDK first (it makes the cmbi plugin every screen button reports to), then the account SDK. */
    public static SdkSession start() throws Exception {
        final SdkSession s = new SdkSession();
        // Granted first so both permissions are already held when onCreate and the two init calls
        // run.
        shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformGame.lifecycle().onCreate(s.activity, null);
        final String[] platform = {null};
        PlatformGame.game().initSDK(json -> platform[0] = json);
        Await.until(() -> platform[0] != null);
        CYAccountSDK.getInstance().init(s.activity, bundle(), s);
        // The init result alone does not end the wait: the channel parameters saved under
        // cy_switch_config must also be non-empty before the session is handed out.
        Await.until(() -> s.init != null && !"".equals(SharedPreferencesUtils.get(s.activity, "cy_switch_config", "sdk_channel_params", "")));
        return s;
    }

    /** A new account (own name, or a phone number), stored as AccountActivity stores a sign-in. */
    public static ChengYouLogin signIn(String phone) throws Exception {
        // A null phone registers an own-name account, "u" plus up to nine digits of nanoTime, with
        // password pw123456; otherwise it registers by phone number.
        Reply<ChengYouLogin> r = new Reply<>();
        if (phone == null) {
            CyNetwork.getInstance().requestAccountUserRegister("u" + System.nanoTime() % 1000000000L, "pw123456", null, r);
        } else {
            CyNetwork.getInstance().requestAccountPhoneRegister(phone, "", r);
        }
        ChengYouLogin u = r.await().ok;
        // Stored with the TYPE:E prefix, state 1 and the server's date, the same shape
        // CYStorageMasterTest uses for a signed-in entry.
        CYStorageMaster.getInstance().login(new CYMGAccBean("TYPE:E" + u.getCn(), u.getToken(), 1, Volley.getInstance().serverDate(), u.getUid()));
        return u;
    }

    /**
     * An 11-digit number: 10000000 plus nanoTime mod 90000000 always has eight digits, e.g. a
     * remainder of 12345 gives 13910012345.
     */
    public static String newPhone() {
        return "139" + (10000000 + System.nanoTime() % 90000000L);
    }

    /** The SMS the stand-in "sent" (it serves from the JVM's own class loader, not the sandbox's copy). */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) throws Exception {
        // The routes class is looked up by name through the system class loader and its map read
        // by reflection; a phone with no code yet gives null.
        java.lang.reflect.Field f = ClassLoader.getSystemClassLoader().loadClass("com.ixraro.standin.GatewayRoutes").getDeclaredField("CODES");
        f.setAccessible(true);
        return ((Map<String, String>) f.get(null)).get(phone);
    }

    public void onInitResult(boolean ok, String message) {
        // The message is written before init, so a thread that sees init non-null through the
        // volatile read also sees this message.
        initMessage = message;
        init = ok;
    }

    public void onLogout() {
        loggedOut = true;
    }

    public void authentionReuslt(boolean ok) {
        authentionReuslt = ok;
    }

    /**
     * Sign-in, switch, register and screen callbacks are ignored here; these tests follow sign-ins
     * through CyNetwork and the stored account instead.
     */
    public void onLoginResult(boolean ok, String m, String uid, String token, String account, String type) {
    }

    public void onSwitchUser(boolean ok, String m, String uid, String token, String account, String type) {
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
