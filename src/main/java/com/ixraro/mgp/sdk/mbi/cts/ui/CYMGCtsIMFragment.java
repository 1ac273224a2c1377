/*
 * Hosts the customer service chat page in a WebView and lets the user end the session. onAttach
 * keeps the host activity as mContext. onCreateView then runs initTitle, initView, initData and
 * initEvent in that order, because each step uses views or dialogs that the earlier ones found or
 * created. While a page loads, the WebView client shows a waiting dialog, and the chrome client
 * turns page alerts into native dialogs. Both the title back button and the activity's back press
 * open showExitDialog, where confirming sends the disconnect request and asks the host activity to
 * go back; the host must implement CYMGCtsIMFragmentListener.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixraro.mgp.sdk.mbi.cts.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.cts.ui.listener.CYMGCtsActivityBackPressedListener;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;

/**
 * <pre>
 * <b>CS聊天Fragment</b>
 * <b>Description</b>:
 * 客户服务聊天界面
 * </pre>
 */
public class CYMGCtsIMFragment extends BaseFragment implements CYMGCtsActivityBackPressedListener {

    /**
     * ID 标识
     */
    private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_im_title");
    /**
     * Resource IDs are looked up by name once, when the class loads, and are reused for the view
     * lookups and for the click check in initEvent.
     */
    private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
    private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
    private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");
    private static final int mWebView_ID = ResourcesUtil.getId("cymg_cts_im_webview");
    /**
     * title
     */
    private View mTitle;
    private ImageButton mBackImgBtn;
    private Button mTitleBtn;
    private ImageButton mCloseImgBtn;
    private WebView mWebView;
    private Bundle mBundle;
    /**
     * Set from the attached activity in onAttach and used for strings, dialogs and the listener
     * cast, so it must be set before onCreateView runs.
     */
    private Context mContext;
    /**
     * Created in initView, so initData, whose page callbacks show and dismiss it, must run after
     * initView.
     */
    private WaitingDialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_im"), container, false);
        initTitle(v);
        initView(v);
        initData();
        initEvent();
        return v;
    }

    /**
     * 初始化 title
     */
    private void initTitle(View v) {
        mTitle = v.findViewById(mTitle_ID);
        mBackImgBtn = (ImageButton) mTitle.findViewById(mBackImgBtn_ID);
        mTitleBtn = (Button) mTitle.findViewById(mTitleBtn_ID);
        mCloseImgBtn = (ImageButton) mTitle.findViewById(mCloseImgBtn_ID);
        mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_im_str_title")));
        // The close button is hidden, which leaves the back button as the only title action that
        // initEvent wires up.
        mCloseImgBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View v) {
        mWebView = (WebView) v.findViewById(mWebView_ID);
        mWaitingDialog = new WaitingDialog(mContext);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        mBundle = getArguments();
        // Cache and history are cleared before the chat URL loads, so a new fragment starts with
        // no earlier pages to go back to.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(HttpContants.CTS_IM_URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The timeout callback is empty; from here the dialog is dismissed only by
                // onPageFinished or onReceivedError below.
                mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_loading")), new WaitingDialog.DismissListener() {
                    @Override
                    public void onTimeOutDismiss() {
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mWaitingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Dismissing here as well keeps the waiting dialog from staying up after a failed
                // load.
                mWaitingDialog.dismiss();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Sending the resend message makes the WebView post the form data again without
                // asking the user.
                resend.sendToTarget();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's alert() becomes a native dialog; returning true tells the WebView
                // that this handler owns it, and the script waits until result.confirm() is
                // called.
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("提示");
                // 加入一个图标
                b.setIcon(android.R.drawable.ic_dialog_info);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // confirm() releases the waiting script first, and then the WebView steps
                        // back one entry if it has history.
                        result.confirm();
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    }
                });
                // Because the dialog is not cancelable, OK is the only way out, so every alert
                // shown here ends in confirm().
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
    }

    @Override
    protected void initEvent() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mBackImgBtn_ID) {
                    showExitDialog();
                }
            }
        };

        mBackImgBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment is destroyed, so the view must not be used after
        // this point.
        mWebView.destroy();
    }

    /**
     * Both the title back button and backPressed open this dialog, so a back action here never
     * leaves the chat without confirmation.
     */
    private synchronized void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("提示");
        builder.setMessage("您确定真的需要结束当前会话吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host is told to go back at once, without waiting for the disconnect
                // response; the request callbacks are empty, so its outcome is ignored.
                disConnection();
                ((CYMGCtsIMFragmentListener) mContext).back();
            }
        });
        // Cancel only closes the dialog, and the chat stays open.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 断开IM连接
     */
    protected void disConnection() {
        CYMGHttpRequest.ctsDisconnectIM(mContext, new CYMGHttpRequest.OnRequestListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statCode, String result) {
            }

            @Override
            public void onFailed(int statCode, String content) {
            }
        });
    }

    /**
     * Activity 回调接口
     */
    public interface CYMGCtsIMFragmentListener {
        /**
         * Implemented by the host activity and called once the user confirms ending the session.
         */
        public void back();

    }

    @Override
    public void backPressed() {
        showExitDialog();
    }
}
