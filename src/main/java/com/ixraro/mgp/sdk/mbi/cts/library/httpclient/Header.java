package com.ixraro.mgp.sdk.mbi.cts.library.httpclient;

/**
 * 响应头（回调里的类型；这里的客户端传 null）
 */
public interface Header {
}
