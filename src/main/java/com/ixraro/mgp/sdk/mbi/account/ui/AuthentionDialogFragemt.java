/*
 * Shows a real-name verification dialog that collects a name, an ID card number, a phone number
 * and an SMS or voice code, and submits them with the uid from the fragment arguments. Button taps
 * reach onClick, which reports each tap through PluginDispatcher and then runs getVerCode,
 * getVociceVerCode or intoGame. Each of those checks the input locally, fires a CyNetwork request,
 * then shows a loading dialog whose cancel aborts that request by its returned label. The
 * request's onFinish hides the loading dialog again. Success finishes the host activity and calls
 * authSuccess on the listener, while closing or cancelling calls authCancel instead.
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

public class AuthentionDialogFragemt extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read from the "uid" argument in onViewCreated and sent with the final verification request.
     */
    private String uid;
    private String token;

    private OnSdkAuthentionListener onSdkAuthentionListener;
    private EditText mIdCardName;
    private EditText mIdCardCode;
    private EditText mPhoneNum;
    private EditText mPhoneVerCode;
    private TextView mGetVer;
    private LinearLayout mGetVoiceVer;
    private Button mIntoGame;

    /**
     * Read once in onViewCreated and reused by every request this dialog sends.
     */
    private String device_id;
    private String ip;

    /**
     * Keeps the host activity as the result listener only if it implements
     * OnSdkAuthentionListener; otherwise the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSdkAuthentionListener) {
            onSdkAuthentionListener = (OnSdkAuthentionListener) activity;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_chengyou_authentication"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments may be absent, in which case uid and token stay null and intoGame sends that
        // null uid.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            uid = mBundle.getString("uid");
            token = mBundle.getString("token");
        }
        // Passing this lets the shared title bar route its taps, including the close button
        // handled in onClick, to this fragment.
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        LoginIncludeView.getInstance().setBackTitle(ResourcesUtil.getString("mgp_sdk_2_0_authention_title"));
        LoginIncludeView.getInstance().setBackBtnHidden();

        mIdCardName = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_name_EditText"));
        mIdCardCode = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_code_EditText"));
        mPhoneNum = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_EditText"));
        mPhoneVerCode = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_message_EditText"));
        mGetVer = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_getver_code_Textview"));
        mGetVoiceVer = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_voice_Layout"));
        mIntoGame = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_login_Button"));


        mGetVer.setOnClickListener(this);
        mGetVoiceVer.setOnClickListener(this);
        mIntoGame.setOnClickListener(this);

        device_id = SystemUtils.getDeviceId(mActivity);
        ip = NetWorkUtils.getLocalIpAddress(mActivity);
    }

    /**
     * A back or outside tap tells the listener the verification was cancelled, then ends the host
     * activity if it is still attached.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onSdkAuthentionListener.authCancel();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Each branch first reports the tap to the Cmbi plugin with page "auth" and an action name,
     * then acts; ids that match none of the four resources are ignored.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("auth", "close");
            mActivity.finish();
            onSdkAuthentionListener.authCancel();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_auth_getver_code_Textview")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("auth", "get_verification");
            getVerCode();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_auth_voice_Layout")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("auth", "get_voice_verification");
            getVociceVerCode();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_auth_login_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("auth", "into");
            intoGame();
        }
    }

    /**
     * Requests an SMS code for the entered phone number. Spaces are removed first, so "123 4567"
     * is checked and sent as "1234567".
     */
    private void getVerCode() {
        String phoneNumber = mPhoneNum.getText().toString().replace(" ", "");
        if (checkET(phoneNumber)) {

            // The request is issued before the loading dialog is shown so that its label exists
            // for the cancel listener; onFinish closes the loading dialog whichever way the
            // request ends.
            String label = CyNetwork.getInstance().requestBindPhoneGetVerify(device_id, ip, phoneNumber,
                    new CyNetwork.OnRequestListener<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            // Only a result of 1 starts the countdown on the get-code TextView,
                            // with 10000 and 1000 passed as total and step; any other value leaves
                            // the TextView as it is.
                            if (result == 1) {
                                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetVer, 10000, 1000);
                                if (mCountDownTimerUtils != null) {
                                    mCountDownTimerUtils.start();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            if (mActivity != null) {
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
                                        .show();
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

    /**
     * Follows the same flow as getVerCode but asks for a voice code and receives a String result.
     */
    private void getVociceVerCode() {
        String phoneNumber = mPhoneNum.getText().toString().replace(" ", "");
        if (checkET(phoneNumber)) {
            String label = CyNetwork.getInstance().requestVoiceVer(phoneNumber, device_id, ip, 2,
                    new CyNetwork.OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // A result of "1" shows the resource success text; any other string is
                            // itself shown as the message.
                            if (result.equals("1")) {
                                Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_4_0_phone_bind_srt_6"), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(mActivity, result, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
                                    .show();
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
     * Checks the fields in a fixed order and stops at the first failure with its own toast: name
     * not empty, ID card number accepted by SystemUtils.isIdCardNum, phone accepted by checkET,
     * then code not empty. The verification request is sent only when all of them pass.
     */
    private void intoGame() {
        // The phone number drops every space, while the other fields are only trimmed at both
        // ends.
        String phone_num = mPhoneNum.getText().toString().replace(" ", "");
        String verifycode = mPhoneVerCode.getText().toString().trim();
        String idCard_Name = mIdCardName.getText().toString().trim();
        String idCard_Code = mIdCardCode.getText().toString().trim();

        if (TextUtils.isEmpty(idCard_Name)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_4_0_auth_idcard_srt_4"), Toast.LENGTH_SHORT)
                    .show();
        } else if (!SystemUtils.isIdCardNum(idCard_Code)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_4_0_auth_idcard_srt_5"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (checkET(phone_num)) {
                if (TextUtils.isEmpty(verifycode)) {
                    Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_auth_code"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String label = CyNetwork.getInstance().requestAuthInto(device_id, ip, idCard_Name, idCard_Code, phone_num, verifycode, uid,
                            new CyNetwork.OnRequestListener<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Only the exact string "1" counts as success, which finishes
                                    // the host activity and tells the listener; anything else is
                                    // shown to the user as a toast.
                                    if (result.equals("1")) {
                                        mActivity.finish();
                                        onSdkAuthentionListener.authSuccess();
                                    } else {
                                        Toast.makeText(mActivity, result, Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                }

                                @Override
                                public void onFailed(String message) {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
                                            .show();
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
    }

    /**
     * Returns true only for a non-empty number that SystemUtils.checkMobileNew accepts. Both
     * failures show the same phone-number error toast, so callers only need to stop on false.
     */
    private boolean checkET(String phoneNum) {
        boolean flg = false;
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT)
                    .show();
        } else if (!SystemUtils.checkMobileNew(phoneNum)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            flg = true;
        }

        return flg;
    }
}
