/*
 * Network error dialog: retry closes it through Update and reopens the update dialog, and the
 * other button dismisses it, finishing the activity as well when mForce is set.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.view.View;

import com.ixraro.mgp.sdk.update.NoDoubleClickListener;
import com.ixraro.mgp.sdk.update.Update;

// 无网络：重试回到更新提示；强制更新时另一按钮退出
public class CYMGUpdateNetErrorDialog extends UpdateDialog {

	public CYMGUpdateNetErrorDialog(Activity activity, boolean force) {
		super(activity, force);
		mTitleTv.setText(str("mgp_sdk_update_net_error_title"));
		mMessageTv.setText(str("mgp_sdk_update_net_error"));
		mOkBtn.setText(str("mgp_sdk_update_retry"));
		mOkBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Update.getInstance().dissmsDialog();
				Update.getInstance().change2UpdateDialog();
			}
		});
		// force only picks the label here; the exit itself is done by the click handler below,
		// which checks mForce.
		mCancelBtn.setText(str(force ? "mgp_sdk_update_exit" : "mgp_sdk_update_cancel"));
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mForce) {
					mActivity.finish();
				}
			}
		});
	}
}
