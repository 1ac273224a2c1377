/*
 * Shows a verification dialog that takes only a name and an ID card number and submits them with
 * the uid from the fragment arguments. The submit button and the title bar's close button both
 * reach onClick, which reports the tap through PluginDispatcher before acting. Valid input goes to
 * sendIdCardInfo, which fires the CyNetwork request and then shows a loading dialog that can
 * cancel it by label. Success finishes the host activity and calls authSuccess, and closing,
 * cancelling or detaching end the activity as well.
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
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

public class AuthentionIdCardDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText mgp_auth_name_edv;
    private EditText mgp_auth_cdcard_edv;
    private String user_name;
    private String user_idcard;

    private String uid;
    private String token;

    private OnSdkAuthentionListener onSdkAuthentionListener;
    private Bundle mBundle;
    private Button login_btn;

    /**
     * The listener is set only when the host activity implements OnSdkAuthentionListener.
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
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_chengyou_idcard_authentication"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Passing this lets the shared title bar's close button reach onClick.
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        LoginIncludeView.getInstance().setBackTitle(ResourcesUtil.getString("mgp_sdk_2_0_authention_title"));
        LoginIncludeView.getInstance().setBackBtnHidden();

        mgp_auth_name_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_idcard_name_EditText"));
        mgp_auth_cdcard_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_idcard_code_EditText"));
        login_btn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_auth_idcard_login_Button"));

        login_btn.setOnClickListener(this);

        // Without arguments uid stays null, and sendIdCardInfo sends it as such.
        mBundle = getArguments();
        if (mBundle != null) {
            uid = mBundle.getString("uid");
            token = mBundle.getString("token");
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity)
                    .getCmbiPlugin().pageBtn("idCardAuth", "close");
            mActivity.finish();
            onSdkAuthentionListener.authCancel();
        } else if (view.getId() == ResourcesUtil.getId("mgp_sdk_4_0_auth_idcard_login_Button")) {
            PluginDispatcher.getSingleton(mActivity)
                    .getCmbiPlugin().pageBtn("idCardAuth", "into");

            // The input is trimmed, then checked in order: the name must not be empty, then the ID
            // card number must pass SystemUtils.isIdCardNum. The first failure shows its toast and
            // nothing is sent.
            user_name = mgp_auth_name_edv.getText().toString().trim();
            user_idcard = mgp_auth_cdcard_edv.getText().toString().trim();

            if (TextUtils.isEmpty(user_name)) {
                Toast.makeText(mActivity,
                        ResourcesUtil.getString("mgp_sdk_4_0_auth_idcard_srt_4"), Toast.LENGTH_SHORT)
                        .show();
            } else if (!SystemUtils.isIdCardNum(user_idcard)) {
                Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_4_0_auth_idcard_srt_5"),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                sendIdCardInfo(user_name, user_idcard);
            }
        }
    }

    /**
     * Unlike the phone dialog, this reads the device id and ip again for each submission.
     */
    private void sendIdCardInfo(String user_name, String user_idcard) {
        String device_id = SystemUtils.getDeviceId(mActivity);
        String ip = NetWorkUtils.getLocalIpAddress(mActivity);
        // The label returned here is what the loading dialog's cancel listener passes to
        // cannelRequest, so the request must be started before showLoading. onFinish closes the
        // loading dialog on either outcome.
        String label = CyNetwork.getInstance()
                .requestIdCardAuthInto(device_id, ip, user_name, user_idcard, uid,
                        new CyNetwork.OnRequestListener<String>() {

                            @Override
                            public void onSuccess(String result) {
                                // Exactly "1" means success; any other string is shown as the
                                // toast text.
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

    /**
     * Leaving the fragment also ends the host activity through fragmentHandleAble, when one is
     * set.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (fragmentHandleAble != null) {
            fragmentHandleAble.finishActivity();
        }
    }

    /**
     * A back or outside tap counts as a cancel: the listener is told, then the host activity ends.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onSdkAuthentionListener.authCancel();
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
