/*
 * Runs each HTTP request on its own thread through HttpURLConnection and delivers callbacks
 * through a main-looper Handler. get and post build a Request, which copies the shared headers and
 * timeout when it is constructed. When a Context is given, send files the request under it in a
 * weak map, then starts the thread. run posts onStart, performs the exchange, then posts onSuccess
 * or onFailure. Each posted callback checks the cancelled flag again on the main thread.
 */
package com.ixraro.mgp.sdk.mbi.cts.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.mgp.sdk.mbi.cts.library.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步 HTTP 客户端（HttpURLConnection）：每个请求一个后台线程，回调投递到主线程。
 * addHeader 的头对之后的每个请求都有效；只有带 Context 发起的请求会被 cancelRequests(context) 取消
 */
public class AsyncHttpClient {
	/**
	 * Guarded by its own lock because addHeader and a Request constructor may run on different
	 * threads. Putting a repeated name replaces the earlier value.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * Requests grouped per Context, with the keys weakly held. The map is guarded by its own lock,
	 * and a Context's list is removed by cancelRequests.
	 */
	private final Map<Context, List<Request>> mRequestMap = new WeakHashMap<Context, List<Request>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds, used for both connect and read. A Request reads it when constructed, so
	 * setTimeout affects only requests made afterwards.
	 */
	private int mTimeout = 10 * 1000;

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void addHeader(String name, String value) {
		synchronized (mHeaders) {
			mHeaders.put(name, value);
		}
	}

	/**
	 * 取消这个 Context 发起、还没回调的请求；mayInterruptIfRunning 时断开正在进行的连接
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Request> list;
		synchronized (mRequestMap) {
			// The whole list is removed under the lock, so a second call for the same Context
			// cancels nothing. The cancel calls themselves run outside the lock.
			list = mRequestMap.remove(context);
		}
		if (list != null) {
			for (Request request : list) {
				request.cancel(mayInterruptIfRunning);
			}
		}
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// A null Context means this request cannot be cancelled through cancelRequests.
		send(null, new Request("GET", url, null, null, null, responseHandler));
	}

	/**
	 * 有文件时为 multipart/form-data，否则为表单编码
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// params must be non-null here. Without files, the text parameters become the form body.
		if (params.fileParams.isEmpty()) {
			send(null, new Request("POST", url, "application/x-www-form-urlencoded",
					params.getParamString().getBytes(StandardCharsets.UTF_8), null, responseHandler));
		} else {
			send(null, new Request("POST", url, null, null, params, responseHandler));
		}
	}

	public void post(Context context, String url, StringEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// This is the only overload that passes a Context, so only these requests are registered
		// for cancellation.
		send(context, new Request("POST", url, contentType, entity.getContent(), null, responseHandler));
	}

	private void send(Context context, Request request) {
		if (context != null) {
			synchronized (mRequestMap) {
				List<Request> list = mRequestMap.get(context);
				if (list == null) {
					list = new ArrayList<Request>();
					mRequestMap.put(context, list);
				}
				list.add(request);
			}
		}
		// One new thread is started per request, with no pooling or queueing.
		Thread thread = new Thread(request, "cts-http");
		thread.setDaemon(true);
		thread.start();
	}

	private class Request implements Runnable {
		private final String method;
		private final String url;
		private final String contentType;
		private final byte[] body;
		private final RequestParams multipart;
		private final AsyncHttpResponseHandler handler;
		private final Map<String, String> headers;
		private final int timeout = mTimeout;
		/**
		 * volatile because cancel writes it on the caller's thread, while the worker and the
		 * main-thread callbacks read it.
		 */
		private volatile boolean cancelled;
		/**
		 * The worker publishes the connection once it is opened, so cancel can disconnect it from
		 * another thread.
		 */
		private volatile HttpURLConnection connection;

		Request(String method, String url, String contentType, byte[] body, RequestParams multipart,
				AsyncHttpResponseHandler handler) {
			this.method = method;
			this.url = url;
			this.contentType = contentType;
			this.body = body;
			this.multipart = multipart;
			this.handler = handler;
			synchronized (mHeaders) {
				headers = new LinkedHashMap<String, String>(mHeaders);
			}
		}

		void cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			HttpURLConnection conn = connection;
			if (mayInterruptIfRunning && conn != null) {
				// Breaks off the exchange in progress. Whatever run posts afterwards is dropped
				// because cancelled is already true.
				conn.disconnect();
			}
		}

		@Override
		public void run() {
			if (cancelled) {
				// Cancelled before the thread ran, so not even onStart is posted.
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					handler.onStart();
				}
			});
			int status = 0;
			byte[] data = null;
			Throwable error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				connection = conn;
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setRequestMethod(method);
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// A null header value is sent as an empty value.
					conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
				}
				String boundary = "----cts" + System.currentTimeMillis();
				// Multipart overrides contentType. A GET carries neither, so no Content-Type
				// header is set.
				String type = multipart != null ? "multipart/form-data; boundary=" + boundary : contentType;
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				if (body != null || multipart != null) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					if (multipart != null) {
						writeMultipart(out, boundary);
					} else {
						out.write(body);
					}
					out.close();
				}
				status = conn.getResponseCode();
				// Error bodies come from getErrorStream, which may be null, and then data stays
				// null.
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				data = in == null ? null : readAll(in);
				// A non-2xx answer keeps its body. For example, a 404 leads to onFailure(404,
				// null, body, IOException("HTTP 404")).
				if (status < 200 || status >= 300) {
					error = new IOException("HTTP " + status);
				}
			} catch (IOException e) {
				// A connection or I/O failure reports status 0 with no body.
				status = 0;
				data = null;
				error = e;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			final int statusCode = status;
			final byte[] responseBody = data;
			final Throwable throwable = error;
			post(new Runnable() {
				@Override
				public void run() {
					if (throwable == null) {
						handler.onSuccess(statusCode, null, responseBody);
					} else {
						handler.onFailure(statusCode, null, responseBody, throwable);
					}
				}
			});
		}

		/**
		 * 取消后的回调不再送出
		 */
		private void post(final Runnable callback) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked when the callback runs, not when it was posted.
					if (!cancelled) {
						callback.run();
					}
				}
			});
		}

		private void writeMultipart(OutputStream out, String boundary) throws IOException {
			// Text parts are written first, then files, each in insertion order.
			for (Map.Entry<String, String> param : multipart.urlParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param.getValue() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> file : multipart.fileParams.entrySet()) {
				String type = multipart.fileTypes.get(file.getKey());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				// The whole file is read into memory, and readAll closes the stream.
				InputStream in = new FileInputStream(file.getValue());
				out.write(readAll(in));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Reads to the end of the stream into memory, then closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
