/*
 * Notice dialog that reuses the non-forced notice, passing true to its three-argument constructor.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.os.Bundle;

// 强制更新提示：只有“立即更新”，不可取消
public class CYMGUpdateForceNoticeDialog extends CYMGUpdateNoForceNoticeDialog {

	public CYMGUpdateForceNoticeDialog(Activity activity, Bundle bundle) {
		super(activity, bundle, true);
	}
}
