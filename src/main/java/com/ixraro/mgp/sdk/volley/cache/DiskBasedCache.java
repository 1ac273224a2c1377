/*
 * Clears a cache directory by deleting the files directly inside it.
 */
package com.ixraro.mgp.sdk.volley.cache;

import java.io.File;

/**
 * 磁盘缓存目录，clear 删除目录下的文件
 */
public class DiskBasedCache implements Cache {

	private final File root;

	public DiskBasedCache(File root) {
		this.root = root;
	}

	@Override
	public synchronized void clear() {
		File[] files = root.listFiles();
		// listFiles gives null when root is missing or not a directory, and clear then does
		// nothing.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
