/*
 * Loads images by URL: get first reports the memory-cache hit, or null, to the listener. On a miss
 * it queues an ImageRequest at full size, whose bitmap is stored in the LruCache before it reaches
 * the listener. getImageListener adapts these callbacks to an ImageView.
 */
package com.ixraro.mgp.sdk.volley.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.request.ImageRequest;

/**
 * 图片加载：先查内存缓存，未命中时在请求队列中下载
 */
public class ImageLoader {

	public interface ImageListener extends Response.ErrorListener {
		/**
		 * bitmap 为 null 表示开始加载
		 */
		public void onResponse(Bitmap bitmap);
	}

	private final LruCache<String, Bitmap> cache;

	public ImageLoader(LruCache<String, Bitmap> cache) {
		this.cache = cache;
	}

	/**
	 * 资源 id 为 0 时不设置对应图片
	 */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	/**
	 * 空地址不发请求；须在主线程调用
	 */
	public void get(final String url, final ImageListener listener) {
		Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
		// Called before any request, so a view shows the cached bitmap at once or its default
		// image while loading.
		listener.onResponse(cached);
		if (cached != null || TextUtils.isEmpty(url)) {
			return;
		}
		// The URL serves as label as well; limits of 0 and 0 keep the full size.
		ImageRequest request = new ImageRequest(0, url, url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// Stored under the key that get looks up, so a later get for this URL skips the
				// network.
				cache.put(url, bitmap);
				listener.onResponse(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, listener);
		// The queue is looked up on each call rather than kept in a field.
		Volley.getRequestQueue().add(request);
	}
}
