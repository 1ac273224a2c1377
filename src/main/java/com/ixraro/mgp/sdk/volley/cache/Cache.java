/*
 * Cache contract offering only clear; Entry carries no data.
 */
package com.ixraro.mgp.sdk.volley.cache;

/**
 * 应答缓存；请求不从缓存读取，只提供清除
 */
public interface Cache {

	public static class Entry {
	}

	public void clear();
}
