/*
 * Collects an account name and password, checks them locally, and submits a registration whose
 * extra check depends on the phone_auth argument: an SMS code sent to a phone number, or an image
 * code fetched for the typed account. onViewCreated binds the views and listeners. The commit
 * button or the keyboard GO action runs checkET and then chengYouUserRegister, which calls one of
 * two CyNetwork endpoints and passes the outcome to the abstract onLoginResult. A failed
 * registration fetches a new image code through regSecurityCode, which is gated by the same
 * checkET. A successful SMS send starts a 60-second countdown on the send button, and onDestroy
 * cancels it.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.Contants;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAuthSave;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.platform.utils.CountDownTimerUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

/**
 * Registration form for a user-chosen account and password. The phone_auth argument picks the check:
 * true shows the SMS code row and hides the image code, false does the reverse. Subclasses receive
 * the outcome through onLoginResult.
 */
public abstract class RegisterForUserFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener{

    /**
     * Account and password inputs. Their text is read again at each validation and request, so
     * edits made between a check and a send are the values that get sent.
     */
    private EditText et_account, et_Password;
    private TextView tv_treaty;
    private Button btn_commit;

    /**
     * checkET compares the trimmed, lowercased account length with ACC_MIN and the raw password
     * length with PSWD_MIN. For example, "abc12" has 5 characters and fails the account rule, and
     * "abcdefg" has 7 and fails the password rule.
     */
    private static final int PSWD_MIN = 8 ;// 密码最小位数
    private static final int ACC_MIN = 6;// 账号最小位数
    /**
     * True while the scroll view was not at its bottom on the last touch. The phone-number field
     * and the send button scroll down only while it is true, and then clear it.
     */
    private boolean isScrollDown = true;
    /**
     * Cleared after the first successful SMS send. Its only effect is to choose between the
     * send_verification and again_send_verification event labels.
     */
    private boolean isFirstSendCode = true;
    /**
     * Cleared after an image code loads. It chooses between the get_verification and
     * again_get_verification event labels.
     */
    private boolean isFirstImageCode = true;

    private LinearLayout mgp_sdk_2_0_security_phone_auth_ll;
    private ScrollView scrollView;
    private EditText mgp_sdk_2_0_register_for_user_phone_authcode_edit;
    private TextView mgp_sdk_2_0_security_get_phonenum_tv;
    private EditText mgp_sdk_2_0_security_phone_num_edit;
    private LinearLayout mgp_sdk_2_0_security_code_container;
    private EditText mSecurityCodeET;
    private ImageView mSecurityCodeIV;
    /**
     * True only when the phone_auth argument is true. It selects the SMS-code endpoint in
     * chengYouUserRegister; otherwise the image-code endpoint is used.
     */
    private boolean type;
    private Activity mActivity;
    /**
     * A new timer is created on each successful SMS send, and onDestroy cancels whichever one is
     * held last.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity here. onViewCreated falls back to getActivity() if
        // this field is still null.
        mActivity = (Activity) context;
    }

    /**
     * Returns the live field rather than its text, so callers see later edits.
     */
    public EditText getmAccountET() {
    	return et_account;
    }

    public EditText getmPasswordET() {
    	return et_Password;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_register_for_user"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids are resolved by name through ResourcesUtil. Each name must match a view in the
        // layout inflated above, because every reference is used below without a null check.
        et_account = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_account_EditText"));
        et_Password = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_password_EditText"));
        tv_treaty = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_treaty_TextView"));
        btn_commit = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_commit_Button"));
        mSecurityCodeET = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_EditText"));
        mSecurityCodeIV = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_image"));
        mgp_sdk_2_0_security_phone_auth_ll = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_phone_auth_ll"));
        mgp_sdk_2_0_security_phone_num_edit = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_phone_num_edit"));
        mgp_sdk_2_0_security_get_phonenum_tv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_get_phonenum_textview"));
        mgp_sdk_2_0_register_for_user_phone_authcode_edit = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_phone_authcode_edit"));
        mgp_sdk_2_0_security_code_container = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_security_code_container"));
        scrollView = (ScrollView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_ScrollView"));

        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Missing arguments and a missing key both give false, so the default is image-code mode.
        type = getArguments() != null && getArguments().getBoolean("phone_auth");
        if(type) {
            mgp_sdk_2_0_security_code_container.setVisibility(View.GONE);
            mgp_sdk_2_0_security_phone_auth_ll.setVisibility(View.VISIBLE);
        } else {
            mgp_sdk_2_0_security_phone_auth_ll.setVisibility(View.GONE);
            mgp_sdk_2_0_security_code_container.setVisibility(View.VISIBLE);
        }

        // Tapping the image reports an event and then refetches. The refetch runs only if checkET
        // passes, so with an empty or short account the user gets a toast and no image.
        mSecurityCodeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFirstImageCode)
                    PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register", "get_verification");
                else
                    PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register", "again_get_verification");
                regSecurityCode();
            }
        });

        et_account.setOnEditorActionListener(this);
        et_Password.setOnEditorActionListener(this);
        tv_treaty.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        mgp_sdk_2_0_security_get_phonenum_tv.setOnClickListener(this);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Child height minus viewport height is the largest scroll offset. With content
                // 1200 and viewport 800, a touch at scrollY 400 counts as the bottom and clears
                // the flag. Returning false leaves normal scrolling intact.
                if(scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()){
                    isScrollDown = false;
                }
                else{
                    isScrollDown = true;
                }
                return false;
            }
        });
        mgp_sdk_2_0_security_phone_num_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(isScrollDown){
                            // scrollTo asks for an offset equal to the viewport height, and
                            // ScrollView clamps it to its maximum. With the numbers above, it
                            // lands at 400.
                            scrollView.scrollTo(0, scrollView.getHeight());
                            isScrollDown = false;
                        }

                        // Focus and the soft keyboard are forced on press. Returning false still
                        // lets the EditText handle the touch, for example to place the cursor.
                        mgp_sdk_2_0_security_phone_num_edit.setFocusable(true);
                        mgp_sdk_2_0_security_phone_num_edit.setFocusableInTouchMode(true);
                        mgp_sdk_2_0_security_phone_num_edit.requestFocus();
                        mgp_sdk_2_0_security_phone_num_edit.requestFocusFromTouch();
                        InputMethodManager inputManager = (InputMethodManager) mgp_sdk_2_0_security_phone_num_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mgp_sdk_2_0_security_phone_num_edit, 0);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT moves focus to the password, and GO validates and registers. Returning true marks
        // every action as handled, including actions other than these two.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                et_Password.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO:
                if (checkET()) {
                    chengYouUserRegister();
                }
                break;
        }
        return  true;
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves an id by name and compares it with the clicked view's id.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_treaty_TextView")) {// 用户注册协议 to_chengyou_treaty
            // Opens the protocol address with whatever app handles ACTION_VIEW. Any exception,
            // such as no matching activity, is only logged.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri content_url = Uri.parse(Contants.WEB.CNENGYOU_PROTOCOL);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                CYLog.e(e);
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_for_user_commit_Button")) {// 确定注册

            // The event is reported before validation, so a press is counted even when the form is
            // rejected.
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register", "enter");

            if (checkET()) {
                chengYouUserRegister();
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_security_get_phonenum_textview")) {

            // The event is reported before the phone number is checked.
            if(isFirstSendCode)
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register", "send_verification");
            else
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register", "again_send_verification");

            String phone_num = mgp_sdk_2_0_security_phone_num_edit.getText().toString().trim();
            // The number is trimmed first. An empty number and a number failing
            // SystemUtils.checkMobile each show their own toast; only a valid number triggers the
            // send request.
            if (phone_num.length() > 0) {
                if (SystemUtils.checkMobile(phone_num)) {
                    if (isScrollDown) {
                        scrollView.scrollTo(0, scrollView.getHeight());
                        isScrollDown = false;
                    }
                    getPhoneRegistCode();
                } else {
                    Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_authention_phone_num_error"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_authention_phone_num"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the phone field again and sends it with the device id and local IP. On success, only
     * state 1 starts the countdown on the send button, 60000 ms in 1000 ms ticks, which is 60
     * ticks; a null result or any other state changes nothing. On failure, the server message is
     * shown in a toast.
     */
    private void getPhoneRegistCode() {
        String device_id = SystemUtils.getDeviceId(getActivity());
        String ip = NetWorkUtils.getLocalIpAddress(getActivity());
        String phone_num = mgp_sdk_2_0_security_phone_num_edit.getText().toString().trim();
        CyNetwork.getInstance().requestAccountGetAuthPhoneCode(device_id, ip, phone_num, new CyNetwork.OnRequestListener<ChengYouAuthSave>() {
            @Override
            public void onSuccess(ChengYouAuthSave result) {

                if (result != null) {
                    // state 为1表示发送成功
                    if (result.getState() == 1) {
                        // 倒计时
                        mCountDownTimerUtils = new CountDownTimerUtils(mgp_sdk_2_0_security_get_phonenum_tv, 60000, 1000);
                        if (null != mCountDownTimerUtils) {
                            mCountDownTimerUtils.start();
                            isFirstSendCode = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(RegisterForUserFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Rules are checked in order, and the first failure shows its toast and returns false. The
     * account is lowercased and trimmed first, so "  Abc12 " becomes "abc12" and fails on length.
     * The password is not trimmed, so "pass word1" passes length but fails the space rule. The
     * account "   " trims to empty and fails the first rule.
     */
    private boolean checkET() {
        boolean pass = false;
        String accoutStr = et_account.getText().toString().toLowerCase().trim();
        String passwordStr = et_Password.getText().toString();

        if (TextUtils.isEmpty(accoutStr)) {
            Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_2_0_error_register_account_1"), Toast.LENGTH_SHORT).show();
        } else if (accoutStr.length() < ACC_MIN) {
            Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_2_0_error_register_account_2"), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordStr)) {
            Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_2_0_error_register_Password_1"), Toast.LENGTH_SHORT).show();
        } else if (passwordStr.length() < PSWD_MIN) {
            Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_2_0_error_register_Password_2"), Toast.LENGTH_SHORT).show();
        } else if (passwordStr.contains(" ")) {
            Toast.makeText(getContext(), ResourcesUtil.getString("mgp_sdk_2_0_error_register_space"), Toast.LENGTH_SHORT).show();
        } else
            pass = true;
        return pass;
    }

    private void chengYouUserRegister() {

        // The phone branch sends the account, password, phone number, SMS code and device id. Only
        // the account and password were checked locally; the number and code go to the server as
        // typed, apart from trimming.
        if(type) {
            // The account is normalised the same way as in checkET, so the value that passed the
            // checks is the value sent.
            String accoutStr = et_account.getText().toString().toLowerCase().trim();
            String passwordStr = et_Password.getText().toString();

            String device_id = SystemUtils.getDeviceId(getActivity());
            String phone_num = mgp_sdk_2_0_security_phone_num_edit.getText().toString().trim();
            String phone_code = mgp_sdk_2_0_register_for_user_phone_authcode_edit.getText().toString().trim();

            CyNetwork.getInstance().userDefinedRegister(accoutStr,
                    passwordStr,
                    phone_num,
                    phone_code,
                    device_id,
                    new CyNetwork.OnRequestListener<ChengYouLogin>() {
                        @Override
                        public void onSuccess(ChengYouLogin result) {
                            // On success, the uid, token and cn from the result are passed on
                            // together with a success message loaded through mActivity.
                            final String uid = result.getUid();
                            final String token = result.getToken();
                            final String cn = result.getCn();

                            final String message = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_register_success"));
                            onLoginResult(true, message, uid, token, cn);
                        }

                        @Override
                        public void onFailed(String message) {
                            // A failure first requests a new image code, then reports false with
                            // the server message and null credentials.
                            regSecurityCode();
                            onLoginResult(false, message, null, null, null);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            String accoutStr = et_account.getText().toString().toLowerCase().trim();
            String passwordStr = et_Password.getText().toString();

            // The image-code branch sends the code text without trimming.
            CyNetwork.getInstance().requestAccountUserRegister(accoutStr,
                    passwordStr,
                    mSecurityCodeET.getText().toString(),
                    new CyNetwork.OnRequestListener<ChengYouLogin>() {
                        @Override
                        public void onSuccess(ChengYouLogin result) {
                            final String uid = result.getUid();
                            final String token = result.getToken();
                            final String cn = result.getCn();

                            final String message = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_register_success"));

                            onLoginResult(true, message, uid, token, cn);
                        }

                        @Override
                        public void onFailed(String message) {
                            regSecurityCode();
                            onLoginResult(false, message, null, null, null);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    /**
     * Runs only when checkET passes, so it can show a validation toast instead of fetching. It
     * requests an image for the lowercased, trimmed account. On success the bitmap replaces the
     * current image and isFirstImageCode is cleared; a failure is silent.
     */
    private void regSecurityCode() {
        if (checkET()) {
            String accoutStr = et_account.getText().toString().toLowerCase().trim();
            CyNetwork.getInstance().requestSecurityCode(accoutStr, new CyNetwork.OnRequestListener<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    if (mSecurityCodeIV != null) {
                        mSecurityCodeIV.setImageBitmap(result);
                        isFirstImageCode = false;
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown from updating the send button after the fragment is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }

    }

    /**
     * Called with true, a success message, and uid, token and cn after registration, or with
     * false, the server message, and three nulls after a failure. It has package access, so an
     * overriding subclass must be in this package.
     */
    abstract void onLoginResult(boolean ok, String msg, String uid, String token, String cn);
}
