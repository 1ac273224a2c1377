/*
 * Text encoded once, at construction, with the named charset. getContent returns that same byte
 * array.
 */
package com.ixraro.mgp.sdk.mbi.cts.library.httpclient.entity;

import java.nio.charset.Charset;

/**
 * 文本请求体
 */
public class StringEntity {
	private final byte[] content;

	public StringEntity(String content, String charset) {
		this.content = content.getBytes(Charset.forName(charset));
	}

	public byte[] getContent() {
		return content;
	}
}
