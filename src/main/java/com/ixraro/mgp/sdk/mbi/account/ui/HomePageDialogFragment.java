/*
 * Shows the login home dialog, where the user types a phone number and, if it passes the check,
 * moves on to the dynamic-code login dialog through fragmentHandleAble.switchDialog with the
 * number in a Bundle. onViewCreated reads the fragment arguments once to set two flags: whether
 * the bottom area is hidden and whether cancelling closes the host activity. onCancel later reads
 * the second flag. A single click listener routes by view id; clicks other than the login and
 * title-back buttons are handed to LoginIncludeView.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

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
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.Util;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;

/**
 * 登录首页
 */
public class HomePageDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText mPhoneCodeEt;
    private Button mLoginBtn;
    /**
     * Set from the arguments in onViewCreated; when true the bottom view is hidden and the phone
     * field is pushed down.
     */
    private boolean isHiddenBottomView = false;
    /**
     * Read in onCancel; stays false when there are no arguments, so cancelling then leaves the
     * activity open.
     */
    private boolean isFinishActivity = false;
    private Bundle arguments;
    private View bottomView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_homepage_login"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        LoginIncludeView.getInstance().initBottomIncludeView(view, this);
        LoginIncludeView.getInstance().setBackTitle(ResourcesUtil.getString("mgp_acc_title_btn_login"));

        mPhoneCodeEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_homepage_login_phonecode_account_EditText"));
        mLoginBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_homepage_login_Button"));
        bottomView = view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_homepage_login_bottom"));
        mLoginBtn.setOnClickListener(this);
        Util.setEditTextListener(mPhoneCodeEt, 13);

        arguments = getArguments();

        // With null arguments neither flag changes, so the back button stays visible and the
        // bottom view is shown.
        if (arguments != null) {
            isHiddenBottomView = LoginIncludeView.getInstance().setOtherLoginIconState(arguments);
            if (arguments.containsKey("homepage_view_type")) {
                //是否是切换账号进入页面
                if (!arguments.getString("homepage_view_type").equals("SWITCH_ACCOUNT")) {
                    LoginIncludeView.getInstance().setBackBtnHidden();
                    isFinishActivity = true;
                }else {
                    isFinishActivity = false;
                }
            }else {
                // 关闭，隐藏返回
                LoginIncludeView.getInstance().setBackBtnHidden();
                isFinishActivity = true;
            }
        }

        if (isHiddenBottomView) {
            bottomView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhoneCodeEt.getLayoutParams();
            // Margins in LayoutParams are in pixels, so this offset does not scale with screen
            // density.
            layoutParams.topMargin = 137;
            mPhoneCodeEt.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        //非切换账号进入时，取消对话框即关闭Activity
        if (isFinishActivity && mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_homepage_login_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "login");
            // Spaces are removed anywhere in the text, not only at the ends, so " 12 34 " becomes
            // "1234" before validation.
            String phoneNum = mPhoneCodeEt.getText().toString().trim().replace(" ", "");
            boolean checkResult = checkET(phoneNum);
            if (checkResult) {
                Bundle bundle = new Bundle();
                bundle.putString("phone_code", phoneNum);
                // The next dialog reads the number under the "phone_code" key.
                fragmentHandleAble.switchDialog("LOGIN_PHONE_DYNAMIC", bundle);
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "back");
            // dismiss() does not call onCancel, so the back button never finishes the activity
            // even when isFinishActivity is true.
            dismiss();
        } else {
            LoginIncludeView.setIncludeViewOnClick(mActivity, v, "login", fragmentHandleAble);
        }
    }

    /**
     * 检查信息填写格式等
     *
     * @return 手机号是否有效
     */
    private boolean checkET(String phoneNum) {
        // Empty input and a number rejected by SystemUtils.checkMobileNew show the same toast;
        // true is returned only when the format check passes.
        boolean result = false;
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        } else if (!SystemUtils.checkMobileNew(phoneNum)) {
            Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_register_phone_num"), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
