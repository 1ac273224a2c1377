package com.zenlanor.rhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.ixraro.mgp.sdk.Await;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tencent.connect.common.Constants;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    // X5 has no core here and falls back to the system WebView, which Robolectric shadows
    private android.webkit.WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView01)).getView();
        client = shadowOf(web).getWebViewClient();
        EventUtils.events.clear();
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void startsOnTheConfiguredChannelsGamePage() {
        assertEquals("http://h5game.example/landing/game/1545182890260/channel/4001/4001001?bro=app", lastUrl());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:callJS()", lastUrl());
        assertFalse(activity.isFinishing());

        int pauses = TeaAgent.pauseCount;
        controller.pause();
        assertEquals(pauses + 1, TeaAgent.pauseCount);
    }

    @Test
    public void pageCommandsReachTheSdkAndByteDance() throws Exception {
        String cmd = "js://webview?headNewEvent&type_i_s_";
        assertTrue(client.shouldOverrideUrlLoading(web, cmd + "regist_a_n_d_openId_i_s_u1_a_n_d_success_i_s_true"));
        client.shouldOverrideUrlLoading(web, cmd + "login_a_n_d_openId_i_s_u1_a_n_d_success_i_s_true_a_n_d_uid_i_s_U1");
        client.shouldOverrideUrlLoading(web, cmd + "purchase_a_n_d_openId_i_s_u1_a_n_d_orderId_i_s_o1_a_n_d_name_i_s_gem"
                + "_a_n_d_amount_i_s_6_a_n_d_currency_i_s_CNY_a_n_d_pay_i_s_wx_a_n_d_success_i_s_true_a_n_d_level_i_s_3");
        client.shouldOverrideUrlLoading(web, cmd + "levelUp_a_n_d_level_i_s_5");
        assertEquals(Arrays.asList("register:u1:true", "login:u1:true", "purchase:u1:o1:gem:6:CNY:wx:true:3", "level:5"),
                EventUtils.events);
        assertEquals("U1", TeaAgent.userUniqueId);

        assertTrue(client.shouldOverrideUrlLoading(web, "js://webview?Sdk_Event&30001"));
        // the SDK's analytics (cmbi) write the event to their log on a worker thread
        final File log = new File(activity.getFilesDir(), "IxraRo/1545182890260/MBI/log/gameevent.log");
        Await.until(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").trim().endsWith("\u000130001"));

        String page = lastUrl();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h5game.example/next"));
        assertEquals(page, lastUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "js://webview?noSuchCommand&1"));
        assertEquals(ERROR_PAGE, lastUrl());
    }

    @Test
    public void loadErrorShowsTheErrorPage() {
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://h5game.example/");
        assertEquals("about:blank", lastUrl());
        client.onPageStarted(web, "about:blank", null);
        assertEquals(ERROR_PAGE, lastUrl());
    }

    @Test
    public void qqLoginFromThePageAnswersThroughActivityResult() throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("RhjQQLogin");
        Method login = bridge.getClass().getMethod("QQLogin");
        login.setAccessible(true);

        login.invoke(bridge);
        activity.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra("openid", "OPEN1"));
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:qqCallback({\"code\":0,"));
        assertTrue(lastUrl(), lastUrl().contains("\"openid\":\"OPEN1\""));

        login.invoke(bridge);
        activity.onActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:qqCallback({\"code\":2,"));
    }
}
