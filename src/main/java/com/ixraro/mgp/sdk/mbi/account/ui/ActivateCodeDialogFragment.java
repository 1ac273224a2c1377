/*
 * Asks for an activation code after a login the server has flagged, verifies it, and on success
 * hands the login back to the host through fragmentHandleAble.handleLoginResult. Its arguments
 * uid, token, account and appKey come from the host's ACTIVATE_CODE switch. Back dismisses only
 * this dialog, while close or cancel finishes the host activity. The no-code link opens a web page
 * built from the app key and token.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.Contants;
import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.NoDoubleClickListener;

/**
 * 兑换码Fragment
 */
public class ActivateCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	// UI references.
	private EditText mActivateCodeET;
	private ImageButton mBackBtn, mCloseBtn;
	private Button mCommitBtn;
	private String mActivateCodeStr;
	private TextView mNotCodeTv;
	/**
	 * A value of 0 allows a verify request. A successful verification sets it to 1, which blocks
	 * any further submit. A failed request sets it back to 0, and a false answer leaves it
	 * unchanged.
	 */
	private int requstCount = 0;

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
		View mDialogView = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_activate_code"), container, false);
		return mDialogView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mBackBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_activate_code_back_ImageButton"));
		mCloseBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_activate_code_close_ImageButton"));
		mActivateCodeET = (EditText) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_activate_code_EditText"));
		mCommitBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_activate_code_commit_Button"));
		mNotCodeTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_activate_code_notcode_TextView"));

		mBackBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				CYLog.e("activatecode", "activatecode1 " + requstCount);
				if (requstCount == 0) {
					CYLog.e("activatecode", "activatecode2 " + requstCount);
					final String uid = getArguments().getString(
							"uid");
					final String token = getArguments().getString(
							"token");
					final String account = getArguments().getString(
							"account");
					// checkET also stores the trimmed text in mActivateCodeStr, which is the value
					// this request sends.
					if (checkET()) {
						String label = CyNetwork.getInstance().requestUserActivateCodeVerify(uid, mActivateCodeStr, new CyNetwork.OnRequestListener<Boolean>() {
							@Override
							public void onSuccess(Boolean result) {
								CYLog.e("activatecode", "activatecode3 " + requstCount);
								if (result) {
									requstCount = 1;
									String msg = getString(ResourcesUtil.getString("mgp_sdk_2_0_activate_code_str_4"));
									// Reports through the host's login path, which turns it into a
									// switch report when the host was launched with
									// SWITCH_ACCOUNT. The login type comes from the account
									// prefix.
									fragmentHandleAble.handleLoginResult(true, msg, uid, token, account,  setLoginType(account));
								} else
									Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_common_server"), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailed(String msg) {
								requstCount = 0;
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								fragmentHandleAble.dismissLoading();
							}
						});
						// The loading dialog opens after the request has started. Cancelling it
						// cancels the request by its label, and onFinish dismisses it.
						fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {
							@Override
							public void onCancel() {
								CyNetwork.getInstance().cannelRequest(label);
							}
						});
					}
				}
			}
		});
        mNotCodeTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The arguments are read on every click, including back and close, so this requires
		// arguments to be set.
		final String uid = getArguments().getString(
				"uid");
        final String token = getArguments().getString(
                "token");
        final String account = getArguments().getString(
                "account");
		final String appKey = getArguments().getString(
				"appKey");
		if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_activate_code_back_ImageButton")) {
			dismiss();
		} else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_activate_code_close_ImageButton")) {
			fragmentHandleAble.finishActivity();
		} else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_activate_code_notcode_TextView")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The address is the base, then "/" plus the app key, then "/" plus the token. Any
                // failure to start the activity, such as no app handling the URI, is only logged.
                Uri content_url = Uri.parse(Contants.WEB.CNENGYOU_ACTIVATE_CODE + "/" + appKey + "/" + token);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                CYLog.e(e);
            }
		}
	}

    /**
     * 设置登录方式
     */
    private String setLoginType(String account) {
        // Maps the account prefix to a short code, e.g. "TYPE:Wabc" gives "wx" and "TYPE:Aabc"
        // gives "c". An account with no matching prefix gives the string "null", not a null
        // reference.
        String loginType = "null";
        if (account.startsWith("TYPE:E")) {
            loginType = "o"; // 畅游
        } else if (account.startsWith("TYPE:A")) {
            loginType = "c"; // 承欢
        } else if (account.startsWith("TYPE:D")) {
            loginType = "d"; // 导鉴
        } else if (account.startsWith("TYPE:Q")) {
            loginType = "q"; // qq
        } else if (account.startsWith("TYPE:W")) {
            loginType = "wx"; // 微信
        } else if (account.startsWith("TYPE:T")) {
            loginType = "t"; // 体验
        }
        return loginType;
    }

	private boolean checkET() {
		// The text is trimmed first, so input that is only whitespace counts as empty. It then
		// shows a toast and returns false.
		mActivateCodeStr = mActivateCodeET.getText().toString().trim();
		if (TextUtils.isEmpty(mActivateCodeStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_2_0_error_activate_code"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling, such as by the back key or an outside touch, closes the whole host activity,
		// unlike the back button, which only dismisses this dialog.
		fragmentHandleAble.finishActivity();
	}
}
