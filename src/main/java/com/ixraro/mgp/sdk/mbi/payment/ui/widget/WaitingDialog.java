/*
 * Shows a progress dialog that cannot be closed by touching outside it and that tells an optional
 * listener when it is cancelled.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitingDialog extends ProgressDialog {
	
	private Context mContext;
	
	public WaitingDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public WaitingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	/**
	 * 
	 * @param onDismissListener 框消失时，添加框消失监听事件
	 */
	public void  show(OnWatingListener onDismissListener) {
		this.onWatingListener = onDismissListener;
		super.show();
	}
	
	private void init() {
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		if (onWatingListener != null) {
			onWatingListener.onCancel();
		}
	}

	private OnWatingListener onWatingListener;
	/**
	 * 用于监听Dialog关闭
	 */
	public static interface OnWatingListener {
		void onCancel();
	}

}
