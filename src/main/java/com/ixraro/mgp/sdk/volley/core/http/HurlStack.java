/*
 * Sends a Request over HttpURLConnection: maps the method code through METHODS, copies the request
 * headers and writes the body for POST and PUT as JSON. It then reads the status, the first value
 * of each response header, and the body or error stream into a NetworkResponse. The finally block
 * disconnects the connection whether this returns or throws.
 */
package com.ixraro.mgp.sdk.volley.core.http;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于 HttpURLConnection 的实现
 */
public class HurlStack implements HttpStack {

	/**
	 * Indexed by the request's method code, so this order must match Request's numbering.
	 */
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

	@Override
	public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException {
		int method = request.getMethod();
		// Rejected before any connection opens; IllegalArgumentException is not an IOException, so
		// BasicNetwork lets it pass and RequestQueue wraps it as a VolleyError.
		if (method < 0 || method >= METHODS.length) {
			throw new IllegalArgumentException("Unknown request method " + method);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			// Replies are not taken from the HTTP cache.
			connection.setUseCaches(false);
			connection.setRequestMethod(METHODS[method]);
			Map<String, String> headers = request.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					// setRequestProperty throws on a null key, so such entries are skipped.
					if (entry.getKey() != null && entry.getValue() != null) {
						connection.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			// 只有 POST、PUT 发送请求体
			byte[] body = request.getBody();
			if ((method == 1 || method == 2) && body != null) {
				connection.setDoOutput(true);
				// Set after the caller's headers, so this Content-Type replaces any the caller
				// supplied.
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int statusCode = connection.getResponseCode();
			// getResponseCode returns -1 when the reply is not valid HTTP; raising IOException
			// here lets BasicNetwork report it as NetworkError.
			if (statusCode == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			// Case-insensitive so that lookups like Date and Content-Type match whatever case the
			// server sends; the null key holding the status line is skipped.
			Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null && !entry.getValue().isEmpty()) {
					responseHeaders.put(entry.getKey(), entry.getValue().get(0));
				}
			}
			// Statuses of 400 and above carry their body on the error stream, and getInputStream
			// would throw for them.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new NetworkResponse(statusCode, read(in), responseHeaders);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getErrorStream can return null when there is no body; the result is then an empty array.
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		}
		return out.toByteArray();
	}
}
