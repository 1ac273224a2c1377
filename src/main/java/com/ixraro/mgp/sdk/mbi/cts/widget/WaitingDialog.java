/*
 * Progress dialog that closes itself after a countdown, and that routes a back press to closing
 * the host activity or popping its fragment back stack. Each show starts a new Timer that ticks
 * once per second with no initial delay. When the count reaches zero, the Timer posts to the main
 * thread, notifies the listener, and dismisses. dismiss and cancel stop the timer, and the static
 * helpers wrap show and dismiss with null checks.
 */
package com.ixraro.mgp.sdk.mbi.cts.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待对话框，超时后自动关闭
 */
public class WaitingDialog extends ProgressDialog {
	private Context mContext;
	private Timer mTimer;
	/**
	 * Countdown length in seconds; with the default of 12, the timeout fires on the tick about 12
	 * s after show.
	 */
	private int mTimeOut = 12;
	private DismissListener mListener;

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

	private void init() {
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		dismiss();
		// Requires that the dialog was constructed with an Activity context, since the context is
		// cast here without a check.
		Activity activity = (Activity) mContext;
		if (activity instanceof FragmentActivity) {
			FragmentActivity a = (FragmentActivity) activity;
			FragmentManager fm = a.getSupportFragmentManager();
			// With an empty fragment back stack, back finishes the whole activity; otherwise only
			// the top back-stack entry is popped.
			if (fm.getBackStackEntryCount() == 0) {
				a.finish();
			} else {
				fm.popBackStack();
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * 显示等待界面
	 * 
	 * @param dialog
	 *            等待界面
	 */
	public static void showWaitingDialog(WaitingDialog dialog) {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 关闭等待界面
	 * 
	 * @param dialog
	 *            等待界面
	 */
	public static void DismissWaitingDialog(WaitingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 销毁等待界面
	 * 
	 * @param dialog
	 *            等待界面
	 */
	public static void DestroyWaitingDialog(WaitingDialog dialog) {
		DismissWaitingDialog(dialog);
	}

	public void show(String message, DismissListener listener) {
		setMessage(message);
		mListener = listener;
		show();
	}

	@Override
	public void show() {
		try {
			super.show();
			// Cancels any earlier timer, so repeated show calls do not leave two countdowns
			// running.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				// Per-task counter copied from mTimeOut when the timer is scheduled, so a later
				// setDismissListener call affects only the next show.
				private int mRemaining = mTimeOut;

				@Override
				public void run() {
					// Post-decrement: with mTimeOut 12, the checks see 12, 11, … 0, so the 13th
					// tick, at about 12 s, fires. Later ticks see negative values and do not
					// match.
					if (mRemaining-- == 0) {

						// TimerTask runs on a background thread, so the listener call and dismiss
						// are posted to the main looper.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										if (mListener != null){
											mListener.onTimeOutDismiss();
										}
										dismiss();
									}
								});
					}
				}
			}, 0, 1000);
		} catch (Exception e) {
			CYLog.e(e);
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
			if (mTimer != null) {
				mTimer.cancel();
			}
		} catch (Exception e) {
			CYLog.e(e);
		}
	}

	@Override
	public void cancel() {
		try {
			super.cancel();
			if (mTimer != null) {
				mTimer.cancel();
			}
		} catch (Exception e) {
			CYLog.e(e);
		}
	}

	/**
	 * 超时（秒）后关闭并通知 listener
	 */
	public void setDismissListener(int timeOut, MyDialogDismissListener listener) {
		// Takes effect at the next show, because a running countdown has already copied mTimeOut.
		mTimeOut = timeOut;
		mListener = listener;
	}

	public interface DismissListener {
		void onTimeOutDismiss();
	}

	public interface MyDialogDismissListener extends DismissListener {
	}
}
