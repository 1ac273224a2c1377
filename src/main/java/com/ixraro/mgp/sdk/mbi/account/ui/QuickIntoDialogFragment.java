/*
 * Shows the first login dialog, with a quick-entry button and buttons for several account and
 * third-party login paths, some of which the arguments can hide. Quick entry reads the device's
 * own phone number. Without a usable one it registers a tourist account; with one it tries a phone
 * registration and, if that fails, opens LOGIN_CHENGYOU with the number filled in. The other
 * buttons switch to named dialogs through fragmentHandleAble or hand off to TencentQQLogin or
 * WeiXinLogin. Cancelling the dialog finishes the activity, and onDetach clears the support
 * Fragment's child fragment manager by reflection when the activity is finishing.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.TencentQQLogin;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiXinLogin;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.lang.reflect.Field;

public class QuickIntoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageButton mCloseBtn;
    private Button mQuickIntoBtn;
    private Button mChengYouBtn;
    private Button mIxraRoBtn;
    private Button mDaoJianBtn;
    private Button mQQImgBtn;
    private Button mWeiXinImgBtn;


    private FragmentManager mChildFragmentManager;

    private Bundle arguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_quick_into"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 关闭按钮
        mCloseBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_quick_into_close_ImageButton"));
        // 快速进入
        mQuickIntoBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_quick_into_kuaisu_Button"));
        // 账号登录
        mChengYouBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_quick_into_chengyou_Button"));
        // 畅游登录
        mIxraRoBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_quick_into_ixraro_Button"));
        // 刀剑登录
        mDaoJianBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_quick_into_daojian_Button"));
        // QQ 登录按钮
        mQQImgBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_quick_into_qq_ImageButton"));
        // 微信入口
        mWeiXinImgBtn = (Button)view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_quick_into_weixin_ImageButton"));

        // Every button routes to the single onClick below, which tells them apart by resource id.
        mCloseBtn.setOnClickListener(this);
        mQuickIntoBtn.setOnClickListener(this);
        mChengYouBtn.setOnClickListener(this);
        mIxraRoBtn.setOnClickListener(this);
        mDaoJianBtn.setOnClickListener(this);
        mQQImgBtn.setOnClickListener(this);
        mWeiXinImgBtn.setOnClickListener(this);

        // 加载子Fragment 时 先获取ChildFragmentManager
        mChildFragmentManager = getChildFragmentManager();

        arguments = getArguments();
        if (arguments != null){
            // getBoolean returns false for a missing key, so a button stays visible unless its
            // flag is explicitly true.
            boolean cyhidden = arguments.getBoolean("hidden_cy_account");
            boolean djhidden = arguments.getBoolean("hidden_dj_account");
            boolean qqhidden = arguments.getBoolean("hidden_qq_account");
            boolean wxhidden = arguments.getBoolean("hidden_wx_account");

            if (cyhidden){
                // The "hidden_cy_account" flag hides mIxraRoBtn, not mChengYouBtn; mChengYouBtn
                // and the quick-entry button can never be hidden.
                mIxraRoBtn.setVisibility(View.GONE);
            }

            CYLog.e("刀剑账号显示状态 QuickIntoDialogFragment："+djhidden);
            if (djhidden){
                mDaoJianBtn.setVisibility(View.GONE);
            }

            if (qqhidden){
                mQQImgBtn.setVisibility(View.GONE);
            }

            if (wxhidden){
                mWeiXinImgBtn.setVisibility(View.GONE);
            }

        }
        // The quick-entry colour is applied whether or not arguments were supplied; the colour id
        // is looked up by name, then resolved through getResources().
        mQuickIntoBtn.setBackgroundColor(getResources().getColor(ResourcesUtil.getColor("mgp_acc_blue")));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Backing out of or cancelling the dialog ends the whole login activity instead of just
        // closing the dialog.
        fragmentHandleAble.finishActivity();
    }

    @Override
    public void onClick(View v) {
       //   调用原生方法获取 手机号码
        final String phoneNumber = SystemUtils.getNativePhoneNumber(mActivity);

        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_quick_into_close_ImageButton")) {
            // 关闭界面
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "close");
            fragmentHandleAble.finishActivity();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_quick_into_kuaisu_Button")) {
            // 快速进入（游客登录）
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "visitors_login");
            // The success text is resolved here, before the request, so both callbacks can use it.
            final String successMessage = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
            // A number counts as missing when empty, 7 characters or fewer, or exactly "+86"; for
            // example "+86" registers a tourist, while "+8613800000000" tries phone registration.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <=7 || phoneNumber.equals("+86")){
                // Unlike the other dialogs' requests, this one shows no loading dialog and keeps
                // no label, so it cannot be cancelled.
                CyNetwork.getInstance().requestAccountTouristRegister(new CyNetwork.OnRequestListener<ChengYouLogin>() {
                    @Override
                    public void onSuccess(ChengYouLogin result) {
                        String uid = result.getUid();
                        String token = result.getToken();
                        String cn = result.getCn();

                        // Tourist logins use the "TYPE:T" account prefix and type "t", while the
                        // phone path below uses "TYPE:E" and "o".
                        fragmentHandleAble.handleLoginResult(true, successMessage, uid, token, "TYPE:T" + cn, "t");
                    }

                    @Override
                    public void onFailed(String result) {
                        if (mActivity != null){
                            Toast.makeText(mActivity,result,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } else {// 获取到手机号码时 手机号码登录或者注册
                // The second argument is sent as an empty string.
                CyNetwork.getInstance().requestAccountPhoneRegister(phoneNumber, "", new CyNetwork.OnRequestListener<ChengYouLogin>() {
                    @Override
                    public void onSuccess(ChengYouLogin result) {
                        String uid = result.getUid();
                        String token = result.getToken();
                        String cn = result.getCn();

                        fragmentHandleAble.handleLoginResult(true, successMessage, uid, token, "TYPE:E" + cn, "o");
                    }

                    @Override
                    public void onFailed(String result) {
                        // A failed phone registration shows no error; it sends the user to
                        // LOGIN_CHENGYOU with the number as the account.
                        Bundle bundle = new Bundle();
                        String phoneNumbers = phoneNumber;
                        // A number containing "+86" loses its first three characters, so
                        // "+8613800000000" becomes "13800000000" before the "TYPE:E" prefix is
                        // added.
                        if (phoneNumber.contains("+86")){
                            phoneNumbers = phoneNumber.substring(3);
                        }
                        bundle.putString("account", "TYPE:E" + phoneNumbers);
                        fragmentHandleAble.switchDialog("LOGIN_CHENGYOU", bundle);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_quick_into_chengyou_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cymobile_login");
            // 直接跳转到成游登录界面
            fragmentHandleAble.switchDialog("LOGIN_CHENGYOU", null);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_quick_into_ixraro_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cypass");
            // 直接跳转到畅游登录界面
            fragmentHandleAble.switchDialog("LOGIN_IXRARO", null);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_quick_into_daojian_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "dj");
            fragmentHandleAble.switchDialog("LOGIN_DAOJIAN", null);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_quick_into_qq_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "QQ");
            // The QQ flow needs a live activity; without one, a failure with type "q" is reported
            // right away and logged.
            if (mActivity != null){
                TencentQQLogin.getInstance().gotoTQLogin(mActivity, "login", fragmentHandleAble);
            } else {
                fragmentHandleAble.handleLoginResult(false, null, null, null, null, "q");
                PlatformLog.dd("QuickIntoDialogFragment 中 QQ登录 mActivity ==null 登录失败");
            }

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_quick_into_weixin_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "WeChat");
            if (mActivity != null){
                WeiXinLogin weiXinLogin = WeiXinLogin.getInstance();
                // When the WeChat app is missing, only a toast is shown and no login result is
                // reported.
                if (weiXinLogin.isWeChatAppInstalled(mActivity)){
                    weiXinLogin.gotoWXLogin(mActivity,"login", fragmentHandleAble);
                } else {
                    Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_3_0_login_wexin_uninstalled"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Same fallback as QQ, reported with type "wx".
                fragmentHandleAble.handleLoginResult(false, null, null, null, null, "wx");
                PlatformLog.dd("QuickIntoDialogFragment 中 微信登录 mActivity ==null 登录失败");
            }
        }

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Runs only when the activity is finishing. The reflection targets the field declared in
        // the support Fragment class, and a missing or inaccessible field is rethrown as a RuntimeException.
        if (mActivity != null && mActivity.isFinishing()){
            try {
                // 通过反射清空 mChildFragmentManager 引用
                Field childFragmentManager = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                // The null is written on this fragment instance, replacing its own child fragment
                // manager reference.
                childFragmentManager.set(this, null);

            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
