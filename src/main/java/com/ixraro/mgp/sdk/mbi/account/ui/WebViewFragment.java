/*
 * Shows a full-screen dialog fragment with a WebView, and loads the "url" argument only when the
 * first stored account has a non-empty token; otherwise it shows the error text. The WebViewClient
 * records the host of each page as it starts and switches between the web content and the error
 * view depending on load errors, while a waiting dialog covers each load. Pages call back into
 * native code through the "cyuc" JavaScript object. The account-changing calls act only when the
 * current page's host equals the host of the initial URL, and they rewrite the first stored
 * account and pass the new values to the account SDK.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

public class WebViewFragment extends BaseDialogFragment implements View.OnClickListener {
    private WebView mWebView;
    private TextView tv_web_title;
    private TextView tv_errorView;
    private WaitingDialog mWaitingDialog;
    private boolean mReceiveError;
    private ImageButton ib_title_left;
    private ImageButton ib_title_right;
    /**
     * The trusted host is set once, from the argument URL, before loading; the page host is
     * updated on every page start. Both are read by the JavaScript bridge, which WebView calls on
     * its own thread, not the UI thread.
     */
    private volatile String mTrustedHost;
    private volatile String mPageHost;

    private static final String OPEN_CHARGE_HISTORY = "PAGEKEY_CHARGE_HISTORY";

    /**
     * True only when both hosts are known and equal, so a missing URL argument makes every page
     * untrusted. Example: if the initial URL is on host A, navigating to a page on host B makes
     * this return false.
     */
    private boolean isTrustedPage() {
        return mTrustedHost != null && mTrustedHost.equals(mPageHost);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a translucent, title-less fullscreen theme, so the inflated layout supplies its
        // own title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        // Layout and view ids are looked up by name at runtime, so these resource names must exist
        // or the lookups fail.
        View view=inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_webview"),container,false);
        // Created here with the base class's activity; the WebViewClient callbacks below show and
        // dismiss it for each load.
        mWaitingDialog= new WaitingDialog(mActivity);
        tv_web_title=(TextView)view.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        mWebView=(WebView)view.findViewById(ResourcesUtil.getId("web_view"));
        tv_errorView=(TextView)view.findViewById(ResourcesUtil.getId("tv_web_error"));
        ib_title_left=(ImageButton) view.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        ib_title_right=(ImageButton) view.findViewById(ResourcesUtil.getId("mgp_title_right_ibth"));
        ib_title_left.setOnClickListener(this);
        ib_title_right.setOnClickListener(this);
        mWaitingDialog.setCanceledOnTouchOutside(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView.getSettings().setJavaScriptEnabled(true);
        final String oldUserAgent = mWebView.getSettings().getUserAgentString();
        // The suffix is appended directly, with no separating space, to the end of the existing
        // user agent string.
        mWebView.getSettings().setUserAgentString(oldUserAgent + "SDKVersion/"+305+" SDKChannel/And_ChengYou_Official");
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // Handles only the key-down of Back. It steps back through history with the cache
                // disabled, or, at the start of history, closes the activity through the handler.
                // Both cases return true, which consumes the key; other keys and key-up return
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mWebView.canGoBack()) {
                                // The cache mode persists, so every later load in this WebView
                                // also bypasses the cache, not just this back step.
                                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                                mWebView.goBack();
                            }else
                                fragmentHandleAble.finishActivity();
                            return true;
                    }
                    return false;
                }
                return false;
            }

        });
        WebViewClient webViewClient=new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CYLog.d("onPageStarted:" + url);
                // This host, captured at the start of each navigation, is what the trusted-page
                // check compares against. The error flag is reset so that a successful reload can
                // hide an earlier error view.
                mPageHost = url == null ? null : Uri.parse(url).getHost();
                mReceiveError = false;
                mWaitingDialog.show();
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView; returning true tells WebView the
				// navigation has already been handled.
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
					CYLog.d("onPageFinished:" +url);
					// progress can be hidden here when errorpage shows
					mWaitingDialog.dismiss();

					// onPageFinished still arrives after a load error, so the flag keeps the error
					// view visible instead of switching back to the web content.
					if (!mReceiveError) {
						mWebView.setVisibility(View.VISIBLE);
						tv_errorView.setVisibility(View.GONE);
					}

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				CYLog.d("onLoadResource:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Sets the flag before swapping views, so the onPageFinished that follows leaves
				// the error view in place.
				CYLog.d("onReceivedError:");
					mReceiveError = true;
					mWaitingDialog.dismiss();
					mWebView.setVisibility(View.GONE);
					tv_errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// default handling cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}
		};
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Shows at most the first four characters of the page title, e.g. "Account Center"
				// becomes "Acco".
				tv_web_title.setText(title.length()>4?title.substring(0,4):title);
			}
		};
		mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
		// Every @JavascriptInterface method of MyInterface becomes callable from any page loaded
		// in this view as the object "cyuc".
		mWebView.addJavascriptInterface(new MyInterface(), "cyuc");

		// Only the first stored account is checked. A null or empty list, or an empty token, skips
		// loading and shows the error view instead; the token itself is not sent to the page.
		String tk="";
		List<CYMGAccBean> accList = CYStorageMaster.getInstance().getAccList();
		if(accList!=null&&!accList.isEmpty()) {
			tk = accList.get(0).getmToken();
		}

		if (!TextUtils.isEmpty(tk)) {
		    String URL_S = getArguments().getString("url");
			// Set before loadUrl, so the trusted host is already in place when the first
			// onPageStarted records the page host.
			mTrustedHost = URL_S == null ? null : Uri.parse(URL_S).getHost();
			mWebView.loadUrl(URL_S);
		}else{
			mWebView.setVisibility(View.GONE);
			tv_errorView.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

	@Override
	public void onClick(View v) {
		// Buttons are matched by ids resolved at runtime. Right closes the activity at once; left
		// behaves like the hardware Back key but finishes through getActivity() rather than the
		// handler.
		if(v.getId() == ResourcesUtil.getId("mgp_title_right_ibth")) {
			mActivity.finish();
		}else if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")){
			if (mWebView.canGoBack()) {

				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				mWebView.goBack();
			}else
				getActivity().finish();
		}
	}

	/**
	 * The methods here run on WebView's JavaScript thread. closeview and tonativepage act without
	 * the trusted-page check; logout and the two update methods return early when the page is not
	 * trusted.
	 */
	public class MyInterface {
		@JavascriptInterface
		public void closeview() {
			CYLog.d("closeview");
			getActivity().finish();
		}

		@JavascriptInterface
		public void logout() {
			CYLog.d("web logout");
			if (!isTrustedPage()) {
				return;
			}
			CYAccountSDK.getInstance().logout();
			getActivity().finish();
		}

		@JavascriptInterface
		public void update_cysid(String oToken, String nToken) {
			CYLog.i("token updated");
			List<CYMGAccBean> accList = CYStorageMaster.getInstance().getAccList();
			// Swaps the token only when the page is trusted and oToken equals the first stored
			// account's token. It then saves the account through login and passes the new token
			// under "token" to setUserInfo.
			if (!isTrustedPage() || accList == null || accList.isEmpty() || !TextUtils.equals(accList.get(0).getmToken(), oToken)) {
				return;
			}
			if(accList!=null&&!accList.isEmpty()) {
				CYMGAccBean cymgAccBean = accList.get(0);
				cymgAccBean.setmToken(nToken);
				CYStorageMaster.getInstance().login(cymgAccBean);
			}
			Bundle bundle = new Bundle();
			bundle.putString("token", nToken);
			CYAccountSDK.getInstance().setUserInfo(bundle);
		}

		@JavascriptInterface
		public void update_loginname(String cysid,String newcysid,String oldname,String newname) {
			CYLog.i("cysid updated");
			CYLog.i("old oldname = " +oldname + " and newname = " + newname);
			// This default applies only if the update goes ahead but the branch below does not
			// replace it.
			String mAcc = "TYPE:E"+newname;
			List<CYMGAccBean> accList = CYStorageMaster.getInstance().getAccList();
			if (!isTrustedPage() || accList == null || accList.isEmpty() || !TextUtils.equals(accList.get(0).getmToken(), cysid)) {
				return;
			}
			if(accList!=null&&!accList.isEmpty()) {
				CYMGAccBean cymgAccBean = accList.get(0);
				cymgAccBean.setmToken(newcysid);
				String localname = accList.get(0).getmAcc();


				// When both names are non-empty, the first six characters of the stored name are
				// kept as a type prefix, unless that prefix is "TYPE:T" or the stored name is six
				// characters or shorter, in which case "TYPE:E" is used. Example: stored
				// "TYPE:Qalice" with newname "bob" gives "TYPE:Qbob", and stored "TYPE:Talice"
				// gives "TYPE:Ebob".
				if(!TextUtils.isEmpty(newname)&&!TextUtils.isEmpty(localname)){
					if(localname.length()>6){
						String accType = localname.substring(0,6);
						if(accType.equals("TYPE:T")){
							mAcc = "TYPE:E"+newname;
						}else{
							mAcc = accType + newname;
						}
					}else{
						mAcc = "TYPE:E"+newname;
					}
					cymgAccBean.setmAcc(mAcc);
				} else {
					// With either name empty, the stored name is left as it is, and that name is
					// what gets reported.
					mAcc = localname;
				}
				CYStorageMaster.getInstance().login(cymgAccBean);
			}
			// Reports both the new token and the resolved account name, unlike update_cysid, which
			// sends only the token.
			Bundle bundle = new Bundle();
			bundle.putString("token", newcysid);
			bundle.putString("account", mAcc);
			CYAccountSDK.getInstance().setUserInfo(bundle);
		}

		@JavascriptInterface
		public void tonativepage(String key) {
			// Any key other than the charge-history key is ignored.
			if (key.equals(OPEN_CHARGE_HISTORY)) {
				fragmentHandleAble.onCallPayHistory();
			}
		}


	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the fragment, and any waiting dialog still showing is
        // dismissed.
        mWebView.destroy();
        mWaitingDialog.dismiss();
    }

}
