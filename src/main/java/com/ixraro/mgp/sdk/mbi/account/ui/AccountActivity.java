/*
 * Hosts the SDK's login flow as a set of dialog fragments and passes their outcomes to the static
 * OnSdkResultListener registered through init. onCreate restores the config if needed, reads the
 * "command" intent extra and the first stored account, and picks the first dialog through
 * switchDialog, which writes the config's visibility flags into every fragment's arguments.
 * Fragments call back through FragmentHandleAble. handleLoginResult and handleSwitchUser store the
 * account, then ask the server whether an activation code is needed, and either open the code
 * dialog or report success and finish. One loading dialog is shared by all callers and tracked by
 * isShowLoading.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseActivity;
import com.ixraro.mgp.sdk.mbi.account.config.CYConfig;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.utils.CyConfigUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.TencentQQLogin;
import com.ixraro.mgp.sdk.volley.Volley;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.List;

/**
 * @des     登录 Activity
 */
public class AccountActivity extends BaseActivity implements FragmentHandleAble {
    /**
     * Static, so it carries the value from init into onCreate. onCreate rebuilds it when it is
     * null or has an empty app key. switchDialog reads it without a null check, so it must be set
     * before any dialog switch.
     */
    private static CYConfig cyConfig;
    /**
     * Created once in onCreate and reused by every showLoading call. Its listener and title are
     * overwritten on each call, even while it is already showing, so the latest caller's cancel
     * handler wins.
     */
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Receives every login, switch, register and pay-history event, and is called without a null
     * check. onCreate only has a fallback for the config, so init must have supplied this listener
     * before the activity starts.
     */
    public static OnSdkResultListener onSdkResultListener;

    public static void init(CYConfig config, OnSdkResultListener onSdkResultListenerInner) {
        cyConfig = config;
        onSdkResultListener = onSdkResultListenerInner;
    }

    /**
     * True from a show until the matching dismiss, and reset in onDestroy. dismissLoading acts
     * only while it is set, so a dismiss without a prior show does nothing.
     */
    private boolean isShowLoading = false;

    @Override
    public void showLoading(String title, LoadingDialogFragment.OnCancelListener onCancelListener) {
        loadingDialogFragment.setOnCancelListener(onCancelListener);
        loadingDialogFragment.setTitle(title);
        // 未添加、也不在等待添加（用户取消后已移除）时才显示
        if (loadingDialogFragment.getFragmentManager() == null) {
            loadingDialogFragment.show(getSupportFragmentManager(), TAG.LOADING);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        // dismissAllowingStateLoss lets a network callback dismiss the dialog even after the
        // activity's state has been saved, instead of throwing.
        if (isShowLoading && loadingDialogFragment != null) {
            loadingDialogFragment.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void switchDialog(String dialogTag, Bundle bundle) {
        // An existing fragment with this tag is reused rather than created again.
        Fragment addDialogFragment = getSupportFragmentManager().findFragmentByTag(dialogTag);

        if (bundle == null) {
            bundle = new Bundle();
        }
        // These flags are written into every bundle, including one supplied by the caller, so each
        // dialog reads from its own arguments which login entries to hide. isDebug is true for any
        // nonzero debug mode.
        bundle.putBoolean("hidden_cy_account", cyConfig.isHiddenCYAccount());
        bundle.putBoolean("hidden_dj_account", cyConfig.isHiddenDJAccount());
        bundle.putBoolean("hidden_qq_account", cyConfig.isHiddenQQAccount());
        bundle.putBoolean("hidden_wx_account", cyConfig.isHiddenWXAccount());
        bundle.putBoolean("hidden_ty_account", cyConfig.isHiddenTYAccount());
        bundle.putBoolean("hidden_ey_account", cyConfig.isHiddenEYAccount());
        bundle.putBoolean("only_phone", cyConfig.isOnlyPhone());
        bundle.putBoolean("phone_auth", cyConfig.isPhoneAuth());
        bundle.putBoolean("isDebug", cyConfig.getDebugMode() != 0);

        if (addDialogFragment == null) { //判断是否之前有添加过

            // A tag that matches none of these branches leaves addDialogFragment null, and
            // addBeginTransaction then does nothing.
            if (TAG.LOGIN_HOMEPAGE.equals(dialogTag)) {
                addDialogFragment = new HomePageDialogFragment(); //通用登入首页UI
            } else if (TAG.LOGIN_PHONE_DYNAMIC.equals(dialogTag)) {
                addDialogFragment = new PhoneDynamicLoginDialogFragment(); //通用手机号动态登入
            } else if (TAG.LOGIN_OTHER.equals(dialogTag)) {
                addDialogFragment = new OtherLoginDialogFragment(); //通用 更多登入方式
            } else if (TAG.LOGIN_CHENGYOU.equals(dialogTag)) {
                addDialogFragment = new ChengYouLoginDialogFragment();  //承欢登入方式
            } else if (TAG.LOGIN_IXRARO.equals(dialogTag)) {
                addDialogFragment = new IxraRoLoginDialogFragment();  //畅游登入方式
            } else if (TAG.AUTO_LOGIN.equals(dialogTag)) {
                addDialogFragment = new AutoLoginDialogFragment();    //自动登入UI
            } else if (TAG.SWITCH_ACCOUNT.equals(dialogTag)) {
                addDialogFragment = new HomePageSwitchAccountDialogFragment();
            } else if (TAG.ACTIVATE_CODE.equals(dialogTag)) {
                addDialogFragment = new ActivateCodeDialogFragment();
            } else if (TAG.WEBVIEW_USER_CENTER.equals(dialogTag)) {
                // The web view helpers put a "url", built from the first stored account's token,
                // into this same bundle before it becomes the fragment's arguments.
                addDialogFragment = webViewUserCenter(bundle);
                if (addDialogFragment == null) return;
            } else if (TAG.WEBVIEW_BBS.equals(dialogTag)) {
                addDialogFragment = webViewBBS(bundle);
            } else if (TAG.LOGIN_DAOJIAN.equals(dialogTag)) {
                addDialogFragment = new DaoJianLoginDialogFragment();
            }

            addBeginTransaction(addDialogFragment, dialogTag, bundle);

        } else { //之前有添加过，直接添加

            // A reused fragment that is still added is skipped by addBeginTransaction, so the new
            // bundle only takes effect once that fragment has been removed.
            addBeginTransaction(addDialogFragment, dialogTag, bundle);
        }
    }

    @NonNull
    private Fragment webViewBBS(Bundle bundle) {
        Fragment addDialogFragment;
        String token = "";
        List<CYMGAccBean> list = CYStorageMaster.getInstance().getAccList();
        if (list != null && !list.isEmpty()) {
            token = list.get(0).getmToken();
        }

        String url = "http://i.portal.example/sdk/bbs/" + cyConfig.getAppKey() + "/" + token;
        bundle.putString("url", url);
        addDialogFragment = new WebViewFragment();
        return addDialogFragment;
    }

    @Nullable
    private Fragment webViewUserCenter(Bundle bundle) {
        Fragment addDialogFragment;
        String token = "";
        List<CYMGAccBean> list = CYStorageMaster.getInstance().getAccList();
        if (list != null && !list.isEmpty()) {
            token = list.get(0).getmToken();
        }
        String url = "http://i.portal.example/sdk/usercenter/entry?cysid=" + token;
        bundle.putString("url", url);
        addDialogFragment = new WebViewFragment();
        return addDialogFragment;
    }

    /**
     * The fragment gets its arguments and is added only when it is not already added or visible.
     * It is added by tag with no container view, which is how a dialog fragment is shown.
     * commitAllowingStateLoss lets the add go through even after state was saved.
     */
    private void addBeginTransaction(Fragment addDialogFragment, String dialogTag, Bundle bundle) {
        if (addDialogFragment != null && !(addDialogFragment.isAdded() || addDialogFragment.isVisible())) {
            addDialogFragment.setArguments(bundle);

            if (!addDialogFragment.isAdded() && !addDialogFragment.isVisible()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(addDialogFragment, dialogTag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void handleLoginResult(boolean isSuccess, String msg, String uid, String token, String account, String loginType) {
        // handleLoginResult and handleSwitchUser forward to each other on opposite tests of the
        // same "command" extra. Exactly one of them handles a given result, and they cannot call
        // each other in a loop.
        if (TAG.SWITCH_ACCOUNT.equals(getIntent().getStringExtra("command"))) { // 结果按启动命令上报
            handleSwitchUser(isSuccess, msg, uid, token, account, loginType);
        } else if (isSuccess) {
            // State 1 is the value that onCreate's AUTO_LOGIN branch maps to the auto-login dialog
            // on the next launch.
            CYStorageMaster.getInstance().login(new CYMGAccBean(account, token, 1, Volley.getInstance().serverDate(), uid));
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("account", account);
            CYAccountSDK.getInstance().setUserInfo(bundle);
            // 登录成功请求是否需要兑换码
            CyNetwork.getInstance().requestUserNeedActivateCode(uid, new CyNetwork.OnRequestListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // On true the activation-code dialog opens with uid, token, account and app
                    // key, and the activity stays open. On false success is reported and the
                    // activity finishes. A failed request reports failure with null ids and also
                    // finishes.
                    if (result) {// 如果需兑换码，则去填写兑换码
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", uid);
                        bundle.putString("token", token);
                        bundle.putString("account", account);
                        bundle.putString("appKey", cyConfig.getAppKey());
                        switchDialog(TAG.ACTIVATE_CODE, bundle);
                    } else {// 登录成功提示
                        LoginToast.showLoginToast(AccountActivity.this, account);
                        onSdkResultListener.onLoginResult(true, msg, uid, token, account, loginType);
                        finishActivity();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onSdkResultListener.onLoginResult(false, msg, null, null, null, loginType);
                    finishActivity();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
            // The loading dialog opens after the request has started, and the request's onFinish
            // closes it. The cancel handler here is empty, so cancelling only hides the dialog.
            if (!"q".equals(loginType)) {  // QQ登录不显示Loading
                showLoading(null, new LoadingDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }

        } else {
            // A failed login shows only a toast. The current dialog stays and nothing is reported
            // to the listener.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleSwitchUser(boolean isSuccess, String msg, String uid, String token, String account, String loginType) {
        if (!TAG.SWITCH_ACCOUNT.equals(getIntent().getStringExtra("command"))) { // 登录启动时按登录上报
            handleLoginResult(isSuccess, msg, uid, token, account, loginType);
        } else if (isSuccess) {
            CYStorageMaster.getInstance().login(new CYMGAccBean(account, token, 1, Volley.getInstance().serverDate(), uid));
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("account", account);
            CYAccountSDK.getInstance().setUserInfo(bundle);
            // 登录成功请求是否需要兑换码
            String label = CyNetwork.getInstance().requestUserNeedActivateCode(uid, new CyNetwork.OnRequestListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {// 如果需兑换码，则去填写兑换码
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", uid);
                        bundle.putString("token", token);
                        bundle.putString("account", account);
                        bundle.putString("appKey", cyConfig.getAppKey());
                        switchDialog(TAG.ACTIVATE_CODE, bundle);
                    } else {// 登录成功提示
                        LoginToast.showLoginToast(AccountActivity.this, account);
                        onSdkResultListener.onSwitchUser(true, msg, uid, token, account, loginType);
                        finishActivity();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onSdkResultListener.onSwitchUser(false, msg, null, null, null, loginType);
                    finishActivity();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });

            // Unlike the login path, the loading dialog is always shown here, including for QQ
            // logins.
            showLoading(null, new LoadingDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    CyNetwork.getInstance().cannelRequest(label);
                }
            });

        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRegisterPress() {
        onSdkResultListener.onRegisterPress();
    }

    @Override
    public void onRegisterSuccess(String uid, String token, String account) {
        // Registration is forwarded to the listener and also reported to TalkingDataAppCpa under
        // the uid.
        onSdkResultListener.onRegisterSuccess(uid, token, account);
        TalkingDataAppCpa.onRegister(uid);
    }

    @Override
    public void onCallPayHistory() {
        onSdkResultListener.onCallPayHistory(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The config is restored before super.onCreate and before any switchDialog call, because
        // switchDialog reads it directly. The preference-backed config is tried first, then a
        // freshly built one if the result is null or has an empty app key.
        if (cyConfig == null) {
            cyConfig = CyConfigUtils.spInitCyConfig(this);
            Log.d("CYSDK:", "cyConfig为null，sp重新初始化");
        }
        if (cyConfig == null || TextUtils.isEmpty(cyConfig.getAppKey())) {
            cyConfig = CyConfigUtils.newInitCyConfig(this);
            Log.d("CYSDK:", "cyConfig为null，init重新初始化");
        }


        super.onCreate(savedInstanceState);

        // Must exist before the first switchDialog, because callbacks from the first dialog may
        // call showLoading.
        loadingDialogFragment = new LoadingDialogFragment();

        String intentCommand = getIntent().getStringExtra("command");
        List<CYMGAccBean> list = CYStorageMaster.getInstance().getAccList();
        // With a stored account, AUTO_LOGIN branches on the first account's state. State -1 opens
        // the home page with a "type" taken from the account prefix, e.g. "TYPE:Qabc" gives
        // "TYPE:Q". State 0 opens account switching and state 1 opens auto-login. Any other state
        // opens no dialog.
        if (TAG.AUTO_LOGIN.equals(intentCommand)) {
            if (list != null && !list.isEmpty()) {
                final CYMGAccBean cyAccount = list.get(0);
                final Bundle bundle = new Bundle();
                String uid = list.get(0).getmUID();
                String token = list.get(0).getmToken();
                String account = list.get(0).getmAcc();
                bundle.putString("uid", uid);
                bundle.putString("token", token);
                bundle.putString("account", account);

                bundle.putString("account_switch_type", "account_switch_auto");
                switch (cyAccount.getmState()) {
                    case -1:
                        if (account.startsWith("TYPE:E")) {
                            bundle.putString("type", "TYPE:E");
                        } else if (account.startsWith("TYPE:A")) {
                            bundle.putString("type", "TYPE:A");
                        } else if (account.startsWith("TYPE:D")) {
                            bundle.putString("type", "TYPE:D");
                        } else if (account.startsWith("TYPE:Q")) {
                            bundle.putString("type", "TYPE:Q");
                        } else if (account.startsWith("TYPE:W")) {
                            bundle.putString("type", "TYPE:W");
                        } else if (account.startsWith("TYPE:T")) {
                            bundle.putString("type", "TYPE:T");
                        }
                        //绑定登入 首页
                        switchDialog(TAG.LOGIN_HOMEPAGE, bundle);
                        break;
                    case 0:
                        switchDialog(TAG.SWITCH_ACCOUNT, bundle);
                        break;
                    case 1:
                        switchDialog(TAG.AUTO_LOGIN, bundle);
                        break;
                }
            } else {
                //绑定登入 首页
                switchDialog(TAG.LOGIN_HOMEPAGE, null);
            }
        } else {
            // For any other command, the dialog named by the command opens with the first
            // account's uid, token and account when one is stored. SWITCH_ACCOUNT with no stored
            // account falls back to the home page. A null or unrecognised command opens no dialog.
            if (list != null && !list.isEmpty()) {
                Bundle bundle = new Bundle();
                String uid = list.get(0).getmUID();
                String token = list.get(0).getmToken();
                String account = list.get(0).getmAcc();
                bundle.putString("uid", uid);
                bundle.putString("token", token);
                bundle.putString("account", account);
                switchDialog(intentCommand, bundle);
            } else {
                if (TAG.SWITCH_ACCOUNT.equals(intentCommand)) {
                    switchDialog(TAG.LOGIN_HOMEPAGE, null);
                } else
                    switchDialog(intentCommand, null);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Cleared so that a dismissLoading call arriving during teardown does nothing.
        isShowLoading = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        try { // 忽略附加到窗口时的异常
            super.onAttachedToWindow();
        } catch (Exception e) {
        }
    }

    /**
     * Fragment tags passed to switchDialog. The same strings serve as values of the "command"
     * intent extra. LOADING is the loading dialog's tag.
     */
    public static class TAG {
        public static final String LOADING = "LOADING";
        public static final String LOGIN_HOMEPAGE = "LOGIN_HOMEPAGE";
        public static final String LOGIN_PHONE_DYNAMIC = "LOGIN_PHONE_DYNAMIC";
        public static final String LOGIN_OTHER = "LOGIN_OTHER";
        public static final String LOGIN_CHENGYOU = "LOGIN_CHENGYOU";
        public static final String LOGIN_IXRARO = "LOGIN_IXRARO";
        public static final String AUTO_LOGIN = "AUTO_LOGIN";
        public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";
        public static final String ACTIVATE_CODE = "ACTIVATE_CODE";
        public static final String WEBVIEW_USER_CENTER = "WEBVIEW_USER_CENTER";
        public static final String WEBVIEW_BBS = "WEBVIEW_BBS";
        public static final String LOGIN_DAOJIAN = "LOGIN_DAOJIAN"; // 导鉴登录
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            // Login and app-bar results are passed to the Tencent SDK together with the listener
            // held by TencentQQLogin, so the QQ login outcome arrives there. Every request code
            // still goes on to super.
            Tencent.onActivityResultData(requestCode, resultCode, data, TencentQQLogin.getInstance().getLoginListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

}
