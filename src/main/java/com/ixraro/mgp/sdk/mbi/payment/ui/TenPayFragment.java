/*
 * Shows a payment web page for one order and reports when that page reaches its callback address.
 * onCreateView inflates the layout and wires the back and retry buttons to onClick. onViewCreated
 * then reads the order, user, goods and debug flag from the fragment arguments and configures the
 * WebView. It builds the payment URL and loads it, with a waiting dialog shown until a page
 * finishes or fails. The WebViewClient passes each navigation to onPayResult once the address
 * starts with the callback URL. Load errors swap the WebView for a NetErrorView whose retry button
 * reloads the page.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.Contants;
import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

import java.net.URLEncoder;

/**
 * Subclasses must implement onPayResult, which is called from the WebViewClient on the main thread
 * when the flow reaches the callback address.
 */
public abstract class TenPayFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Passed to every Contants lookup below, so it picks the base, notify and callback URLs
     * together; it is overwritten from the "debug_mode" argument.
     */
    private int debugMode = 0; // 测试标记
    private Bundle mBundle;
    private String mUID;
    private String mOrderID;
    private GoodsItem mGoodsItem;
    private NetErrorView mErrorView;
    private View mTitle;
    private ImageButton mBackIBtn;
    private TextView mTitleTv;
    private Button mRetryBtn;
    private WaitingDialog mWaitingDialog;
    /**
     * Full payment address with its query string, kept so the same value is logged and loaded.
     */
    private String mURL;
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are resolved by name through ResourcesUtil, so the resource names here
        // must exist in the packaged resources.
        View ret = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_tenpay"), container, false);
        mWebView = (WebView) ret.findViewById(ResourcesUtil.getId("mgp_tenpay_wv"));
        mErrorView = (NetErrorView) ret.findViewById(ResourcesUtil.getId("mgp_tenpay_error_ll"));
        mTitle = ret.findViewById(ResourcesUtil.getId("payment_title"));
        // The back button and title text are looked up inside the title bar view rather than the
        // whole layout.
        mBackIBtn = (ImageButton) mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        mTitleTv = (TextView) mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        mTitleTv.setText(ResourcesUtil.getString("mgp_title_tv_payment_way"));
        // The retry button belongs to NetErrorView; it and the back button share this fragment as
        // listener, and onClick tells them apart by id.
        mRetryBtn = mErrorView.getRefreshBtn();
        mWaitingDialog = new WaitingDialog(getContext());

        mBackIBtn.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);

        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be set and hold a "goods_item", because the goods name and price are
        // read from it below without a null check.
        mBundle = getArguments();
        mOrderID = mBundle.getString("order_id");
        // Bundle.getInt gives 0 when "debug_mode" is absent, so a missing flag selects the same
        // URLs as the default.
        debugMode = mBundle.getInt("debug_mode");
        mUID = mBundle.getString("uid");
        mGoodsItem = (GoodsItem) mBundle.getSerializable("goods_item");

        WebSettings wSettings = mWebView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setLoadsImagesAutomatically(true);
        wSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setSupportMultipleWindows(true);
        // Overview mode together with a wide viewport makes the page lay out at its declared width
        // and zoom out to fit the screen.
        wSettings.setLoadWithOverviewMode(true);
        wSettings.setUseWideViewPort(true);

        String encodedGoodsName = null;
        // The goods name is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the
        // query. If encoding throws, encodedGoodsName stays null, and the concatenation below
        // writes the text "null" as desc.
        try {
            encodedGoodsName = URLEncoder.encode(mGoodsItem.getGoods_name(), "UTF-8");
        } catch (Exception e) {
            CYLog.e(e);
        }

        // total_fee is the result of SystemUtils.mul on the price and "100", cast to int. The cast
        // truncates toward zero, so a product of 599.99 becomes 599.
        mURL = Contants.URL.getURL(debugMode, Contants.URL.TENPAY)
                + "?sp_billno=" + mOrderID
                + "&total_fee=" + String.valueOf((int) SystemUtils.mul(mGoodsItem.getGoods_price(), "100"))
                + "&desc=" + encodedGoodsName
                + "&notify_url=" + Contants.NOTIFY.getTenpayNotifyUrl(debugMode)
                + "&callback_url=" + Contants.NOTIFY.getTenpayCallBackUrl(debugMode);
        CYLog.d("tenpay url = " + mURL);
        mWebView.loadUrl(mURL);

        // The dialog stays up until onPageFinished or onReceivedError dismisses it.
        mWaitingDialog.show();

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean ret = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(url);
                } else {
                    view.loadUrl(url);
                }
                // The match is by prefix, so a callback address carrying its own query string
                // still counts as completion. This is the only place the fragment calls
                // onPayResult, and it always passes true.
                if (url.startsWith(Contants.NOTIFY.getTenpayCallBackUrl(debugMode))) {
                    // 已跳转到回调地址，视为支付流程完成
                    onPayResult(true);
                } else {
                    // The address was already loaded above, so the WebView must not load it again.
                    ret = true;
                }

                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished page, including each page of a redirect chain, so
                // the dialog closes at the first one.
                mWaitingDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abandon the load on any certificate error instead
                // of continuing.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView thisView, int thisErrorCode, String thisDescription, String failingUrl) {
                // The isShown check keeps repeated errors from toggling visibility again, while
                // the dialog is still dismissed on each error.
                if (!mErrorView.isShown()) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
                mWaitingDialog.dismiss();
            }

        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            // Back removes this fragment through the handler held by CYPaymentActivity.
            CYPaymentActivity.getFragmentHandleAble().popup();
        } else if (v.getId() == ResourcesUtil.getId("mgp_net_error_refresh_btn_id")) {
            // Retry restores the WebView and reloads its current page, which may be a later page
            // than mURL.
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
        }
    }

    /**
     * @param isCompleted 是否完成了充值流程(这里的充值完成是指WebView已经跳转到回调地址,此时以后的流程就需要sdk自行去查询订单状态了)
     */
    public abstract void onPayResult(boolean isCompleted);
}
