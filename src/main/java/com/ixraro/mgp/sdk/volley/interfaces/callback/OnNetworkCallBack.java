package com.ixraro.mgp.sdk.volley.interfaces.callback;

public abstract class OnNetworkCallBack<T> {
	/**
	 * 结果处理
	 * 返回一个结果
	 * @param label 请求标签
	 * @param T 一个结果
	 */
	public abstract void onHandleResult(Object label,T T);
	
	/**
	 * 结果错误处理
	 * @param label 请求标签
	 * @param statusCode 状态码
	 * @param errorMsg 错误信息
	 */
	public abstract void onHandleError(Object label,int statusCode,String errorMsg);
	
	/**
	 * 结果处理停止
	 * @param label 请求标签
	 */
	public abstract void onHandleFinish(Object label);
	
	
	/**
	 * 结果解析，默认直接返回原始字符串，需要其他类型时可重写此方法
	 */
	public T onResultParser(Object label,String result)throws Exception{
		// Unchecked cast: if T is not String, the ClassCastException appears where the result is
		// used, so such subclasses must override.
		return (T)result;
	}
}
