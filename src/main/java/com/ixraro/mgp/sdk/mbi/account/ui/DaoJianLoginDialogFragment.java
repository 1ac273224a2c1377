/*
 * Shows a login dialog that checks an account and password against fixed length ranges and a
 * banned-character pattern, then sends one login request. Button clicks and keyboard actions go
 * through onClick and onEditorAction to checkET, which saves the cleaned inputs in fields that
 * DaoJianLogin reads, so validation must pass first. DaoJianLogin sends the account, password and
 * local IP address, shows a cancellable loading dialog tied to the request label, and passes
 * success or failure to fragmentHandleAble.handleLoginResult.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.Contants;
import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.DaoJianLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DaoJianLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Inclusive limits used by checkET, e.g. a 16-character account passes and a 17-character one
     * fails.
     */
    private static final int ACC_MIN = 5;  //账号最小长度
    private static final int PSWD_MIN = 4;  //密码最小长度
    private static final int ACC_MAX = 16;  //账号最大长度
    private static final int PSWD_MAX = 16;  //密码最大长度

    private ImageButton mBackBtn;   //返回按钮
    private ImageButton mCloseBtn;  //关闭按钮
    private TextView mForgetBtn;   //忘记密码
    private Button mLoginBtn;    //登录按钮

    private EditText mAccountET;   //账号输入框
    private EditText mPasswordET;  //密码输入框

    /**
     * Set only by checkET and read by DaoJianLogin, so they keep the last validated values rather
     * than the live field text.
     */
    private String mAccountStr; //账号
    private String mPasswordStr; //密码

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
                ResourcesUtil.getLayout("mgp_sdk_3_0_dialog_daojian_login"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_back_ImageButton"));
        mCloseBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_close_ImageButton"));
        mForgetBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_forget_ImageButton"));
        mAccountET = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_account_EditText"));
        mPasswordET = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_password_EditText"));
        mLoginBtn = view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_login_Button"));

        // One listener serves all four buttons; onClick tells them apart by resolved id.
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        // Both fields share onEditorAction, which reacts to NEXT and GO whichever field raised
        // them.
        mAccountET.setOnEditorActionListener(this);
        mPasswordET.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: //弹出输入法输入密码
                mPasswordET.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO: // 输入完成登录
                if (checkET()) {
                    DaoJianLogin();
                }
                break;
        }
        // Returning true consumes every editor action, including unhandled ids, so the keyboard's
        // default handling never runs.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch first reports a pageBtn event under page "dj_login", then acts.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_back_ImageButton")) {  //返回按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("dj_login","back"); // 返回
            // Back closes only this dialog, while close finishes the whole host activity.
            dismiss();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_close_ImageButton")) { //关闭按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("dj_login","close"); // 关闭
            mActivity.finish();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_forget_ImageButton")) { // 忘记密码
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("dj_login","forget_password"); // 忘记密码
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(Contants.WEB.DAOJIAN_FORGET_PASSWORD);
                intent.setData(content_url);
                // startActivity throws when nothing can view the link, so resolveActivity is
                // checked first and a toast is shown instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }else{
                    Toast.makeText(mActivity,ResourcesUtil.getString("mgp_sdk_2_0_error_uninstall_browser"),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception, such as getActivity() returning null after detach, is only
                // logged.
                CYLog.e(e);
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_login_daojian_login_Button")) { //登录按钮
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("dj_login","login"); // 登录
            if (checkET()) {
                DaoJianLogin();
            }

        }
    }

    private boolean checkET() {
        // The account is lowercased then trimmed, e.g. "  Player01 " becomes "player01" (8
        // characters); the password is not trimmed, so leading or trailing spaces reach checkPass
        // and are rejected there.
        mAccountStr = mAccountET.getText().toString().toLowerCase().trim();
        mPasswordStr = mPasswordET.getText().toString();

        // Checks stop at the first failure; both account failures share one message and both
        // password length failures share another.
        if (TextUtils.isEmpty(mAccountStr)) {  //账号不能为空
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_account"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mAccountStr.length()<ACC_MIN || mAccountStr.length()>ACC_MAX) {  // 账号长度规定为5-16位
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_account"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mPasswordStr)) { // 密码不能为空
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_Password"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPasswordStr.length()<PSWD_MIN || mPasswordStr.length()>PSWD_MAX) { // 密码长度规定为4-16位
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_Password"), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (!checkPass(mPasswordStr)) { // 密码不能带空格、逗号或单双引号
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_login_sign"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * 密码不能带空格、逗号或单双引号.
     */
    private boolean checkPass(String password) {
        // The negated class also rejects curly quotes “ ” ‘ ’ and the full-width comma ，; the
        // backslash only escapes the space and is itself allowed. The + needs at least one
        // character, e.g. "abc123" matches while "abc,123" and "my pass" do not.
        Pattern p = Pattern.compile("^[^'“''”''‘''’'\"\\ ,，]+$");
        Matcher m = p.matcher(password);
        // Returns exactly the result of m.matches().
        if (!m.matches())
            return false;
        else
            return true;
    }

    /**
     * Sends the login with the values checkET stored; call it only after checkET returns true.
     */
    private void DaoJianLogin() {
        String ip = NetWorkUtils.getLocalIpAddress(getActivity());
        final String label = CyNetwork.getInstance()
                .requestAccountDaoJianLogin(mAccountStr,mPasswordStr, ip, new CyNetwork.OnRequestListener<DaoJianLogin>() {
                    @Override
                    public void onSuccess(DaoJianLogin result) {
                        String uid = result.getUid();
                        String token = result.getToken();
                        // getCn is prefixed with "TYPE:D", e.g. "abc" gives "TYPE:Dabc"; the last
                        // argument "d" is passed on both success and failure.
                        String account = result.getCn();
                        String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
                        fragmentHandleAble.handleLoginResult(true, message, uid, token, "TYPE:D" + account, "d");
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failure is both shown as a toast here and reported to
                        // handleLoginResult.
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        fragmentHandleAble.handleLoginResult(false, message, null, null, null, "d");
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading dialog whether the request succeeded or failed.
                        fragmentHandleAble.dismissLoading();
                    }
                });

        // Loading is shown after the request is created, so its cancel callback can drop the
        // request by its label.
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
