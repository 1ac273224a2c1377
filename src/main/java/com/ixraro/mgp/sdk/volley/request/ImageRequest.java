/*
 * Downloads image bytes through the Network and decodes them with the given Bitmap.Config. It then
 * shrinks the bitmap to fit the limits, keeping its aspect ratio. The listener receives the bitmap
 * and the error listener any failure, both on the main thread.
 */
package com.ixraro.mgp.sdk.volley.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.error.VolleyError;

/**
 * 图片请求：解码应答字节，按比例缩小到 maxWidth×maxHeight 以内（0 表示不限），scaleType 不影响缩放
 */
public class ImageRequest extends Request<Bitmap> {

	private final Response.Listener<Bitmap> listener;
	private final Response.ErrorListener errorListener;
	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config config;

	public ImageRequest(int method, String url, Object label, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
		super(method, url, label);
		this.listener = listener;
		this.errorListener = errorListener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.config = config;
	}

	@Override
	public Response<Bitmap> perform(Network network) throws VolleyError {
		NetworkResponse response = network.performRequest(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
		// decodeByteArray returns null for bytes that are not a decodable image, including an
		// empty body.
		if (bitmap == null) {
			throw new ParseError(response);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = 1f;
		// Width is checked first, then height against the already scaled height. A 400×300 image
		// with limits 200×50 first scales by 0.5, then 150 > 50 makes the scale 50/300, giving
		// 66×50.
		if (maxWidth > 0 && width > maxWidth) {
			scale = (float) maxWidth / width;
		}
		if (maxHeight > 0 && height * scale > maxHeight) {
			scale = (float) maxHeight / height;
		}
		// Only shrinks: an image already within the limits keeps its size, and each side stays at
		// least 1 pixel.
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
		}
		return Response.success(bitmap, null);
	}

	@Override
	public void deliverResponse(Bitmap result) {
		listener.onResponse(result);
	}

	@Override
	public void deliverError(VolleyError error) {
		errorListener.onErrorResponse(error);
	}
}
