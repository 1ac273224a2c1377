/*
 * Runs a two-mode identity check dialog inside an AuthentionActivity: one tab takes a name plus an
 * ID card number, the other a phone number plus a verification code, and the authType flag records
 * which tab is active. Tab clicks swap the highlighted title and the visible input layout. The
 * submit button reads and checks the active pair, then ChengyousendAuthInfo sends it through
 * CyNetwork along with the host activity's Uid, device_id, ip and token. The code button validates
 * the phone number, asks CyNetwork to send a code and starts a 60-second countdown when that
 * succeeds. A successful check, the close button and a detach that is not a configuration change
 * all dismiss the dialog and finish the host activity.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAuthSave;
import com.ixraro.mgp.sdk.mbi.account.interfaces.BackHandledInterface;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.platform.utils.CountDownTimerUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

public class IxraRoAuthentionDialogFragment extends BaseDialogFragment implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private TextView cd_card_tv_btn,phone_num_tv_btn;
    private TextView go_on_tv_btn;
    private ImageButton close_btn;
    private RelativeLayout rl_cd_card,rl_phone_num;//实名认证布局（卡号）    手机号认证布局
    private EditText mgp_auth_name_edv,mgp_auth_cdcard_edv;//姓名，身份证
    private EditText mgp_auth_phone_num_edv,mgp_auth_verification_code_edv;//手机号码，验证码
    private TextView mgp_sdk_authention_send_phone_num_tv;
    /**
     * Trimmed name and ID number copied from the inputs on submit; ChengyousendAuthInfo reads
     * these fields rather than the inputs, so onClick must fill them before calling it.
     */
    private String user_name,user_idcard;
    /**
     * Host activity, cast in onAttach. The host must be an AuthentionActivity because submission
     * reads its Uid, device_id, ip and token fields, and every toast here uses it as the context.
     */
    private AuthentionActivity mactivity;
    /**
     * Trimmed phone number and code, filled on submit in phone mode in the same way as user_name
     * and user_idcard.
     */
    private String user_phone_num,
    user_auth_code;
    private boolean authType = true;//true  实名认证    false  手机号认证
    protected BackHandledInterface mBackHandledInterface;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = (AuthentionActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout, like every view id below, is looked up by name at runtime through
        // ResourcesUtil instead of through generated resource constants.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_chengyou_authentication"),
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cd_card_tv_btn = (TextView) view.findViewById(ResourcesUtil.getId("mgp_auth_cd_card_title"));
        phone_num_tv_btn = (TextView) view.findViewById(ResourcesUtil.getId("mgp_auth_phone_title"));
        go_on_tv_btn = (TextView) view.findViewById(ResourcesUtil.getId("mgp_auth_go_on_tv"));
        close_btn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_authention_close_ImageButton"));//关闭按钮
        rl_phone_num = (RelativeLayout) view.findViewById(ResourcesUtil.getId("mgp_auth_rl_phone"));////手机验证布局
        mgp_auth_name_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_auth_name_edv"));////姓名输入框
        mgp_auth_cdcard_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_auth_cdcard_edv"));//身份证输入框
        
        mgp_auth_phone_num_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_auth_phone_num_edv"));//手机号输入框
        mgp_auth_verification_code_edv = (EditText) view.findViewById(ResourcesUtil.getId("mgp_auth_verification_code_edv"));//手机验证码输入框
        mgp_sdk_authention_send_phone_num_tv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_authention_send_phone_num_tv"));//获取手机验证码Tv按钮
        
        rl_cd_card = (RelativeLayout) view.findViewById(ResourcesUtil.getId("mgp_auth_rl_cdcard"));//身份证验证布局

        //默认选择实名认证
        cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
        phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));

        cd_card_tv_btn.setOnClickListener(this);//实名认证选项
        phone_num_tv_btn.setOnClickListener(this);//手机认证选项
        go_on_tv_btn.setOnClickListener(this);//立即验证

        close_btn.setOnClickListener(this);//关闭按钮
        mgp_sdk_authention_send_phone_num_tv.setOnClickListener(this);//获取验证码

        // Falls back to the current host when onAttach has not set the reference, so toasts and
        // submission still have an activity.
        if(mactivity == null){
            mactivity = (AuthentionActivity) getActivity();
        }

       
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids from ResourcesUtil are runtime values, not compile-time constants, so dispatch is an
        // if-else chain instead of a switch. Closing dismisses the dialog and also finishes the
        // host activity.
        if (v.getId() == ResourcesUtil.getId("mgp_authention_close_ImageButton")) {
            dismiss();
            fragmentHandleAble.finishActivity();
        } 
        
        else if (v.getId() == ResourcesUtil.getId("mgp_auth_go_on_tv")) {//点击立即验证
            // authType decides which pair of fields is read and checked. Only emptiness after
            // trimming is checked, so "   " counts as empty. The first empty field shows its toast
            // and returns before any request is made.
            if(authType){
                //实名验证
                user_name = mgp_auth_name_edv.getText().toString().trim();
                user_idcard = mgp_auth_cdcard_edv.getText().toString().trim();
                if(user_name.length() ==0){
                    Toast.makeText(mactivity,"请填写姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(user_idcard.length()==0){
                    Toast.makeText(mactivity,"请填写身份证号",Toast.LENGTH_SHORT).show();
                    return;
                }
                ChengyousendAuthInfo(authType);//true 实名验证
            }else{
                //手机验证
                user_phone_num = mgp_auth_phone_num_edv.getText().toString().trim();
                user_auth_code = mgp_auth_verification_code_edv.getText().toString().trim();
                if(user_phone_num.length()==0){
                    Toast.makeText(mactivity,"手机号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(user_auth_code.length()==0){
                    Toast.makeText(mactivity,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                ChengyousendAuthInfo(authType);
            }
        }
        
        else if (v.getId() == ResourcesUtil.getId("mgp_auth_cd_card_title")) {//点击实名认证
                // Switching tabs swaps the two title backgrounds, shows only the matching layout
                // and sets authType. Text typed in the hidden layout stays but is ignored on
                // submit, because only the active pair is read.
                cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
                phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));
                rl_phone_num.setVisibility(View.GONE);
                rl_cd_card.setVisibility(View.VISIBLE);
                authType = true;
            }
        
        else if (v.getId() == ResourcesUtil.getId("mgp_auth_phone_title")) {//点击手机认证
            phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
            cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));
            rl_phone_num.setVisibility(View.VISIBLE);
            rl_cd_card.setVisibility(View.GONE);
            authType = false;
        }
        else if(v.getId() == ResourcesUtil.getId("mgp_sdk_authention_send_phone_num_tv")){
            //手机号获取验证码
            String pnone_num = mgp_auth_phone_num_edv.getText().toString().trim();
            if (pnone_num.length() > 0) {
                if (SystemUtils.checkMobile(pnone_num)) {
                    getPhoneRegistCode();
                } else {
                    Toast.makeText(mactivity,
                            ResourcesUtil.getString("mgp_sdk_authention_phone_num_error"),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mactivity,
                        ResourcesUtil.getString("mgp_sdk_authention_phone_num"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 获取手机验证码 **/
    private void getPhoneRegistCode() {
        // Sends the device id, the local IP and the trimmed phone number; the listener acts only
        // on a non-null result whose state is 1.
        String device_id = SystemUtils.getDeviceId(getActivity());
        String ip = NetWorkUtils.getLocalIpAddress(getActivity());
        String phone_num = mgp_auth_phone_num_edv.getText().toString().trim();
        CyNetwork.getInstance().requestAccountGetAuthPhoneCode(device_id,ip,phone_num,new CyNetwork.OnRequestListener<ChengYouAuthSave>() {
            @Override
            public void onSuccess(ChengYouAuthSave result) {
                if(result==null){
                    return;
                }
                if(result.getState() == 1){
                    //获取成功 倒计时60s
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mgp_sdk_authention_send_phone_num_tv, 60000, 1000);
                    if(mCountDownTimerUtils !=null){
                        mCountDownTimerUtils.start();
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Maps the mode onto the request's two value slots: true sends (user_name, user_idcard), false
     * sends (user_phone_num, user_auth_code), and authtype itself is passed too. The values are
     * the ones stored during onClick's checks.
     */
    private void ChengyousendAuthInfo(boolean authtype) {
        String nameorphone;
        String idcardorcode;
        if(authtype){
            nameorphone = user_name;
            idcardorcode = user_idcard;
        }else {
            nameorphone = user_phone_num;
            idcardorcode = user_auth_code;
        }
        CyNetwork.getInstance().SendUserAuthInfo(mactivity.Uid,mactivity.device_id,mactivity.ip,nameorphone,
                idcardorcode,mactivity.token,authtype,new CyNetwork.OnRequestListener<ChengYouAuthSave>() {
                    @Override
                    public void onSuccess(ChengYouAuthSave result) {
                        if (result != null) {
                            // Only state 1 counts as success: it toasts, dismisses the dialog and
                            // finishes the host activity. A null result does nothing.
                            if (result.getState() == 1) {
                                Toast.makeText(mactivity,
                                        mactivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_authention_success")),
                                        Toast.LENGTH_SHORT).show();
                                dismiss();
                                fragmentHandleAble.finishActivity();
                            } else {
                                // Any other state shows the localized failure text followed
                                // directly by the server's message, with no separator; for example
                                // "X" plus "Y" gives "XY".
                                String msg = mactivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_authention_failed"));
                                msg = msg + result.getMessage();
                                Toast.makeText(mactivity,
                                        msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        Log.e("message", "onFailed");
                        // A request failure uses the same failure text plus message but leaves the
                        // dialog open, so the user can submit again.
                        String msg = mactivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_authention_failed"));
                        msg = msg + message;
                        Toast.makeText(mactivity,
                                msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        Log.e("message", "onFinish");
                    }
                });
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A detach for a configuration change (such as rotation) keeps the dialog and the host
        // activity. Any other detach dismisses the dialog, even after the state is saved, and
        // finishes the host activity.
        if (!mactivity.isChangingConfigurations()) {
            dismissAllowingStateLoss();
            fragmentHandleAble.finishActivity();
        }
    }

}
