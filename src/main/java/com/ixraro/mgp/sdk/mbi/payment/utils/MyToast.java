/*
 * Keeps at most one Toast in a static field. Every show cancels the current one first, and
 * cancelToast clears the field.
 */
package com.ixraro.mgp.sdk.mbi.payment.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：新的提示替换还在显示的上一条
 */
public class MyToast {
	private static Toast mToast;

	public static void showToast(Context context, String text) {
		cancelToast();
		// Uses the application context so the static field does not hold on to an Activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showToast(Context context, String text, int duration) {
		cancelToast();
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	public static void showToast(Context context, int resId) {
		// Resolves the string resource first, then shows it with the short duration.
		showToast(context, context.getString(resId));
	}

	public static void showTextToast(Context context, String text) {
		showToast(context, text);
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
