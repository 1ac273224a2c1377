package com.ixraro.mgp.sdk.platform.api;

/**
 * 结果回调，result 为 {"state_code":int,"message":String,"data":...} 的 JSON 文本，在主线程回调
 */
public interface OnResultCallback {

    void onResult(String result);
}
