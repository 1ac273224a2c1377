/*
 * Drives a WeChat login to its end without the WeChat app. The test starts the login with a proxy
 * listener, then delivers to WXEntryActivity an intent built the way the WeChat SDK builds its
 * reply. It checks that the waiting listener's handleLoginResult receives a success with the
 * expected values. initNetwork and gotoWXLogin must run before the reply is delivered, so that a
 * listener is waiting when it arrives.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenlanor.rhj.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WeiXinLoginTest {

    @Test
    public void weChatReplyReachesTheWaitingLoginListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Reply.initNetwork(activity);
        // A one-slot array lets the lambda keep the argument array it receives; it stays null
        // until handleLoginResult is called.
        final Object[][] result = {null};
        // A dynamic proxy replaces the UI listener. It records only handleLoginResult's arguments
        // and returns null for every call, so the interface's other methods need no body.
        FragmentHandleAble waiting = (FragmentHandleAble) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FragmentHandleAble.class}, (proxy, m, args) -> {
                    if (m.getName().equals("handleLoginResult")) {
                        result[0] = args;
                    }
                    return null;
                });
        WeiXinLogin.getInstance().isWeChatAppInstalled(activity);
        WeiXinLogin.getInstance().gotoWXLogin(activity, "login", waiting);

        // WeChat's answer, built as its SDK builds a reply to the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // A fresh code for each run, so no run reuses an earlier code.
        resp.code = "wxcode" + System.nanoTime();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content carries the app id from the manifest metadata.
        String content = "weixin://sendresp?appid=" + MetaDataValueUtils.getWeixinAppId(activity);
        int sdkVersion = 638058496;
        // content, sdkVersion and the package name go in both as extras and as the inputs to a.a
        // for the checksum extra, so they must stay in step.
        Intent reply = new Intent(activity, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        // Creating the entry activity with this intent delivers the reply. The result reaches the
        // listener asynchronously, hence the wait below.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();

        Await.until(() -> result[0] != null);
        // Expected argument layout: index 0 is the success flag, and 2 and 3 must be non-null.
        // Index 4 is an account label starting with TYPE:W微信用户 and index 5 is the login type "wx";
        // index 1 is not checked.
        assertEquals(true, result[0][0]);
        assertNotNull(result[0][2]);
        assertNotNull(result[0][3]);
        assertTrue(((String) result[0][4]).startsWith("TYPE:W微信用户"));
        assertEquals("wx", result[0][5]);
    }
}
