/*
 * Shows a web payment page in a WebView and reports success when navigation reaches the return
 * URL. The page URL comes from the "mo9_url" argument, and the return URL comes from
 * Contants.NOTIFY, chosen by the "debugMode" argument. The WebViewClient intercepts every
 * navigation, and load errors swap the WebView for the error view. The refresh button swaps them
 * back and reloads. Subclasses supply payResult and goBack, and both arguments must be set before
 * the view is created.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.Contants;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 摩9 网页收银台：页面跳到回调地址即支付完成
 */
public abstract class Mo9PayFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private NetErrorView mErrorView;

    /**
     * Both the title's back button and the error view's refresh button share this fragment as
     * their click listener, which onClick relies on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_tenpay"), container, false);
        mWebView = (WebView) view.findViewById(ResourcesUtil.getId("mgp_tenpay_wv"));
        mErrorView = (NetErrorView) view.findViewById(ResourcesUtil.getId("mgp_tenpay_error_ll"));
        View title = view.findViewById(ResourcesUtil.getId("payment_title"));
        ((TextView) title.findViewById(ResourcesUtil.getId("mgp_title_tv"))).setText(ResourcesUtil.getString("mgp_title_tv_payment_way"));
        title.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn")).setOnClickListener(this);
        mErrorView.getRefreshBtn().setOnClickListener(this);

        // getInt returns 0 when "debugMode" is absent. The value is final so the anonymous client
        // below can capture it.
        final String returnUrl = Contants.NOTIFY.getMo9ReturnUrl(getArguments().getInt("debugMode"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so the return URL followed by a query string also counts
                // as success.
                if (url.startsWith(returnUrl)) {
                    payResult(true);
                }
                // Every URL, including the return URL, is loaded in this WebView. Returning true
                // keeps the system from handling the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view stays visible until the refresh button is clicked.
                mErrorView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getArguments().getString("mo9_url"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other click is taken as refresh, since only two views register this listener.
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            goBack();
        } else {
            // Visibility is restored before the reload. If the reload fails again, onReceivedError
            // hides the WebView once more.
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
        }
    }

    /**
     * Called on the UI thread from the WebViewClient, and only with true in this class.
     */
    public abstract void payResult(boolean result);

    public abstract void goBack();
}
