/*
 * Warns that the network is not Wi-Fi before downloading, with force taken from the bundle's
 * update level through isForce. Continue records consent with setWillingDownloadWithoutWifi, the
 * flag that the update-now branch checks. It then asks Update to dismiss this fragment by name and
 * show the download one.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixraro.mgp.sdk.update.NoDoubleClickListener;
import com.ixraro.mgp.sdk.update.Update;

// 非 WIFI 网络：继续下载 / 取消（强制更新时取消回到更新提示）
public class CYMGUpdateWifiNoticeDialog extends UpdateDialog {

	public CYMGUpdateWifiNoticeDialog(Activity activity, Bundle bundle) {
		super(activity, isForce(bundle));
		mTitleTv.setText(str("mgp_sdk_update_wifi_title"));
		mMessageTv.setText(str("mgp_sdk_update_wifi_notice"));
		mOkBtn.setText(str("mgp_sdk_update_continue"));
		mOkBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Update.getInstance().setWillingDownloadWithoutWifi(true);
				Update.getInstance().dissmsDialog("CYMGUpdateWifiNoticeDialogFragment");
				Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
			}
		});
		mCancelBtn.setText(str("mgp_sdk_update_cancel"));
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// In forced mode cancel cannot just end the flow, so it returns to the update
				// dialog through Update.
				if (mForce) {
					Update.getInstance().change2UpdateDialog();
				}
			}
		});
	}
}
