/*
 * Bitmap helpers: decode a stream at a reduced sample size, shrink a Bitmap by its JPEG size, and
 * write a Bitmap to a JPEG file. Errors are logged through CYLog rather than thrown.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、压缩与保存
 */
public class PictureUtils {

	/**
	 * 按 2 的倍数降采样，结果宽高仍不小于 reqWidth x reqHeight；读不出时为 null
	 */
	public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass only fills outWidth and outHeight. The bytes were buffered so they
			// can be decoded twice.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int inSampleSize = 1;
			// Example: 4000x3000 with 1000x750 requested gives 2, then 4 (exactly 1000x750), and
			// stops before 8.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			CYLog.e(e);
			return null;
		}
	}

	/**
	 * 按 JPEG 大小缩放到约 maxSize KB 以内
	 */
	public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double size = baos.size() / 1024.0;
		if (size <= maxSize) {
			return bitmap;
		}
		// JPEG size grows roughly with pixel area, so each side is divided by the square root of
		// the ratio. For example, 400 KB with a maximum of 100 gives scale 2, so 1000x800 becomes
		// 500x400.
		double scale = Math.sqrt(size / maxSize);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / scale)),
				Math.max(1, (int) (bitmap.getHeight() / scale)), true);
	}

	public static File saveBitmap2file(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			CYLog.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					CYLog.e(e);
				}
			}
		}
		// The File is returned even when writing failed.
		return file;
	}
}
