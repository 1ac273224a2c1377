/*
 * Checks that RampageSDK.start opens Rampage_android_sdkActivity with a signed service URL built
 * from the manifest's key and secret, and that the server accepts that URL. opened takes the
 * started intent and recomputes the code parameter as the MD5 of secret, key, the literal 12,
 * deviceNo and currentTime, so every test verifies the signature. fetch loads the URL with
 * HttpURLConnection and requires status 200. The cases are a start without user info, user info
 * that sends only the fields set, a deviceNo that survives a new build fingerprint but follows
 * ANDROID_ID, and a missing service key that stops with a toast.
 */
package com.zenlanor.rampage_android_sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.zenlanor.rampage_android_sdk.activity.Rampage_android_sdkActivity;
import com.zenlanor.rampage_android_sdk.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class RampageSDKTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The service page the SDK opened, checked for its signature against the manifest's keys. */
    private Uri opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The explicit component must be the SDK's own page activity.
        assertEquals(Rampage_android_sdkActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(Rampage_android_sdkActivity.EXTRA_URL));
        assertEquals(Md5Util.md5Hex("rhj-service-secret" + "rhj-service-key" + "12" + url.getQueryParameter("deviceNo")
                + url.getQueryParameter("currentTime")), url.getQueryParameter("code"));
        return url;
    }

    /** The stand-in's page for that address: 200 only when it accepts the code. */
    private static String fetch(Uri url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        // With the \A delimiter, Scanner returns the whole body as one token. An empty body would
        // make next() throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void withoutUserInfoOpensTheServicePageTheServerAccepts() throws Exception {
        RampageSDK.start(activity);
        Uri url = opened();
        assertEquals("rhj-service-key", url.getQueryParameter("serviceKey"));
        // Without user info, no account parameter is sent at all.
        assertNull(url.getQueryParameter("account"));
        assertTrue(fetch(url).contains("客服中心"));
    }

    @Test
    public void userInfoAddsOnlyTheFieldsSetAndThePageShowsThem() throws Exception {
        HashMap<String, String> extend = new HashMap<>();
        // The ampersand and the Chinese text check that extendInfo travels as one query value and
        // decodes back to intact JSON.
        extend.put("roleName", "剑客 & co");
        RampageSDK.start(activity, new RampageUserInfo.Builder().setAccount("oid-7").setExtendInfo(extend).build());
        Uri url = opened();
        assertEquals("oid-7", url.getQueryParameter("account"));
        // vipLevel was never set, so it is left out rather than sent empty.
        assertNull(url.getQueryParameter("vipLevel"));
        assertEquals("剑客 & co", new JSONObject(url.getQueryParameter("extendInfo")).getString("roleName"));
        // The server's page shows the account inside an element with id account.
        assertTrue(fetch(url).contains("<p id=\"account\">oid-7</p>"));

        // The page activity is then launched by hand with the same URL. Its WebView, found by
        // resource name, must have loaded exactly that URL.
        Intent open = new Intent(activity, Rampage_android_sdkActivity.class).putExtra(Rampage_android_sdkActivity.EXTRA_URL, url.toString());
        Rampage_android_sdkActivity page = Robolectric.buildActivity(Rampage_android_sdkActivity.class, open).setup().get();
        WebView web = (WebView) page.getWindow().getDecorView().findViewById(
                page.getResources().getIdentifier("rampage_web_view", "id", page.getPackageName()));
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDeviceNumberIsThePhonesOwnAndOutlivesASystemUpdate() throws Exception {
        // A fixed ANDROID_ID ties deviceNo to a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c1a2b4d5e6f70");
        RampageSDK.start(activity);
        String deviceNo = opened().getQueryParameter("deviceNo");
        // A new build fingerprint must leave deviceNo unchanged.
        ShadowBuild.setFingerprint("brand/product/device:15/NEWBUILD/2:user/release-keys");
        RampageSDK.start(activity);
        assertEquals(deviceNo, opened().getQueryParameter("deviceNo"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789"); // another phone, same model
        RampageSDK.start(activity);
        assertNotEquals(deviceNo, opened().getQueryParameter("deviceNo"));
    }

    @Test
    public void unsetKeysGiveAToastAndNoPage() throws Exception {
        // Removing rampage_service_key from the package's meta-data leaves the key unset, so start
        // shows the toast and starts no activity.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("rampage_service_key");
        RampageSDK.start(activity);
        assertEquals("请添加您的serviceKey！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
