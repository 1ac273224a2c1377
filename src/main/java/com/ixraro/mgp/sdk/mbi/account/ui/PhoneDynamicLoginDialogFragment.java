/*
 * Shows a login dialog where the user enters a phone number and a one-time code sent by SMS or
 * voice call, then logs in with them. Every action (requesting a code, requesting a voice code,
 * logging in, choosing another login page) first validates the number with checkET. It then sends
 * a CyNetwork request and right away shows a loading dialog whose cancel button cancels that
 * request by the label the request returned. Each request's onFinish hides the loading dialog
 * again. Results go back through fragmentHandleAble, either as a login result or as a switch to
 * another named dialog. When the arguments carry "phone_code", the number is filled in and a code
 * request is sent as soon as the view exists.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.platform.utils.CountDownTimerUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.Util;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

public class PhoneDynamicLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private EditText mPhoneCodeEt;
    private EditText mMessageEt;
    private Button mLoginBtn;
    private TextView mOtherLoginTv;
    private TextView mGetPhoneCode;
    private LinearLayout mGetVoiceCode;

    /**
     * Device id and local IP are read once in onViewCreated and sent with every request, so a
     * network change while the dialog is open is not reflected.
     */
    private String device_id;
    private String ip;

    /**
     * Kept from getArguments; only the "phone_code" key is read.
     */
    private Bundle arguments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout, like every view id below, is looked up by resource name through
        // ResourcesUtil.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_phone_dynamic_login"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 返回按钮
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        // The back and close title buttons are not registered here; onClick still matches their
        // ids, and this fragment is passed to LoginIncludeView together with the view.
        mPhoneCodeEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_code_EditText"));
        mMessageEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_message_EditText"));
        mLoginBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_login_Button"));

        mOtherLoginTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_other_login_TextView"));
        mGetPhoneCode = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_getver_code_Textview"));

        mGetVoiceCode = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_voice_Layout"));
        mGetPhoneCode.setOnClickListener(this);
        mOtherLoginTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);

        mGetVoiceCode.setOnClickListener(this);

        // These two values must be set before any request method runs, including the automatic
        // code request at the end of this method.
        device_id = SystemUtils.getDeviceId(mActivity);
        ip = NetWorkUtils.getLocalIpAddress(mActivity);
        Util.setEditTextListener(mPhoneCodeEt,13);

        arguments = getArguments();
        // 获取用于手机登录的手机号码
        if (arguments != null && arguments.containsKey("phone_code")){
            String phoneNum = arguments.getString("phone_code");
            // The number must be in the field before getPhoneLoginCode runs, because that method
            // reads the field rather than the argument.
            mPhoneCodeEt.setText(phoneNum);
            // 获取动态口令
            getPhoneLoginCode();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first reports a "phone_dynamic_login" page-button event with an action name
        // to the Cmbi plugin, then performs the action.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_ImageButton")) {
            // 返回上一层登录界面
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "back");
            // Back only dismisses this dialog, while close below finishes the whole hosting
            // activity.
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")) {
            // 关闭界面
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "close");
            mActivity.finish();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_getver_code_Textview")) {
            // 重新获取验证码
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "again_send_verification");
            getPhoneLoginCode();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_login_Button")) {
            // 登录
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "login");
            // The code is passed as typed; the empty check happens inside
            // getLoginForPhoneVerifycode, after the phone number check.
            getLoginForPhoneVerifycode(mMessageEt.getText().toString());
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_other_login_TextView")) {
            // 其他登录方式
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "other_login");
            // 获取登录方式
            getPhoneLoginMode();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_dynamic_voice_Layout")) {
            // 获取语音验证码
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("phone_dynamic_login", "get_voice_verification");
            getVociceVerCode();
        }
    }

    /**
     * 获取手机动态码
     */
    private void getPhoneLoginCode() {
        // Spaces are stripped so a formatted number such as "138 0000 0000" is sent as
        // "13800000000"; every request method does the same.
        final String phone_num = mPhoneCodeEt.getText().toString().replace(" ", "");

        // When the number is invalid, checkET has already shown a toast, so nothing is sent and no
        // loading dialog appears.
        if (checkET(phone_num)){
            // The label is final so the cancel listener below can capture it and cancel this exact
            // request.
            final String label = CyNetwork.getInstance().requestAccountGetPhoneVerifycCode(device_id, ip, phone_num, new CyNetwork.OnRequestListener<Integer>() {
                @Override
                public void onSuccess(Integer verifycode_status) {
                   // 发送验证码成功
                    if (verifycode_status == 1){
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetPhoneCode, 10000,1000);
                        if (mCountDownTimerUtils != null){
                            mCountDownTimerUtils.start();
                        }
                    }
                }

                @Override
                public void onFailed(String result) {
                    // The failure text from the server is shown only while the fragment still has
                    // an activity.
                    if (mActivity != null){
                        Toast.makeText(mActivity,result,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    fragmentHandleAble.dismissLoading();
                }
            });

            // The loading dialog is shown after the request is started; its cancel drops the
            // request, and onFinish hides it on completion.
            fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    CyNetwork.getInstance().cannelRequest(label);
                }
            });
        }
    }

    /**
     * 获取语音验证码
     */
    private void getVociceVerCode() {
        final String phoneNumber = mPhoneCodeEt.getText().toString().replace(" ", "");
        if (checkET(phoneNumber)){
            // Here the phone number comes before device id and IP, the reverse of the other
            // request calls.
            final String label = CyNetwork.getInstance().requestVoiceVer(phoneNumber, device_id, ip, 1, new CyNetwork.OnRequestListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // The reply "1" shows the localized confirmation string; any other reply is
                    // shown as the message itself.
                    if (s.equals("1")){
                        Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_4_0_phone_bind_srt_6"),Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mActivity, s,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String s) {
                    Toast.makeText(mActivity, s,Toast.LENGTH_SHORT).show();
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
    }

    /**
     * 手机号码验证
     */
    private boolean checkET(String phone_num) {
        // 验证手机号码
        boolean isSuccess = false;
        // Empty and malformed numbers show the same toast, so callers never show their own error;
        // true is returned only when SystemUtils.checkMobileNew accepts a non-empty number.
        if (TextUtils.isEmpty(phone_num)){
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        } else if (!SystemUtils.checkMobileNew(phone_num)){
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 通过验证码登录
     */
    private void getLoginForPhoneVerifycode(String verifycode) {
        // The number is read from the field, not passed in, so edits made after the code was sent
        // are used.
        String phone_num = mPhoneCodeEt.getText().toString().replace(" ", "");

        // 验证手机号码
        if (checkET(phone_num)){
            // 验证码为空时提示
            if (TextUtils.isEmpty(verifycode)){
                // An empty code stops here with a toast and no request or loading dialog.
                Toast.makeText(mActivity,ResourcesUtil.getString("mgp_sdk_2_0_error_register_auth_code"),Toast.LENGTH_SHORT).show();
            } else {
                final String label = CyNetwork.getInstance().requestAccountPhoneVerifycCodeLogin(device_id, ip, phone_num,verifycode, new CyNetwork.OnRequestListener<ChengYouLogin>() {
                    @Override
                    public void onSuccess(ChengYouLogin result) {
                        String uid = result.getUid();
                        String token = result.getToken();
                        String cn = result.getCn();
                        // The success text is resolved from its resource name before being passed
                        // on with the login data.
                        String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
                        // The returned cn is prefixed with "TYPE:E" as the account value and "o"
                        // is passed as the login type.
                        fragmentHandleAble.handleLoginResult(true, message ,uid, token, "TYPE:E" + cn, "o");
                    }

                    @Override
                    public void onFailed(String result) {
                        // On failure the server text is handed over with null uid, token and
                        // account, so the handler decides how to show it.
                        fragmentHandleAble.handleLoginResult(false, result, null, null, null, "o");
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
        }
    }

    /**
     * 获取手机动态登录类型（畅游账号 or 手机号登录）
     */
    private void getPhoneLoginMode() {
        final String phone_num = mPhoneCodeEt.getText().toString().replace(" ", "");

        if (checkET(phone_num)){
            final String label = CyNetwork.getInstance().requestAccountPhoneLoginMode(device_id, ip, phone_num, new CyNetwork.OnRequestListener<Integer>() {
                @Override
                public void onSuccess(Integer status) {
                    // Both flags come from SharedPreferences, with false and true as defaults when
                    // not stored.
                    boolean isAccTypeShow = (Boolean) SharedPreferencesUtils.get(mActivity, "accTypeShow", Boolean.valueOf(false));
                    boolean hiddenEYAccount = (Boolean) SharedPreferencesUtils.get(mActivity, "hiddenEYAccount", Boolean.valueOf(true));
                    // Status 2 leads to LOGIN_CHENGYOU unless both flags are true; with the
                    // defaults (false, true) it does, with (true, true) it goes to LOGIN_OTHER,
                    // and every other status goes to LOGIN_OTHER.
                    if (status == 2 && (!isAccTypeShow || !hiddenEYAccount)) {
                        // 进入成游登录页
                        Bundle bundle = new Bundle();
                        // The number is passed on with the "TYPE:E" prefix under "account" so the
                        // next dialog can fill it in.
                        bundle.putString("account", "TYPE:E" + phone_num);
                        fragmentHandleAble.switchDialog("LOGIN_CHENGYOU", bundle);
                    } else {
                        fragmentHandleAble.switchDialog("LOGIN_OTHER", null);
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (mActivity != null){
                        Toast.makeText(mActivity,result,Toast.LENGTH_SHORT).show();
                    }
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
    }

}
