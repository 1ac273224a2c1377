/*
 * Shows a dialog that binds a phone number: the user can request an SMS or voice verification
 * code, then submit the phone, code and uid. Every request follows the same order. checkET
 * validates the phone, the network call starts, the host's loading dialog is shown with a cancel
 * hook that aborts the call by its label, and onFinish hides the loading dialog. A successful
 * bind, or tapping close, finishes the host activity and reports success to the activity's
 * listener. Cancelling the dialog only finishes the activity. The uid and whether to hide the
 * close button come from the arguments bundle.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.platform.utils.CountDownTimerUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

public class AuthentionBindPhoneDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only when the host activity implements OnSdkAuthentionListener. The close and
     * bind-success paths call it without a null check, so the host must implement it.
     */
    private OnSdkAuthentionListener onSdkAuthentionListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSdkAuthentionListener){
            onSdkAuthentionListener = (OnSdkAuthentionListener) activity;
        }
    }
    private EditText mgp_phone_edv;// 手机号
    private EditText mgp_ver_edv;// 验证码

    private TextView get_ver_tv; // 获取验证码
    private LinearLayout get_voice_ly; // 获取语音
    private Button into_btn; // 完成

    private String device_id;
    private String ip;
    private String uid;
    /**
     * True hides the title's close button; it stays false when the argument is missing.
     */
    private boolean isHidderCloseBtn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_chengyou_bindphone"),container, false);
        // Not cancelable, so a back press or an outside touch does not dismiss the dialog; the
        // user must bind or tap close.
        setCancelable(false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, uid stays null, so the bind request is sent with a null uid, and the
        // close button stays visible.
        if (bundle != null){
            uid = bundle.getString("uid");
            isHidderCloseBtn = bundle.getBoolean("isHidderCloseBtn");
        }
        // 标题
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        LoginIncludeView.getInstance().setBackTitle(ResourcesUtil.getString("mgp_sdk_4_0_phone_bind_srt_5"));
        // The back button is always hidden; only the close button can be hidden or shown.
        LoginIncludeView.getInstance().setBackBtnHidden();
        if (isHidderCloseBtn){
            LoginIncludeView.getInstance().setCloseBtnHidden();
        }
        // 手机号
        mgp_phone_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_EditText"));
        // 验证码
        mgp_ver_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_message_EditText"));
        // 获取验证码
        get_ver_tv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_getver_code_Textview"));
        // 获取语音
        get_voice_ly = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_voice_Layout"));
        // 进入游戏
        into_btn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_login_Button"));
        get_ver_tv.setOnClickListener(this);
        get_voice_ly.setOnClickListener(this);
        into_btn.setOnClickListener(this);

        // Device id and IP are read once here and sent with every code and bind request.
        device_id = SystemUtils.getDeviceId(mActivity);
        ip = NetWorkUtils.getLocalIpAddress(mActivity);
    }

    @Override
    public void onClick(View view) {
        // View ids are compared with ids looked up by name at runtime, so each branch depends on
        // the layout defining that name.
        if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_getver_code_Textview")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("bindPhone", "get_verification");
            getVerCode();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_voice_Layout")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("bindPhone", "get_voice_verification");
            getVociceVerCode();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_phone_bind_login_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("bindPhone", "into");
            intoGame();
        }else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")){
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("bindPhone", "close");
            mActivity.finish();
            onSdkAuthentionListener.authSuccess();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // Only spaces are removed before validation, so "123 456" is checked as "123456", while
        // other separators stay and fail checkMobileNew.
        String phone_num = mgp_phone_edv.getText().toString().replace(" ", "");
        if (checkET(phone_num)) {

            final String label = CyNetwork.getInstance().requestBindPhoneGetVerify(device_id, ip, phone_num, new CyNetwork.OnRequestListener<Integer>() {

                @Override
                public void onSuccess(Integer successMsg) {
                    if(successMsg == 1){
                        // The countdown on the get-code text runs for 10000 ms in 1000 ms steps,
                        // about ten one-second ticks. It starts only when the server returns 1.
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(get_ver_tv, 10000, 1000);
                        if(mCountDownTimerUtils != null){
                            mCountDownTimerUtils.start();
                        }
                    }
                }

                @Override
                public void onFailed(String failedMsgStr) {
                    if (mActivity != null){
                        Toast.makeText(mActivity, failedMsgStr, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    fragmentHandleAble.dismissLoading();
                }
            });
            // The loading dialog is shown after the request starts, because its cancel hook needs
            // the label the request returned.
            fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    CyNetwork.getInstance().cannelRequest(label);
                }
            });

        }
    }

    /**
     * 语音验证码
     */
    private void getVociceVerCode() {
        String phone_num = mgp_phone_edv.getText().toString().replace(" ", "");
        if (checkET(phone_num)) {

            // Same sequence as getVerCode, but the result is text: "1" shows a fixed confirmation
            // string, and any other text is shown as the server's message.
            final String label = CyNetwork.getInstance().requestVoiceVer(phone_num, device_id, ip,
                    2, new CyNetwork.OnRequestListener<String>() {

                        @Override
                        public void onSuccess(String successMsg) {
                            if(successMsg.equals("1")){
                                Toast.makeText(mActivity,  ResourcesUtil.getString("mgp_sdk_4_0_phone_bind_srt_6"), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mActivity, successMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String failedMsgStr) {
                            Toast.makeText(mActivity, failedMsgStr, Toast.LENGTH_SHORT).show();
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
     * 进入游戏
     */
    private void intoGame() {
        String phone_num = mgp_phone_edv.getText().toString().replace(" ", "");
        // The code is trimmed at both ends, while the phone only has its spaces removed.
        String verifycode = mgp_ver_edv.getText().toString().trim();

        if (checkET(phone_num)) {

            // An empty code stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(verifycode)) {
                Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_auth_code"),
                        Toast.LENGTH_SHORT).show();

            } else {

                final String label = CyNetwork.getInstance().requestBindPhoneInto(
                        device_id, ip, phone_num, verifycode, uid,
                        new CyNetwork.OnRequestListener<String>() {
                            @Override
                            public void onSuccess(String successMsg) {
                                // Only "1" means the phone is bound. Any other text is shown as a
                                // toast and the dialog stays open so the user can retry.
                                if(successMsg.equals("1")){
                                    // The host activity is finished before the success report,
                                    // matching the close-button path.
                                    mActivity.finish();
                                    onSdkAuthentionListener.authSuccess();
                                }else{
                                    Toast.makeText(mActivity, successMsg , Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailed(String failedMsgStr) {
                                Toast.makeText(mActivity, failedMsgStr, Toast.LENGTH_SHORT).show();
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
     * The empty case and the malformed case show the same phone-number error toast and return
     * false. The result is true only when SystemUtils.checkMobileNew accepts the number.
     */
    private boolean checkET(String mPhoneNum) {
        boolean result = false;

        if (TextUtils.isEmpty(mPhoneNum)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        } else if (!SystemUtils.checkMobileNew(mPhoneNum)){
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mActivity != null){
            mActivity.finish();
        }
    }
}
