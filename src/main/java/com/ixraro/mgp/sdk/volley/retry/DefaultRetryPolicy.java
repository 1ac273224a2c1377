/*
 * Fixed values for BasicNetwork's retry loop: the starting timeout, the retries allowed after the
 * first try, and the growth factor.
 */
package com.ixraro.mgp.sdk.volley.retry;

/**
 * 每次重试的超时为上次超时乘以 (1 + backoffMultiplier)
 */
public class DefaultRetryPolicy implements RetryPolicy {

	private final int initialTimeoutMs;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.initialTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		// With (2500, 2, 1f), a request that keeps timing out tries at 2500, 5000 and 10000 ms.
		this.backoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getInitialTimeoutMs() {
		return initialTimeoutMs;
	}

	@Override
	public int getMaxNumRetries() {
		return maxNumRetries;
	}

	@Override
	public float getBackoffMultiplier() {
		return backoffMultiplier;
	}
}
