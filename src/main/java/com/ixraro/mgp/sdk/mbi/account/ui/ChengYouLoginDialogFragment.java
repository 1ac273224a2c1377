/*
 * Shows a login dialog that checks an account and password locally, asks the server whether a
 * picture code is needed, and then submits the login. Clicks and keyboard actions go through
 * onClick and onEditorAction into checkET, which saves the cleaned inputs in fields that the
 * network methods read, so checkET must pass before any request. chengYouLogin runs the pre-check
 * and then either fetches a code image through loginSecurityCode or submits through login. The
 * code container's visibility is the shared state that records whether a code is on screen. Each
 * request shows a cancellable loading dialog tied to the label CyNetwork returned, and login
 * outcomes go to fragmentHandleAble.handleLoginResult.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.Contants;
import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

public class ChengYouLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Lower bounds only; checkET measures the account after trimming and the password exactly as
     * typed.
     */
    private static final int ACC_MIN = 6;  //账号最小长度
    private static final int PSWD_MIN = 8;  //密码最小长度

    private ImageButton mBackBtn;   //返回按钮
    private ImageButton mCloseBtn;  //关闭按钮
    private TextView mForgetBtn;   //忘记密码
    private Button mLoginBtn;    //登录按钮

    private EditText mAccountET;   //账号输入框
    private EditText mPasswordET;  //密码输入框

    private Bundle mBundle;  //bundle

    /**
     * Written only by checkET and read by chengYouLogin, login and loginSecurityCode, so they hold
     * the values from the last successful or failed validation, not the live field text.
     */
    private String mAccountStr; //账号
    private String mPasswordStr; //密码

    /**
     * chengYouLogin treats GONE as "no code shown yet"; loginSecurityCode sets it VISIBLE once an
     * image arrives, and login checks it to decide whether to refresh the image after a failure.
     */
    private LinearLayout mSecurityContainer; //验证码布局
    private EditText mSecurityCodeET; //验证码输入框
    private ImageView mSecurityCodeIV; //验证码图片

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_chengyou_login"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids are resolved by resource name through ResourcesUtil, and onClick compares against
        // the same names, so a renamed id must change in both places.
        mBackBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_back_ImageButton"));
        mCloseBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_close_ImageButton"));
        mForgetBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_forget_ImageButton"));
        mAccountET = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_account_EditText"));
        mPasswordET = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_password_EditText"));
        mLoginBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_login_Button"));
        mSecurityContainer = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_container"));
        mSecurityCodeET = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_EditText"));
        mSecurityCodeIV = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_image"));
        // Tapping the image asks for a new code image, using the account stored by the last
        // checkET call rather than the current field text.
        mSecurityCodeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_login", "again_get_verification");
                loginSecurityCode();
            }
        });
        // One listener serves all four buttons; onClick tells them apart by resolved id.
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mAccountET.setOnEditorActionListener(this);
        mPasswordET.setOnEditorActionListener(this);

        //从参数中取出账号，去掉前6位前缀后填入账号输入框
        mBundle = getArguments();
        if (mBundle != null) {
            String acc = mBundle.getString("account");
            if (!TextUtils.isEmpty(acc)) {
                // Drops the first six characters, e.g. an argument of "abcdefuser01" fills the
                // field with "user01".
                mAccountET.setText(acc.substring(6, acc.length()));
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only NEXT and GO are acted on; GO runs the same validate-then-login path as the login
        // button.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: // 弹出输入法输入密码
                mPasswordET.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO: // 输入完成登录
                if (checkET()) {
                    chengYouLogin();
                }
                break;
        }
        // Returning true consumes every editor action, including ids not handled above, so the
        // keyboard's default handling never runs for these fields.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch first reports a pageBtn event keyed by page and action, then acts.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_back_ImageButton")) { // 返回按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_login", "back"); // 返回
            // Back closes only this dialog, while the close button below finishes the whole host
            // activity.
            dismiss();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_close_ImageButton")) { // 关闭按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_login", "close"); // 关闭
            mActivity.finish();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_forget_ImageButton")) { // 忘记密码
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_login", "forget_password"); // 忘记密码
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(Contants.WEB.CNENGYOU_FORGET_PASSWORD);
                intent.setData(content_url);
                // startActivity throws when no app can view the link, so resolveActivity is
                // checked first and a toast about the missing browser is shown instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_uninstall_browser"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception, such as getActivity() returning null after detach, is only
                // logged, and the click ends without feedback.
                CYLog.e(e);
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_chengyou_login_Button")) { //登录按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_login", "login"); // 登录
            if (checkET()) {
                chengYouLogin();
            }
        }
    }

    /**
     * 判断账号与密码是否符合规格
     *
     * @return true/false
     */
    private boolean checkET() {
        // The account is lowercased and trimmed, e.g. " AbCdEf " becomes "abcdef" (6 characters),
        // which passes ACC_MIN; the password keeps its spaces so the space check can catch them.
        mAccountStr = mAccountET.getText().toString().toLowerCase().trim();
        mPasswordStr = mPasswordET.getText().toString();

        // Checks run account first and stop at the first failure, so at most one toast is shown
        // per attempt.
        if (TextUtils.isEmpty(mAccountStr) || mAccountStr.length() < ACC_MIN) {  // 账号长度最小只能为6位
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_account"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mPasswordStr) || mPasswordStr.length() < PSWD_MIN) { // 密码长度最小为8位
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_Password"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPasswordStr.contains(" ")) {
            // Only the ASCII space is rejected; e.g. "pass word" (9 characters) clears the length
            // test above and fails here, while tabs pass.
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_space"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks whether this account needs a picture code and chains the next request from the success
     * callback.
     */
    private void chengYouLogin() {
        // A one-element array so the anonymous listener can change it; once a follow-up request
        // has taken over the loading dialog, onFinish must not hide that dialog.
        final boolean[] followUpStarted = {false};
        final String label = CyNetwork.getInstance()
                .requestQueryNeedLoginSecurityCode(mAccountStr, new CyNetwork.OnRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        fragmentHandleAble.dismissLoading();
                        followUpStarted[0] = true;
                        // A code is needed and none is shown: fetch an image and wait for the user
                        // to submit again. Otherwise, whether no code is needed or one is already
                        // shown, submit the login, so the tap after a code appears sends the typed
                        // code.
                        if (result && mSecurityContainer.getVisibility() == View.GONE) {
                            loginSecurityCode();
                        } else {
                            login();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Loading stays up here; onFinish hides it because followUpStarted is
                        // still false.
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        if (!followUpStarted[0]) {
                            fragmentHandleAble.dismissLoading();
                        }
                    }
                });

        // Loading is shown after the request is queued so that cancelling can drop it by its
        // label. onSuccess hides it before the next request starts; onFinish hides it otherwise.
        fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                CyNetwork.getInstance().cannelRequest(label);
            }
        });
    }

    private void login() {
        String ip = NetWorkUtils.getLocalIpAddress(getActivity());
        final String label = CyNetwork.getInstance()
                .requestAccountChengYouLogin(mAccountStr, mPasswordStr, mSecurityCodeET.getText().toString(), ip, new CyNetwork.OnRequestListener<ChengYouLogin>() {
                    @Override
                    public void onSuccess(ChengYouLogin result) {
                        String uid = result.getUid();
                        String token = result.getToken();
                        String cn = result.getCn();
                        String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
                        // The account marker is "TYPE:E" plus cn, e.g. cn "12345" gives
                        // "TYPE:E12345"; the last argument "o" is passed on both success and
                        // failure.
                        fragmentHandleAble.handleLoginResult(true, message, uid, token, "TYPE:E" + cn, "o");
                    }

                    @Override
                    public void onFailed(String message) {
                        // When a code was shown, the used one is replaced by a fresh image before
                        // the failure is reported, so a retry uses a new code.
                        if (mSecurityContainer.getVisibility() == View.VISIBLE) {
                            loginSecurityCode();
                        }
                        fragmentHandleAble.handleLoginResult(false, message, null, null, null, "o");
                    }

                    @Override
                    public void onFinish() {
                        fragmentHandleAble.dismissLoading();
                    }
                });
        fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                CyNetwork.getInstance().cannelRequest(label);
            }
        });
    }

    private void loginSecurityCode() {
        // Fetches a code image for mAccountStr; on success the image is set and the container made
        // VISIBLE, which switches later pre-checks to login.
        final String label = CyNetwork.getInstance()
                .requestSecurityCode(mAccountStr, new CyNetwork.OnRequestListener<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        mSecurityCodeIV.setImageBitmap(result);
                        mSecurityContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed fetch leaves the container's visibility unchanged.
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        fragmentHandleAble.dismissLoading();
                    }
                });

        fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                CyNetwork.getInstance().cannelRequest(label);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
