/*
 * Callback pair: getBitmapStart when getting an image begins, and getBitmapEnd with its path and
 * Bitmap.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui.listener;

import android.graphics.Bitmap;

/**
 * Activity 取得图片后回调反馈界面
 */
public interface CYMGCtsActivityBitmapListener {
	void getBitmapStart();

	void getBitmapEnd(String path, Bitmap bitmap);
}
