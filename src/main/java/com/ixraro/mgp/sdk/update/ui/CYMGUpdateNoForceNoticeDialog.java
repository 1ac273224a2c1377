/*
 * Shows an update notice built from the DownloadAppInfo in the bundle: the title, the description,
 * the formatted package size, an update-now button and, unless forced, a later button. Update-now
 * reads the net type from NetWorkUtils and stores it in the Update singleton's flags. It then
 * dismisses and asks Update for the net-error, Wi-Fi-notice or download dialog fragment, checked
 * in that order.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.NoDoubleClickListener;
import com.ixraro.mgp.sdk.update.Update;

// 非强制更新提示：立即更新 / 以后再说
public class CYMGUpdateNoForceNoticeDialog extends UpdateDialog {

	public CYMGUpdateNoForceNoticeDialog(Activity activity, Bundle bundle) {
		this(activity, bundle, false);
	}

	CYMGUpdateNoForceNoticeDialog(Activity activity, Bundle bundle, boolean force) {
		super(activity, force);
		DownloadAppInfo appInfo = (DownloadAppInfo) bundle.getSerializable("DownloadAppInfo");
		mTitleTv.setText(appInfo.getUpdate_title());
		mMessageTv.setText(appInfo.getUpdate_description() + "\n"
				+ str("mgp_sdk_update_size", Formatter.formatFileSize(activity, bundle.getInt("package_size") * 1024L)));
		mOkBtn.setText(str("mgp_sdk_update_now"));
		mOkBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				String netType = NetWorkUtils.getNetType(mActivity);
				Update update = Update.getInstance();
				// The flags are stored before branching, so the checks below use the network state
				// at the moment of the click.
				update.setNetConnected(!"".equals(netType));
				update.setWifiConnected("WIFI".equals(netType));
				dismiss();
				if (!update.isNetConnected()) {
					update.changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
				} else if (!update.isWifiConnected() && !update.isWillingDownloadWithoutWifi()) {
					update.changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
				} else {
					update.changeDialogFragment("CYMGUpdateDownloadDialogFragment");
				}
			}
		});
		// In forced mode the later button is hidden, and update-now is the only way out.
		if (force) {
			mCancelBtn.setVisibility(View.GONE);
		} else {
			mCancelBtn.setText(str("mgp_sdk_update_later"));
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
