/*
 * Shows a given URL in a WebView. launch passes the URL as an intent extra, and onCreate sets the
 * layout and finds the WebView by resource name. It then loads the URL with JavaScript and DOM
 * storage turned on.
 */
package com.zenlanor.rampage_android_sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @description 客服页：WebView 打开 RampageSDK 拼好的地址
 */

public class Rampage_android_sdkActivity extends Activity {

    public static final String EXTRA_URL = "url";

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, Rampage_android_sdkActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at run time; getIdentifier returns 0 for a
        // missing name, and setContentView then throws.
        setContentView(getResources().getIdentifier("rampage_android_sdk_activity", "layout", getPackageName()));
        WebView webView = (WebView) findViewById(getResources().getIdentifier("rampage_web_view", "id", getPackageName()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页内链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
