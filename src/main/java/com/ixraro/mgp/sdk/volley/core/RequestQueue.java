/*
 * Runs requests on a fixed pool of four worker threads and posts each outcome back to the main
 * thread. add records the request in currentRequests and submits it. process calls perform with
 * the shared Network and wraps any exception as an error Response. It then, on the main thread,
 * removes the request and delivers success or error unless it was canceled. start must run before
 * add, since executor is created there; cancelAll marks matching requests that are still in the
 * set.
 */
package com.ixraro.mgp.sdk.volley.core;

import android.os.Handler;
import android.os.Looper;

import com.ixraro.mgp.sdk.volley.cache.Cache;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.request.Request;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求在工作线程上执行，结果投递到主线程；已取消的请求不分发任何结果
 */
public class RequestQueue {

	private static final int THREAD_POOL_SIZE = 4;

	public interface RequestFilter {
		public boolean apply(Request<?> request);
	}

	private final Cache cache;
	private final Network network;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Requests added and not yet finished; guarded by its own lock because add, finish and
	 * cancelAll run on different threads.
	 */
	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
	private ExecutorService executor;

	public RequestQueue(Cache cache, Network network) {
		this.cache = cache;
		this.network = network;
	}

	/**
	 * A second call keeps the existing pool.
	 */
	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}
	}

	public Cache getCache() {
		return cache;
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				process(request);
			}
		});
		return request;
	}

	private <T> void process(final Request<T> request) {
		// Canceled before a worker picked it up: dropped without touching the network or
		// delivering anything.
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			response = request.perform(network);
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (Exception e) {
			// Unchecked exceptions, for example from parsing, also become a VolleyError, so they
			// still reach deliverError.
			response = Response.error(new VolleyError(e));
		}
		final Response<T> result = response;
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				// Checked again because cancel may have come while perform ran; finish comes
				// first, so a canceled request still leaves the set.
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.deliverResponse(result.result);
				} else {
					request.deliverError(result.error);
				}
			}
		});
	}

	private void finish(Request<?> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}
	}

	public void cancelAll(RequestFilter filter) {
		synchronized (currentRequests) {
			// Iterating under the lock keeps add and finish from changing the set mid-loop.
			for (Request<?> request : currentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * 取消 tag 相同（引用相等）的请求；tag 为 null 时不取消任何请求
	 */
	public void cancelAll(final Object tag) {
		if (tag == null) {
			return;
		}
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Identity comparison: an equal but distinct tag object does not match.
				return request.getTag() == tag;
			}
		});
	}
}
