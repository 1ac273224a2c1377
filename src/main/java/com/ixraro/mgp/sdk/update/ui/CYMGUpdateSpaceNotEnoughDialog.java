/*
 * Tells the user there is not enough storage for the update, with a single button. The button only
 * dismisses, or in forced mode also finishes the host activity; its label switches to exit in that
 * case.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.view.View;

// 存储空间不足：关闭；强制更新时退出
public class CYMGUpdateSpaceNotEnoughDialog extends UpdateDialog {

	public CYMGUpdateSpaceNotEnoughDialog(Activity activity, boolean force) {
		super(activity, force);
		mTitleTv.setText(str("mgp_sdk_update_space_title"));
		mMessageTv.setText(str("mgp_sdk_update_space_not_enough"));
		mCancelBtn.setVisibility(View.GONE);
		mOkBtn.setText(str(force ? "mgp_sdk_update_exit" : "mgp_sdk_update_ok"));
		mOkBtn.setOnClickListener(new View.OnClickListener() {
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
