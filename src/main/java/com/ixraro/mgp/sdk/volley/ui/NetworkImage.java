/*
 * Builds one ImageLoader over a memory cache sized in kilobytes.
 */
package com.ixraro.mgp.sdk.volley.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 持有图片内存缓存与 ImageLoader；请求队列在加载时才取，因此可在队列创建前构造
 */
public class NetworkImage {

	private final ImageLoader imageLoader;

	public NetworkImage(Context context) {
		// 缓存上限为最大内存的 1/8，按 KB 计
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in KB to match the limit: a 100×100 ARGB_8888 bitmap takes 40000 bytes
				// and counts as 39.
				return bitmap.getByteCount() / 1024;
			}
		};
		imageLoader = new ImageLoader(cache);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
