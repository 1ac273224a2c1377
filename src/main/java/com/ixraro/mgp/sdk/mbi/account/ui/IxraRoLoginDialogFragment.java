/*
 * Shows an account and password login dialog and reports each button press to the plugin layer
 * through PluginDispatcher's pageBtn under "cypass". A login, started from the button or from the
 * keyboard's Go action, first runs checkET, which validates the inputs and stores them in
 * mAccountStr and mPasswordStr. ixraRoLogin then sends those values through CyNetwork and shows a
 * cancelable loading dialog tied to the request's label. Results go to
 * fragmentHandleAble.handleLoginResult, and the forgot-password button opens a web page in
 * whatever app handles ACTION_VIEW. An account passed in the fragment arguments prefills the
 * account field.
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
import com.ixraro.mgp.sdk.mbi.account.bean.IxraRoLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IxraRoLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Minimum lengths used by checkET: the trimmed, lower-cased account needs at least 5
     * characters and the password, taken as typed, at least 4. For example, "abcd" as an account
     * is rejected with the account error.
     */
    private static final int ACC_MIN = 5;
    private static final int PSWD_MIN = 4;

    private String mAccountStr;
    private String mPasswordStr;
    private ImageButton mBackBtn;
    private ImageButton mCloseBtn;
    private TextView mForgetBtn;
    private EditText mAccountET;
    private EditText mPasswordET;
    private Button mLoginBtn;
    /**
     * Fragment arguments, read once in onViewCreated; only the "account" entry is used.
     */
    private Bundle mBundle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_ixraro_login"),
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackBtn = (ImageButton) view
                .findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_back_ImageButton"));
        mCloseBtn = (ImageButton) view
                .findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_close_ImageButton"));
        mForgetBtn = (TextView) view.findViewById(
                ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_forget_ImageButton"));
        mAccountET = (EditText) view.findViewById(
                ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_account_EditText"));
        mPasswordET =
                (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_password_EditText"));
        mLoginBtn = (Button) view
                .findViewById(ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_login_Button"));

        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mAccountET.setOnEditorActionListener(this);
        mPasswordET.setOnEditorActionListener(this);

        mBundle = getArguments();
        if (mBundle != null) {
            String acc = mBundle.getString("account");
            if (!TextUtils.isEmpty(acc)) {
                // Drops the first six characters of the passed account before showing it;
                // "TYPE:A", the prefix this class adds to the account it reports after login, is
                // six characters long.
                mAccountET.setText(acc.substring(6, acc.length()));
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes every editor action. Next from either field moves focus to the
        // password, Go validates and logs in, and any other action is swallowed without effect.
        switch (actionId) {
        case EditorInfo.IME_ACTION_NEXT:
            mPasswordET.requestFocus();
            break;
        case EditorInfo.IME_ACTION_GO:
            if (checkET()) {
                ixraRoLogin();
            }
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back only dismisses this dialog and leaves the host activity running, while close also
        // finishes the activity.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_back_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cypass", "back");
            dismiss();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_close_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cypass", "close");
            dismiss();
            fragmentHandleAble.finishActivity();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_forget_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cypass", "forget_password");
            // resolveActivity checks whether any installed app can open the URL. If none can, a
            // toast is shown instead of starting the intent, and any exception is logged rather
            // than rethrown.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(Contants.WEB.CNANGYOU_FORGET_PASSWORD);

                intent.setData(content_url);

                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);

                } else {
                    Toast.makeText(mActivity,
                            ResourcesUtil.getString("mgp_sdk_2_0_error_uninstall_browser"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                CYLog.e(e);            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_login_ixraro_login_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cypass", "login");
            if (checkET()) {
                ixraRoLogin();
            }
        }
    }

    /**
     * Sets mAccountStr and mPasswordStr, which ixraRoLogin sends, so this must run before it.
     * The first failing check shows its toast. Empty and too-short input share the same message.
     */
    private boolean checkET() {
        boolean isRight = false;
        // The account is lower-cased and trimmed, but the password is kept exactly as typed, so a
        // trailing space in it reaches checkPass and fails there.
        mAccountStr = mAccountET.getText().toString().toLowerCase().trim();
        mPasswordStr = mPasswordET.getText().toString();

        if (TextUtils.isEmpty(mAccountStr)) {
            Toast.makeText(mActivity,
                    ResourcesUtil.getString("mgp_sdk_2_0_error_login_account"), Toast.LENGTH_SHORT)
                    .show();

        } else if (mAccountStr.length() < ACC_MIN) {
            Toast.makeText(mActivity,
                    ResourcesUtil.getString("mgp_sdk_2_0_error_login_account"), Toast.LENGTH_SHORT)
                    .show();

        } else if (TextUtils.isEmpty(mPasswordStr)) {
            Toast.makeText(mActivity,
                    ResourcesUtil.getString("mgp_sdk_2_0_error_login_Password"), Toast.LENGTH_SHORT)
                    .show();

        } else if (mPasswordStr.length() < PSWD_MIN) {
            Toast.makeText(mActivity,
                    ResourcesUtil.getString("mgp_sdk_2_0_error_login_Password"), Toast.LENGTH_SHORT)
                    .show();

        } else if (!checkPass(mPasswordStr)) {
            Toast.makeText(mActivity,
                    ResourcesUtil.getString("mgp_sdk_2_0_error_login_sign"), Toast.LENGTH_SHORT)
                    .show();

        } else {
            isRight = true;
        }

        return isRight;
    }

    private boolean checkPass(String password) {
        // Matches one or more characters, none of which may be a straight or curly single or
        // double quote, a space, an ASCII comma or a full-width comma. For example, "pa ss" and
        // "a,b" fail and "p@ss" passes. The backslash only escapes the space, so it is not
        // excluded itself.
        Pattern p = Pattern.compile("^[^'“''”''‘''’'\"\\ ,，]+$");
        Matcher m = p.matcher(password);

        return m.matches();
    }

    private void ixraRoLogin() {
        String ip = NetWorkUtils.getLocalIpAddress(getActivity());
        // The request is issued first because the label it returns is what the loading dialog's
        // cancel action passes to cannelRequest; onFinish hides that loading dialog again.
        final String label = CyNetwork.getInstance().requestAccountIxraRoLogin(mAccountStr,
                mPasswordStr, ip, new CyNetwork.OnRequestListener<IxraRoLogin>() {
                    @Override
                    public void onSuccess(IxraRoLogin result) {
                  
                        String uid = result.getUid();
                        String token = result.getToken();
                        String account = result.getCn();
                        String message = getString(
                                ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));

                        // On success the account is reported with a "TYPE:A" prefix, together with
                        // the uid, the token and the tag "c", which the failure path passes as
                        // well.
                        fragmentHandleAble.handleLoginResult(true, message, uid, token, "TYPE:A" + account, "c");
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure the server's message is shown and false is reported with no
                        // uid, token or account.
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        fragmentHandleAble.handleLoginResult(false, message, null, null, null, "c");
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

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
