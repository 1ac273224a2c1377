/*
 * Runs the real-name and phone-binding flow as an activity. onCreate reads account id, uid and
 * token from the intent extras, falls back to the first stored account when any is empty, then
 * asks CYSwitchCogfig which screen to show. The result code either opens one of three dialog
 * fragments or reports success to a static listener and finishes. The fragments use this activity
 * for the shared loading dialog and for the OnSdkAuthentionListener methods, which forward to that
 * static listener. setAuthentionListener must be called before the activity starts, because every
 * callback path calls the listener without a null check.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseActivity;
import com.ixraro.mgp.sdk.mbi.account.config.CYSwitchCogfig;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkConfigListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

import java.util.List;

public class AuthentionActivity extends BaseActivity implements FragmentHandleAble, OnSdkAuthentionListener {

    /**
     * Fragment-manager tags passed to addBeginTransaction, one for each dialog kind.
     */
    public static class TAG{
        public static final String AUTH_IDCARD		= "AUTH_IDCARD";
        public static final String BIND_AUTH		= "BIND_AUTH";
        public static final String BIND_PHONE		= "BIND_PHONE";
    }

    /**
     * Static, so it is shared by every instance; the listener set last is the one used, and the
     * reference stays after the activity is gone.
     */
    private static OnSdkAuthentionListener onSdkAuthentionListener;

    public String Uid;
    public String accountId;
    public String token;
    public String device_id;
    public String ip;
    private boolean isLoginUser;
    private AuthentionDialogFragemt fragmentByTag_Auth;
    private AuthentionIdCardDialogFragment fragmentByTag_IdCard;
    private AuthentionBindPhoneDialogFragment fragmentByTag_BindPhone;

    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Records whether showLoading actually showed the dialog, so dismissLoading only dismisses a
     * dialog this activity showed.
     */
    private boolean isShowLoading = false;

    public static void setAuthentionListener(OnSdkAuthentionListener sdkAuthentionListener){
        onSdkAuthentionListener  = sdkAuthentionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle.
        accountId = intent.getExtras().getString("accountId");
        Uid = intent.getExtras().getString("uid");
        token = intent.getExtras().getString("token");
        isLoginUser = intent.getExtras().getBoolean("isLoginUser");
        loadingDialogFragment = new LoadingDialogFragment();
        device_id = SystemUtils.getDeviceId(AuthentionActivity.this);
        ip = NetWorkUtils.getLocalIpAddress(AuthentionActivity.this);

        // If any one of the three values is empty, all three are replaced from the first stored
        // account. For example, a missing uid with a present token still overwrites the token.
        // With no stored accounts, the values stay as read.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(token)  || TextUtils.isEmpty(Uid)){
            CYLog.d("config account or token is null");
            List<CYMGAccBean> mgAccBeanList = CYStorageMaster.getInstance().getAccList();
            if (mgAccBeanList != null && !mgAccBeanList.isEmpty()){
                token = mgAccBeanList.get(0).getmToken();
                accountId = mgAccBeanList.get(0).getmAcc();
                Uid = mgAccBeanList.get(0).getmUID();
            }
        }
        getUserAuthInfoView();
    }


    /**
     * 判断当前显示哪个页面
     */
    private void getUserAuthInfoView() {
        // 先显示加载：getShowState 可能同步回调并结束页面
        showLoading(null, new LoadingDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Maps the config result to a screen, dismissing the loading dialog first on every branch.
        // 0, and any code other than 1 to 4, report success and finish. 1 and 2 both open the
        // phone-binding dialog and differ only in isHidderCloseBtn: false keeps the close button,
        // true hides it. 3 opens the ID-card dialog and 4 opens the auth dialog.
        CYSwitchCogfig.getInstance().getShowState(AuthentionActivity.this, accountId, token, isLoginUser, new OnSdkConfigListener() {
            @Override
            public void onConfigResult(int result) {
                CYLog.d("ui状态="+result);
                dismissLoading();
                if (result == 0){
                    onSdkAuthentionListener.authSuccess();
                    finishActivity();
                }else if (result == 1){
                    fragmentByTag_BindPhone = new AuthentionBindPhoneDialogFragment();
                    Bundle paramBundle = new Bundle();
                    paramBundle.putString("uid", Uid);
                    paramBundle.putString("token", token);
                    paramBundle.putBoolean("isHidderCloseBtn", false);
                    addBeginTransaction(fragmentByTag_BindPhone, TAG.BIND_PHONE, paramBundle);
                }else if (result == 2){
                    fragmentByTag_BindPhone = new AuthentionBindPhoneDialogFragment();
                    Bundle paramBundle = new Bundle();
                    paramBundle.putString("uid", Uid);
                    paramBundle.putString("token", token);
                    paramBundle.putBoolean("isHidderCloseBtn", true);
                    addBeginTransaction(fragmentByTag_BindPhone, TAG.BIND_PHONE, paramBundle);
                }else if (result == 3){
                    fragmentByTag_IdCard = new AuthentionIdCardDialogFragment();
                    Bundle paramBundle = new Bundle();
                    paramBundle.putString("uid", Uid);
                    paramBundle.putString("token", token);
                    addBeginTransaction(fragmentByTag_IdCard, TAG.AUTH_IDCARD, paramBundle);
                }else if (result == 4){
                    fragmentByTag_Auth = new AuthentionDialogFragemt();
                    Bundle paramBundle = new Bundle();
                    paramBundle.putString("uid", Uid);
                    paramBundle.putString("token", token);
                    addBeginTransaction(fragmentByTag_Auth, TAG.BIND_AUTH, paramBundle);
                }else {
                    onSdkAuthentionListener.authSuccess();
                    finishActivity();
                }
            }
        });
    }

    /**
     * 查询实名认证状态
     */
    private void getUserAuthInfo() {

        // The request is identified only by the returned label, so the cancel listener is
        // registered after this call; cancelling the loading dialog then aborts this request. Code
        // 1 counts as authenticated, and any other code opens the ID-card dialog.
        final String label = CyNetwork.getInstance().requestUserAuthenticationStatus(Uid, device_id, ip, new CyNetwork.OnRequestListener<Integer>() {

            @Override
            public void onSuccess(Integer code) {
                if (code == 1){
                    onSdkAuthentionListener.authSuccess();
                    finishActivity();
                }else {
                    Bundle paramBundle = new Bundle();
                    paramBundle.putString("uid", Uid);
                    paramBundle.putString("token", token);
                    addBeginTransaction(fragmentByTag_IdCard, TAG.AUTH_IDCARD, paramBundle);
                }
            }

            @Override
            public void onFailed(String failedMsgStr) {
                // A failed query closes the activity first and then passes the server message to
                // authFail.
                finishActivity();
                onSdkAuthentionListener.authFail(failedMsgStr);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });



        showLoading(null, new LoadingDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                CyNetwork.getInstance().cannelRequest(label);
            }
        });
    }


    private void addBeginTransaction(Fragment fragment, String tag, Bundle argument){
        // Adds the fragment only when it is non-null and not yet added, so a second call with the
        // same instance does nothing. Arguments are attached before the add so the fragment can
        // read uid and token when its view is created.
        if (fragment != null && !fragment.isAdded()  && !fragment.isVisible()){
            fragment.setArguments(argument);
            FragmentTransaction transaction;
            if (!fragment.isAdded() && !fragment.isVisible()){
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, tag);
                // Allowing state loss lets the add go through even if the config result arrives
                // after the activity's state has been saved.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void switchDialog(String tag, Bundle bundle) {
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * These interface callbacks do nothing in this activity; only the loading, finish and auth
     * hooks have behaviour.
     */
    @Override
    public void handleLoginResult(boolean isSuccess, String msg, String uid, String token, String accountId, String nickName) {

    }

    @Override
    public void handleSwitchUser(boolean isSuccess, String msg, String uid, String token, String accountId, String nickName) {

    }

    @Override
    public void onRegisterPress() {

    }

    @Override
    public void onRegisterSuccess(String uid, String token, String accountId) {

    }

    @Override
    public void onCallPayHistory() {

    }

    @Override
    public void showLoading(String loadingText, LoadingDialogFragment.OnCancelListener listener) {
        loadingDialogFragment.setOnCancelListener(listener);
        loadingDialogFragment.setTitle(loadingText);
        // 未添加、也不在等待添加（用户取消后已移除）时才显示
        if (loadingDialogFragment.getFragmentManager() == null){
            loadingDialogFragment.show(getSupportFragmentManager(), "LOADING");
            isShowLoading =true;
        }
    }

    @Override
    public void dismissLoading() {
        // The flag check makes extra calls harmless, for example when both onFinish and a result
        // branch dismiss the dialog.
        if (isShowLoading && loadingDialogFragment != null){
            loadingDialogFragment.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    /**
     * Neither save override calls super, so the activity and its fragments write no state into the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so a late dismissLoading call after destruction does not touch the
        // dialog.
        isShowLoading = false;
    }

    /**
     * The fragments hold only the activity, so their auth results reach the static listener
     * through these three methods.
     */
    @Override
    public void authSuccess() {
        onSdkAuthentionListener.authSuccess();
    }

    @Override
    public void authFail(String msg) {
        onSdkAuthentionListener.authFail(msg);
    }

    @Override
    public void authCancel() {
        onSdkAuthentionListener.authCancel();
    }
}
