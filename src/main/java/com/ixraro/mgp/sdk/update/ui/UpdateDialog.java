/*
 * Base for the update dialogs: builds a titleless dialog from the mgp_sdk_update_dialog layout and
 * resolves the layout and view ids by name through ResourcesUtil. It exposes the views to
 * subclasses, which set texts and click handlers in their constructors after this one returns.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

// 六个升级对话框共用的布局：标题、内容、进度条（默认隐藏）、确定和取消按钮
abstract class UpdateDialog extends Dialog {

	/**
	 * Host activity, used for strings and, in subclasses, for finish and network checks.
	 */
	protected Activity mActivity;
	protected boolean mForce;
	protected TextView mTitleTv;
	protected TextView mMessageTv;
	protected ProgressBar mProgressBar;
	protected Button mOkBtn;
	protected Button mCancelBtn;

	UpdateDialog(Activity activity, boolean force) {
		super(activity);
		mActivity = activity;
		mForce = force;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, and the findViewById calls below
		// only work after the layout is set.
		setContentView(ResourcesUtil.getLayout("mgp_sdk_update_dialog"));
		// 强制更新时不能用返回键或点外部关闭
		setCancelable(!force);
		mTitleTv = (TextView) findViewById(ResourcesUtil.getId("mgp_sdk_update_title"));
		mMessageTv = (TextView) findViewById(ResourcesUtil.getId("mgp_sdk_update_message"));
		mProgressBar = (ProgressBar) findViewById(ResourcesUtil.getId("mgp_sdk_update_progress"));
		mOkBtn = (Button) findViewById(ResourcesUtil.getId("mgp_sdk_update_ok"));
		mCancelBtn = (Button) findViewById(ResourcesUtil.getId("mgp_sdk_update_cancel"));
	}

	static boolean isForce(Bundle bundle) {
		// Update level 2 marks a forced update; a bundle without a DownloadAppInfo entry throws
		// NullPointerException here.
		return ((DownloadAppInfo) bundle.getSerializable("DownloadAppInfo")).getUpdate_level() == 2;
	}

	protected String str(String name, Object... args) {
		// Looks up the string id by name, then lets Context.getString format it with args.
		return mActivity.getString(ResourcesUtil.getString(name), args);
	}
}
