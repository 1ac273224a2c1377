/*
 * Collects real-name verification either as a name with an ID card number or as a phone number
 * with an SMS code, and submits it through NetCenter. cyid and cysid come from the launching
 * Intent's extras and are sent as the CyAuth user id and token. authType records the active tab
 * (true means ID card, the default) and decides both which fields onClick checks and which fields
 * ChengyousendAuthInfo puts into the CyAuth. The send-code button validates the number and calls
 * getPhoneRegistCode, which starts a 60-second countdown on that button once the server accepts. A
 * successful submission closes the activity; a failure only shows a toast.
 */
package com.ixraro.mgp.sdk.platform.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.bean.CyAuth;
import com.ixraro.mgp.sdk.platform.bean.CyAuthSave;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.CountDownTimerUtils;
import com.ixraro.mgp.sdk.platform.utils.IdCardUtil;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.HashMap;
import java.util.Map;

public class AuthentionActivity extends Activity implements View.OnClickListener {

    private ImageButton close_btn;
    private TextView go_on_tv_btn;
    private TextView cd_card_tv_btn;
    private TextView phone_num_tv_btn;
    private AuthentionActivity mactivity;
    /**
     * True while the ID card tab is selected and false on the phone tab. Only the two tab clicks
     * change it.
     */
    private boolean authType = true;
    private EditText mgp_auth_name_edv;
    private EditText mgp_auth_cdcard_edv;
    private EditText mgp_auth_phone_num_edv;
    private EditText mgp_auth_verification_code_edv;
    private RelativeLayout rl_phone_num,rl_cd_card;
    private String user_name, user_idcard, user_phone_num, user_auth_code;
    private String cyid;
    private String cysid;
    private TextView mgp_sdk_authention_send_phone_num_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mactivity = this;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the launching Intent carries no extras, so the caller must
        // put both cyid and cysid.
        cyid = extras.getString("cyid");
        cysid = extras.getString("cysid");
        setContentView(ResourcesUtil.getLayout("chang_you_authention_dialog"));
        initView();
    }

    protected void initView() {
        cd_card_tv_btn = (TextView) findViewById(ResourcesUtil.getId("mgp_auth_cd_card_title"));
        phone_num_tv_btn = (TextView) findViewById(ResourcesUtil.getId("mgp_auth_phone_title"));
        go_on_tv_btn = (TextView) findViewById(ResourcesUtil.getId("mgp_auth_go_on_tv"));
        close_btn = (ImageButton) findViewById(ResourcesUtil.getId("mgp_authention_close_ImageButton"));
        rl_phone_num = (RelativeLayout) findViewById(ResourcesUtil.getId("mgp_auth_rl_phone"));
        mgp_auth_name_edv = (EditText) findViewById(ResourcesUtil.getId("mgp_auth_name_edv"));
        mgp_auth_cdcard_edv = (EditText) findViewById(ResourcesUtil.getId("mgp_auth_cdcard_edv"));
        mgp_auth_phone_num_edv = (EditText) findViewById(ResourcesUtil.getId("mgp_auth_phone_num_edv"));
        mgp_auth_verification_code_edv = (EditText) findViewById(ResourcesUtil.getId("mgp_auth_verification_code_edv"));
        mgp_sdk_authention_send_phone_num_tv = (TextView) findViewById(ResourcesUtil.getId("mgp_sdk_authention_send_phone_num_tv"));
        rl_cd_card = (RelativeLayout) findViewById(ResourcesUtil.getId("mgp_auth_rl_cdcard"));

        // The initial tab highlight marks the ID card tab, matching authType's starting value of
        // true.
        cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
        phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));

        cd_card_tv_btn.setOnClickListener(this);
        phone_num_tv_btn.setOnClickListener(this);
        go_on_tv_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        mgp_sdk_authention_send_phone_num_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_authention_close_ImageButton")) {
            finish();
        }else if(v.getId() == ResourcesUtil.getId("mgp_auth_go_on_tv")){
            // Both fields of the active tab must be non-empty after trimming before anything is
            // submitted; otherwise a toast names the missing field.
            if(authType){
                user_name = mgp_auth_name_edv.getText().toString().trim();
                user_idcard = mgp_auth_cdcard_edv.getText().toString().trim();
                if(user_name.length() == 0){
                    Toast.makeText(mactivity,"请填写姓名",Toast.LENGTH_SHORT).show();
                }else if(user_idcard.length() == 0){
                    Toast.makeText(mactivity,"请填写身份证号",Toast.LENGTH_SHORT).show();
                }else{
                    ChengyousendAuthInfo(authType);
                }
            }else {
                user_phone_num = mgp_auth_phone_num_edv.getText().toString().trim();
                user_auth_code = mgp_auth_verification_code_edv.getText().toString().trim();
                if(user_phone_num.length() == 0){
                    Toast.makeText(mactivity,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if(user_auth_code.length() == 0){
                    Toast.makeText(mactivity,"验证码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    ChengyousendAuthInfo(authType);
                }
            }
        }else if(v.getId() == ResourcesUtil.getId("mgp_auth_cd_card_title")){
            // Each tab click swaps the highlight, shows only that tab's input group and sets
            // authType, so the next submit reads the matching fields.
            cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
            phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));
            rl_phone_num.setVisibility(View.GONE);
            rl_cd_card.setVisibility(View.VISIBLE);
            authType = true;
        }else if(v.getId() == ResourcesUtil.getId("mgp_auth_phone_title")){
            phone_num_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_pressed"));
            cd_card_tv_btn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_auth_tv_normal"));
            rl_phone_num.setVisibility(View.VISIBLE);
            rl_cd_card.setVisibility(View.GONE);
            authType = false;
        }else if(v.getId() == ResourcesUtil.getId("mgp_sdk_authention_send_phone_num_tv")){
            // A code is requested only for a non-empty number that passes checkMobile; an empty or
            // malformed number gets its own toast.
            String pnone_num = mgp_auth_phone_num_edv.getText().toString().trim();
            if (pnone_num.length() > 0) {
                if (checkMobile(pnone_num)) {
                    getPhoneRegistCode();
                }else {
                    Toast.makeText(AuthentionActivity.this,ResourcesUtil.getString("mgp_sdk_authention_phone_num_error"),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AuthentionActivity.this,ResourcesUtil.getString("mgp_sdk_authention_phone_num"),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 提交认证信息到服务器端
     */
    private void ChengyousendAuthInfo(boolean authtype) {

        CyAuth cyAuth = new CyAuth();
        // With an empty device id the method only logs, so no request is sent and the user sees no
        // message.
        if (PlatformConfig.deviceId.length() == 0) {
            PlatformLog.e(" 获取手机号 验证码时 ：设备ID 为空");
        } else {
            String device_id = PlatformConfig.deviceId;  //获取设备id
            String ip = NetWorkUtils.getLocalIpAddress(AuthentionActivity.this);
            cyAuth.setDevice_id(device_id);
            cyAuth.setIp(ip);
            cyAuth.setUser_id(cyid);
            cyAuth.setToken(cysid);
            if(authtype){ //实名认证信息
                user_name = mgp_auth_name_edv.getText().toString().trim();
                // This check uses the ID card text read in onClick. An invalid number shows a
                // toast and returns before any request is made.
                if(!isRealIDCard(user_idcard)){
                    Toast.makeText(AuthentionActivity.this,"身份证号不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                user_idcard = mgp_auth_cdcard_edv.getText().toString().trim();
                cyAuth.setName(user_name);
                cyAuth.setIdcard(user_idcard);
            }else {  // 电话号码认证信息
                user_phone_num = mgp_auth_phone_num_edv.getText().toString().trim();
                user_auth_code = mgp_auth_verification_code_edv.getText().toString().trim();
                cyAuth.setPhone(user_phone_num);
                cyAuth.setCode(user_auth_code);
            }

            // The same authtype flag goes to saveCyAuthInfo together with the CyAuth filled for
            // that tab.
            NetCenter.getInstance().saveCyAuthInfo(authtype, cyAuth, new OnRequestListener<CyAuthSave>() {
                @Override
                public void onSuccess(CyAuthSave result) {
                    Toast.makeText(AuthentionActivity.this,"实名认证成功",Toast.LENGTH_SHORT).show();
                    // Closes the activity only on success; after a failure the form stays open so
                    // the user can try again.
                    finish();
                }

                @Override
                public void onFailed(String message) {
                    PlatformLog.d("认证失败 返回信息：" + message);
                    Toast.makeText(AuthentionActivity.this,"实名认证失败"+message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    PlatformLog.d("实名认证 数据保存执行完毕");
                }
            });

        }


    }

    /**
     * 服务器端请求 手机认证码
     */
    private void getPhoneRegistCode() {

        // Same guard as in ChengyousendAuthInfo: without a device id no code is requested and only
        // a log line is written.
        if (PlatformConfig.deviceId.length() == 0) {
            PlatformLog.e(" 获取手机号 验证码时 ：设备ID 为空");
        } else {
            String device_id = PlatformConfig.deviceId;  //获取设备id
            String ip = NetWorkUtils.getLocalIpAddress(AuthentionActivity.this);
            String phone_num = mgp_auth_phone_num_edv.getText().toString().trim();
            Map<String, String> params = new HashMap<String, String>();
            params.put("device_id", device_id);
            params.put("ip", ip);
            params.put("phone", phone_num);

            // The request takes device id, local IP and the trimmed phone number as separate
            // arguments.
            NetCenter.getInstance().requestPhoneCode(device_id, ip, phone_num, new OnRequestListener<CyAuthSave>() {

                @Override
                public void onSuccess(CyAuthSave result) {
                    Toast.makeText(AuthentionActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                    // 60000 ms in total with a 1000 ms tick, running on the send-code TextView, so
                    // the countdown lasts 60 one-second steps after each code the server accepts.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mgp_sdk_authention_send_phone_num_tv, 60000L, 1000L);
                    if(mCountDownTimerUtils!=null){
                        mCountDownTimerUtils.start();
                    }

                }

                @Override
                public void onFinish() {
                    PlatformLog.d("获取验证码 执行完成");
                }

                @Override
                public void onFailed(String message) {
                    PlatformLog.d("验证码获取失败 返回信息：" + message);
                    Toast.makeText(AuthentionActivity.this,"获取验证码失败"+message,Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * 检验身份证号 是否有效
     */
    public static boolean isRealIDCard(String IdCard) {
        // Returns false for null. For any other input it returns true only when
        // IdCardUtil.isCorrect returns 0.
        boolean b = false;
        if (IdCard != null) {
            IdCardUtil util = new IdCardUtil(IdCard);
            if (util.isCorrect() == 0) {
                b = true;
            }
        }
        return b;

    }

    /**
     * 正则表达式验证手机号，开头为13、15、17、18
     */
    public static boolean checkMobile(String number) {
        // String.matches must match the whole input: a 1, then one of 3, 5, 7 or 8, then nine more
        // digits, 11 digits in all. For example, 13812345678 passes, 14812345678 fails on its
        // second digit and 1381234567 fails for having only 10 digits.
        String num = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(num);
        }
    }
}
