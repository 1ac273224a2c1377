/*
 * Values BasicNetwork uses to size timeouts and bound retries.
 */
package com.ixraro.mgp.sdk.volley.retry;

/**
 * 超时与重试策略
 */
public interface RetryPolicy {

	public int getInitialTimeoutMs();

	public int getMaxNumRetries();

	public float getBackoffMultiplier();
}
