package com.zenlanor.rhj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.zenlanor.rhj.utils.JudgeNotchUtils;
import com.zenlanor.rhj.utils.ReflectUtils;
import com.zenlanor.rhj.utils.SoftKeyBoardListener;
import com.zenlanor.rhj.utils.StatusBarUtils;
import com.zenlanor.tencentsdk.utils.QQConnectedLogin;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Set;

public class MainActivity extends GameActivity {

    private static final String TAG = "人皇纪";
    /**
     * The single client instance holds the error code and page counters for the whole activity
     * lifetime.
     */
    private MyWebViewClient client;
    private WebView mWebView;//webview控件
    /**
     * App id handed to QQConnectedLogin.init in onCreate.
     */
    private String RHJ_APP_ID = "YOUR_QQ_APP_ID";//QQ第三方登录从Appid
    /**
     * Content height captured on the first layout after stableHeight attaches its listener.
     * hasSaveHeight is never cleared, so every later layout, including one shrunk by the soft
     * keyboard, is forced back to this first height.
     */
    private boolean hasSaveHeight = false;
    private int staticHeight = 0;
    /**
     * The listener currently attached by stableHeight, kept so that the next call can detach it
     * instead of stacking another one.
     */
    private View.OnLayoutChangeListener rootLayoutListener;

    /**
     * 根据是否为刘海屏显示或隐藏状态栏
     */
    private void adaptScreen() {
        // Notched screens keep a visible black status bar styled through StatusBarUtils; all other
        // screens hide the status bar entirely.
        if (JudgeNotchUtils.hasNotchScreen(this)) {
            //留刘海
            showStatusBar();
            StatusBarUtils.setStatusBarColor(MainActivity.this, android.R.color.black);
            StatusBarUtils.StatusBarLightMode(MainActivity.this);
        } else {
            //全面屏
            hideStatusBar();
        }
    }

    /**
     * 隐藏底部横条，导航栏菜单栏等等
     */
    private void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < 19) { // lower api
            // Below API 19 only the navigation bar flag is set, and the system clears it again on
            // the next user touch.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            View decorView = getWindow().getDecorView();
            // With IMMERSIVE_STICKY, a swipe reveals the bars only briefly, and they hide again
            // without these flags being cleared, so the game stays full screen.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }


    }

    private void setSoftKeyboardListen() {
        // Showing and hiding the keyboard both run the same three steps: restore full screen,
        // reapply the notch handling, and re-pin the content height that the keyboard may have
        // changed.
        SoftKeyBoardListener.setListener(MainActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
                adaptScreen();
                stableHeight();
            }

            /**
             * 键盘收起
             */
            @Override
            public void keyBoardHide(int height) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
                adaptScreen();
                stableHeight();
            }
        });
    }

    //透明状态栏和透明导航栏
    private void setSystemBarTransparent() {
        //Android 5.0以上才有效
        Window window = this.getWindow();
        // From Lollipop only, the translucent flags are cleared in favour of transparent bar
        // backgrounds, and the layout flags let content extend under both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置系统状态栏的背景色
            window.setNavigationBarColor(Color.TRANSPARENT);//设置导航栏的背景色
        }


    }

    private void setWebChromeClient() {
        //自定义webchromeclient改写回调函数
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only titles that lack "html", or that contain "?", replace the activity title.
                // For example, "index.html" is ignored, while "Battle" or "index.html?id=1" is
                // shown.
                if (title != null && ((title.contains("html") == false) || title.contains("?"))) {
                    setTitle(title);
                }
            }
        };
        // Set once the WebView is found in onCreate, because mWebView is dereferenced here.
        mWebView.setWebChromeClient(wvcc);
    }

    private void setWebClient() {
        //改写webviewclient class
        client = new MyWebViewClient();

        // Only errors have a handler: each reported error loads the bundled error page, while the
        // start and finish callbacks do nothing.
        client.setOnPageCallback(new OnPageCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onErrorReceived() {
                mWebView.loadUrl("file:///android_asset/error.html");
            }
        });
        mWebView.setWebViewClient(client);
    }

    private void setWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置数据库支持
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新窗口
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容自适应大小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//缩放控制
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);

        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page loads bypass the cache and fetch from the network, while DOM storage and the
        // database setting still let the page keep its own data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
    }

    /**
     * Pins the root content view to its first measured height and re-hides the system bars. It
     * runs from onCreate, onResume, onPause, the keyboard listener, every page event and some
     * bridge commands.
     */
    private void stableHeight() {
        //界面固定，禁止因为键盘改变窗口大小
        final View activityRootView = findViewById(ReflectUtils.getReflactField("com.android.internal.R$id", "content"));
        hideBottomUIMenu();
        // Detaching the previous listener keeps exactly one listener on the view, however often
        // this method runs.
        if (rootLayoutListener != null) {
            activityRootView.removeOnLayoutChangeListener(rootLayoutListener);
        }
        rootLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "onLayoutChange: " + v.getHeight());
                // Example: if the first layout reports 1920 px, every later layout, including a
                // 1100 px one while the keyboard is open, has its height reset to 1920.
                if (!hasSaveHeight) {
                    staticHeight = v.getHeight();
                    hasSaveHeight = true;
                }
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = staticHeight;
                v.setLayoutParams(layoutParams);
                // The bottom UI is hidden again on every layout pass, not only once when the
                // listener is attached.
                hideBottomUIMenu();
            }
        };
        activityRootView.addOnLayoutChangeListener(rootLayoutListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //返回物理键事件
        boolean flag = false;
        //防止导航栏没有返回键时，点击虚拟键盘返回直接退出
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Any back-key event other than the release, meaning the press and any auto-repeats, calls
        // the page's callJS function and is consumed, so the page decides what back does. The
        // release and every other key go to the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && (action != KeyEvent.ACTION_UP)) {

            mWebView.loadUrl("javascript:callJS()");
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * android 11 和 android 11以下
     */
    public void hideStatusBar() {
        // Before Android 11, window flags hide the bar and FLAG_FORCE_NOT_FULLSCREEN, which
        // showStatusBar sets, is cleared. From Android 11 the decor view's fullscreen flag is set,
        // which replaces its whole system-UI flag set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //取消强制显示状态栏
        } else {
            //隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to QQConnectedLogin first, so a login flow that returns through this activity
        // reaches it.
        QQConnectedLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏虚拟按键
        hideBottomUIMenu();

        //初始化SDK
        OnResultCallback result = new OnResultCallback() {

            @Override
            public void onResult(String info) {
                // The init result is only logged and does not gate anything that follows.
                try {
                    Log.d(TAG, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // The SDK is initialised before the two fixed events are reported.
        PlatformGame.game().initSDK(result);
        //事件上报
        PlatformGame.game().gameEvent("10001");
        Log.d(TAG, "10001");
        PlatformGame.game().gameEvent("10002");
        Log.d(TAG, "10002");

        // The layout and the WebView id are resolved by resource name through ResourcesUtil.
        // stableHeight needs this content view, so it must run after this line.
        setContentView(ResourcesUtil.getLayout("activity_main"));

        //不要状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置隐藏状态栏

        //根据手机型号及系统版本适配界面
        adaptScreen();

        //界面固定，禁止因为键盘改变窗口大小
        stableHeight();

        //监听键盘收起事件
        setSoftKeyboardListen();

        //加载webview控件
        mWebView = (WebView) this.findViewById(ResourcesUtil.getId("webView01"));
        //对WebView进行配置和初始化
        setWebClient();
        // These steps must follow the findViewById above, because they dereference mWebView;
        // setWebClient also creates the client whose error callback loads into it.
        setWebChromeClient();
        setWebSetting();


        //QQ登陆
        QQConnectedLogin.getInstance().init(MainActivity.this, RHJ_APP_ID, mWebView, "RhjQQLogin");

        // The channel id from the platform config becomes the last path segment of the landing
        // URL, followed by a fixed bro=app query.
        String channelId = PlatformGame.config().cmbiChannelId();

        mWebView.loadUrl("http://h5game.example/landing/game/1545182890260/channel/4001/" + channelId + "?bro=app");

        //同步cookie
        CookieSyncManager.createInstance(this);
        // The cookie manager is created and synced after the landing load has been requested.
        CookieSyncManager.getInstance().sync();

    }

    @Override
    protected void onDestroy() {
        // Clears the user unique id that the headNewEvent login branch sets.
        super.onDestroy();
        //清除用户唯一标识
        TeaAgent.setUserUniqueID(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        // Only VIEW intents that carry data are handled; their URL is loaded into the existing
        // WebView.
        if ("android.intent.action.VIEW".equals(action) && intent.getData() != null) {
            String url = intent.getData().toString();
            Log.e(TAG, "onNewIntent->url=" + url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent and the WebView follow the activity's pause and resume, and the
        // pinned height is reapplied on both.
        TeaAgent.onPause(this);
        mWebView.onPause();
        stableHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeaAgent.onResume(this);
        mWebView.onResume();
        stableHeight();
    }

    public void showStatusBar() {
        // Reverse of hideStatusBar. Before Android 11 it forces the bar visible and clears
        // fullscreen; from Android 11 View.VISIBLE, which is 0, clears every system-UI flag on the
        // decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.VISIBLE);
        }
    }

    class MyWebViewClient extends WebViewClient {
        OnPageCallback onPageCallback;
        /**
         * ERROR_CODE = 0代表页面没有加载错误
         */
        public int ERROR_CODE = 0;
        /**
         * Counts page starts and finishes since creation or reset. onLoadStarted and
         * onLoadFinished fire only while the matching count is 1, so only for the first page.
         */
        public int pageStartCount = 0;
        int pageFinishCount = 0;

        /**
         * 启动开始的回调，判断当前是否是加载了错误页面
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // After an error, ERROR_CODE stays non-zero, so every later start of any URL other
            // than the error page calls onErrorReceived, which loads the error page. The error
            // page's own start is excluded, so it does not reload itself.
            pageStartCount++;

            if (ERROR_CODE == 0) {
                if (onPageCallback != null && pageStartCount == 1) {
                    onPageCallback.onLoadStarted();
                }
            } else {
                if (onPageCallback != null && !"file:///android_asset/error.html".equals(url)) {
                    onPageCallback.onErrorReceived();
                }
            }
            // The screen layout is reapplied on every page start, finish and error.
            adaptScreen();
            stableHeight();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 启动完成的回调，具体的页面如果还需要定制可以在这里做
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Follows the same pattern as onPageStarted, keyed on the finish count.
            pageFinishCount++;

            if (ERROR_CODE == 0) {
                if (onPageCallback != null && pageFinishCount == 1) {
                    onPageCallback.onLoadFinished();
                }
            } else {
                if (onPageCallback != null && !"file:///android_asset/error.html".equals(url)) {
                    onPageCallback.onErrorReceived();
                }
            }
            adaptScreen();
            stableHeight();
            super.onPageFinished(view, url);
        }

        public void setOnPageCallback(OnPageCallback onPageCallback) {
            this.onPageCallback = onPageCallback;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Trace: a failed load stores the code, which is one of the WebView's negative error
            // constants and so is non-zero, and then loads about:blank. The start of that page
            // sees ERROR_CODE set and calls onErrorReceived, which loads the bundled error page.
            ERROR_CODE = errorCode;

            if (view != null) {
                view.loadUrl("about:blank");
            }
            adaptScreen();
            stableHeight();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 确定是否执行该url
         *
         * @param view
         * @param url
         * @return 是否由应用自行处理该url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e(TAG, "shouldOverrideUrlLoading->url=" + url);
            Uri uri = Uri.parse(url);
            // The listed external schemes are opened through the system with ACTION_VIEW, and the
            // WebView does not load them itself.
            try {
                // 外部应用的链接交给系统打开
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://") || url.startsWith("dianping://") || url.startsWith("wtloginmqq://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception localException) {

                Log.d("捕获异常", localException.getMessage());
                if (localException.getMessage().contains("weixin://")) {
                    Log.d("捕获异常", "弹出提示");
                    AlertDialog alertDialog = new AlertDialog.Builder(mWebView.getContext()).setTitle("支付异常").setMessage("系统检测未安装微信，请先安装微信或者更换其他支付方式").setNegativeButton("确定", null).create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    // Only cancelling the dialog, by touching outside it or pressing back,
                    // reapplies full screen, notch handling and the pinned height; the button
                    // dismisses it without these steps.
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
                            adaptScreen();
                            stableHeight();
                        }
                    });
                    alertDialog.show();
                }
                return true;
            }

            if (uri.getScheme().equals("js") && uri.getAuthority().equals("webview")) {
                String[] strings = new String[2];
                Set<String> collection = uri.getQueryParameterNames();
                int i = 0;
                for (String param : collection) {
                    if (i >= strings.length) {
                        break;
                    }
                    strings[i++] = param;
                }
                switch (strings[0]) {
                    //js通知Android震屏
                    case "Android_Shock":
                        Log.d(TAG, "js通知Android震屏");
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // The pattern starts at once and vibrates for 1000 ms, and the repeat
                        // index -1 plays it only once.
                        long[] pattern = {0, 1000};
                        vibrator.vibrate(pattern, -1);
                        break;

                    //js通知Android调用sdk自定义事件接口
                    case "Sdk_Event":
                        Log.d(TAG, "js通知Android调用sdk自定义事件接口");
                        Log.d(TAG, strings[1]);
                        // The argument name itself is sent as the event id, in the same way as the
                        // fixed ids reported in onCreate.
                        PlatformGame.game().gameEvent(strings[1]);
                        break;

                    //js通知Android重新固定屏幕
                    case "resetScreen":
                        Log.d(TAG, "js通知Android重新固定屏幕");
                        adaptScreen();
                        stableHeight();
                        break;
                    //js通知Android调用头条相关接口
                    case "headNewEvent":
                        Log.d(TAG, "js通知Android调用头条相关接口： " + strings[1]);
                        //根据参数发送对应点
                        try {
                            // The argument is split into segments on _a_n_d_, and each segment's
                            // value is the text after _i_s_. The labels before _i_s_ are ignored,
                            // so only the order of segments matters. Example:
                            // type_i_s_login_a_n_d_id_i_s_u1_a_n_d_ok_i_s_true_a_n_d_uid_i_s_9
                            // logs in u1 as successful with user id 9.
                            String[] params = strings[1].split("_a_n_d_");
                            switch (params[0].split("_i_s_")[1]) {
                                //注册
                                case "regist":
                                    String openId = params[1].split("_i_s_")[1];
                                    // Boolean.valueOf yields true only for "true", in any letter
                                    // case; any other text counts as failure.
                                    boolean register_success = Boolean.valueOf(params[2].split("_i_s_")[1]);
                                    EventUtils.setRegister(openId, register_success);
                                    break;
                                //登录
                                case "login":
                                    String openId1 = params[1].split("_i_s_")[1];
                                    boolean login_success = Boolean.valueOf(params[2].split("_i_s_")[1]);
                                    EventUtils.setLogin(openId1, login_success);
                                    Log.d(TAG, "设置用户唯一标识: " + params[3].split("_i_s_")[1]);
                                    TeaAgent.setUserUniqueID(params[3].split("_i_s_")[1]);
                                    break;
                                //支付
                                case "purchase":
                                    // A purchase needs nine segments in this order: type, openId,
                                    // orderId, product name, integer amount, currency, payment
                                    // type, success flag and integer level.
                                    String openId2 = params[1].split("_i_s_")[1];
                                    String orderId = params[2].split("_i_s_")[1];//订单id
                                    String productName = params[3].split("_i_s_")[1];
                                    int amount = Integer.parseInt(params[4].split("_i_s_")[1]);
                                    String currencyType = params[5].split("_i_s_")[1];//货币类型
                                    String paymentType = params[6].split("_i_s_")[1];
                                    Boolean isSuccess = Boolean.valueOf(params[7].split("_i_s_")[1]);
                                    int level = Integer.parseInt(params[8].split("_i_s_")[1]);
                                    EventUtils.setPurchase(openId2, orderId, productName, amount, currencyType, paymentType, isSuccess, level);
                                    break;
                                //升级
                                case "levelUp":
                                    int level_id = Integer.parseInt(params[1].split("_i_s_")[1]);
                                    EventUtils.setUpdateLevel(level_id);
                                    break;
                                // Unknown event types send nothing. A missing segment or a
                                // non-integer number throws, the catch below swallows it, and no
                                // event is sent.
                                default:
                            }
                        } catch (Exception ex) {
                            // 参数格式不正确时忽略
                        }
                        break;
                    //未知
                    default:
                        // An unrecognised command shows the bundled error page.
                        mWebView.loadUrl("file:///android_asset/error.html");
                }
                return true;

            } else {
                // All other URLs get the default handling, which lets the WebView load them
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        /**
         * Clears the error state and both counters, so the next page start and finish fire
         * onLoadStarted and onLoadFinished again instead of being treated as errors.
         */
        public void reset() {
            if (ERROR_CODE != 0) {
                ERROR_CODE = 0;
            }
            pageStartCount = 0;
            pageFinishCount = 0;
        }

        /**
         * 证书校验失败时取消加载
         *
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of letting it proceed.
            handler.cancel();
        }
    }

}
