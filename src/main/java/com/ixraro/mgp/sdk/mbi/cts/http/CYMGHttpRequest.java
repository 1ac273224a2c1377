/*
 * Wraps the customer-service center's HTTP calls as static methods that each report back through
 * one OnRequestListener. Each method first checks connectivity; when offline it sends nothing and
 * netError posts a localized failure to the main looper. Otherwise it builds its parameters,
 * either as RequestParams or as a JSONObject, and sends them through AsyncHttpUtils. An anonymous
 * handler then turns the response body into the listener's result type. Every onFailure goes
 * through the shared onFailed, which tries to pull a client-facing message out of an error JSON
 * body.
 */
package com.ixraro.mgp.sdk.mbi.cts.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.cts.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.cts.entity.ErrorInfo;
import com.ixraro.mgp.sdk.mbi.cts.entity.OrderInfo;
import com.ixraro.mgp.sdk.mbi.cts.entity.SessionInfo;
import com.ixraro.mgp.sdk.mbi.cts.entity.WorkOrderInfo;
import com.ixraro.mgp.sdk.mbi.cts.library.http.AsyncHttpClient;
import com.ixraro.mgp.sdk.mbi.cts.library.http.AsyncHttpResponseHandler;
import com.ixraro.mgp.sdk.mbi.cts.library.http.RequestParams;
import com.ixraro.mgp.sdk.mbi.cts.library.httpclient.Header;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.util.AppInfoUtils;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.cts.util.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CYMGHttpRequest {
	protected static final int NET_ERROR = 404;

	/**
	 * Creates nothing; it returns the static client field kept by AsyncHttpUtils.
	 */
	public static AsyncHttpClient getAsyncHttpClient() {
		return AsyncHttpUtils.mAsyncHttpClient;
	}

	/**
	 * 客服中心获取订单列表
	 * 
	 * @param context
	 * @param user_id
	 * @param page_no
	 * @param listener
	 */
	public static void ctsGetPayOrderList(final Context context,
			String user_id, int page_no,
			final OnRequestListener<List<OrderInfo>> listener) {
		// When offline, the listener never gets onStart. It only gets onFailed with status 0 and
		// the localized hint, and that call arrives later through the main looper, not before this
		// method returns.
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("page_no", String.valueOf(page_no));
			// Page size is fixed at ten, so page_no counts pages of ten orders. The status filter
			// is sent as the literal comma-separated string, not built from arguments.
			params.put("page_size", "10");
			params.put("status", "1,4,5,6");
			AsyncHttpUtils.get(context,
					HttpContants.getURL(context, HttpContants.CTS_PAYORDER_LIST), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// A null body becomes an empty string, so the isEmpty check below
							// routes it to onFailed instead of throwing. new String uses the
							// platform default charset.
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								// The body must be a top-level JSON array. For example,
								// "[{...},{...}]" yields a list of two OrderInfo, while "[]" still
								// reaches onSuccess with an empty list.
								if (!TextUtils.isEmpty(content)) {
									List<OrderInfo> list = new ArrayList<>();
									JSONArray jsonArray = new JSONArray(content);
									int length = jsonArray.length();
									for (int i = 0; i < length; i++) {
										// Each element is serialized back to a string because
										// json2Entity takes text, not a JSONObject.
										OrderInfo info = OrderInfo
												.json2Entity(jsonArray
														.getJSONObject(i)
														.toString());
										list.add(info);
									}
									listener.onSuccess(statusCode, list);
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Non-success responses share one path, so error bodies are decoded
							// the same way for every request in this class.
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}

					});
		}
	}

	/**
	 * 客服中心获取工单列表
	 * 
	 * @param context
	 * @param game_id
	 * @param player_id
	 * @param page
	 * @param issue_status
	 * @param uin
	 * @param cn
	 * @param game_name
	 * @param listener
	 */
	public static void ctsGetWorkOrderList(final Context context,
			String game_id, String player_id, int page,
			int issue_status, String uin, String cn,String game_name,
			final OnRequestListener<List<WorkOrderInfo>> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			RequestParams params = new RequestParams();
			params.put("game_id", game_id);
			params.put("player_id", player_id);
			// This endpoint names its page size num_per_page and its page number page, unlike
			// page_size/page_no above. The size is again fixed at ten.
			params.put("num_per_page", "10");
			params.put("page", String.valueOf(page));
			// The int status is sent as its decimal string.
			params.put("issue_status", String.valueOf(issue_status));
			params.put("uin", uin);
			params.put("cn", cn);
			params.put("game_name", game_name);
			AsyncHttpUtils.get(context,
					HttpContants.getURL(context, HttpContants.CTS_WORK_ORDER_LIST), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								// Same array-to-list decoding as the order list, with
								// WorkOrderInfo elements; an empty body or a parse error ends in
								// onFailed with the raw body.
								if (!TextUtils.isEmpty(content)) {
									List<WorkOrderInfo> list = new ArrayList<WorkOrderInfo>();
									JSONArray jsonArray = new JSONArray(content);
									int length = jsonArray.length();
									for (int i = 0; i < length; i++) {
										WorkOrderInfo info = WorkOrderInfo
												.json2Entity(jsonArray
														.getJSONObject(i)
														.toString());
										list.add(info);
									}
									listener.onSuccess(statusCode, list);
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}

					});
		}
	}

	/**
	 * 客服中心获取会话记录 （工单详情）
	 * 
	 * @param context
	 * @param issue_id
	 * @param listener
	 */
	public static void ctsGetSessionList(final Context context,
			String issue_id, String player_id, String uin, String cn,
			final OnRequestListener<List<SessionInfo>> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			RequestParams params = new RequestParams();
			// Unlike the two list calls, no paging parameters are sent, so the whole session
			// record for one issue_id comes back in one response.
			params.put("issue_id", issue_id);
			params.put("player_id", player_id);
			params.put("uin", uin);
			params.put("cn", cn);
			AsyncHttpUtils.get(context,
					HttpContants.getURL(context, HttpContants.CTS_SESSION_LIST), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								// Decodes a top-level array into SessionInfo entries, with the
								// same failure rules as the other list calls.
								if (!TextUtils.isEmpty(content)) {
									List<SessionInfo> list = new ArrayList<SessionInfo>();
									JSONArray jsonArray = new JSONArray(content);
									int length = jsonArray.length();
									for (int i = 0; i < length; i++) {
										SessionInfo info = SessionInfo
												.json2Entity(jsonArray
														.getJSONObject(i)
														.toString());
										list.add(info);
									}
									listener.onSuccess(statusCode, list);
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}

					});
		}
	}

	/**
	 * 客服中心提交工单
	 * 
	 * @param context
	 * @param game_id
	 * @param player_id
	 * @param server_id
	 * @param server_name
	 * @param role_id
	 * @param role_name
	 * @param issue_type
	 * @param issue_description
	 * @param phone_num
	 * @param uin
	 * @param cn
	 * @param game_name
	 * @param form_id
	 * @param listener
	 */
	public static void ctsPostWordOrder(final Context context,
			String game_id, String player_id, String server_id,
			String server_name, String role_id, String role_name,
			String issue_type, String issue_description, String phone_num,
			String uin, String cn, String game_name,String form_id,
			final OnRequestListener<String> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			// Channel id and device id are gathered here rather than passed in, and system_type is
			// always the literal "A".
			String channel_id = AppInfoUtils.getChannelId();
			String system_type = "A";
			String equipment_code = SystemUtils.getDeviceId(context);
			JSONObject jsonObject = new JSONObject();
			// The fields go into a JSON body, not query parameters, and AsyncHttpUtils.post
			// receives the JSONObject itself.
			try {
				jsonObject.put("game_id", game_id);
				jsonObject.put("player_id", player_id);
				jsonObject.put("channel_id", channel_id);
				jsonObject.put("server_id", server_id);
				jsonObject.put("server_name", server_name);
				jsonObject.put("role_id", role_id);
				jsonObject.put("role_name", role_name);
				jsonObject.put("issue_type", issue_type);
				jsonObject.put("issue_description", issue_description);
				jsonObject.put("phone_num", phone_num);
				jsonObject.put("equipment_code", equipment_code);
				jsonObject.put("uin", uin);
				jsonObject.put("cn", cn);
				jsonObject.put("game_name", game_name);
				jsonObject.put("form_id", form_id);
				jsonObject.put("system_type", system_type);
			} catch (JSONException e) {
				// A JSONException is only logged. The request still goes out with whatever fields
				// were put before the failure.
				CYLog.e(e);
			}

			AsyncHttpUtils.post(context,
					HttpContants.getURL(context, HttpContants.CTS_WORK_ORDER_IMPORT),
					jsonObject, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								if (!TextUtils.isEmpty(content)) {
									// getString throws when "issue_id" is absent, which the catch
									// turns into onFailed. So success requires both a JSON object
									// body and a non-empty issue_id.
									String issue_id = new JSONObject(content)
											.getString("issue_id");
									if (!TextUtils.isEmpty(issue_id)) {
										// On success the listener receives only the issue_id
										// string, not the whole body.
										listener.onSuccess(statusCode, issue_id);
									} else {
										listener.onFailed(statusCode, content);
									}
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable e) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}
					});
		}
	}

	/**
	 * 客服中心提交工单图片
	 * 
	 * @param context
	 * @param issue_id
	 * @param pics
	 * @param listener
	 */
	public static void ctsPostWordOrderPic(final Context context,
			String issue_id, File pics,
			final OnRequestListener<String> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			// params carries issue_id and the file part. signedParams carries issue_id alone. Both are
			// handed to postFile.
			RequestParams params = new RequestParams();
			params.put("issue_id", issue_id);
			try {
				// The file is added as a part with the given content type; a missing file throws
				// FileNotFoundException here, before anything is sent.
				params.put("pics", pics, "multipart/form-data");
			} catch (FileNotFoundException e) {
				CYLog.e(e);
				// This failure is delivered synchronously, with status 0 and before any onStart.
				// String.valueOf turns a null exception message into "null" rather than passing
				// null.
				listener.onFailed(0, String.valueOf(e.getMessage()));
				// Returning here keeps the upload from running without its file part.
				return;
			}
			
			RequestParams signedParams = new RequestParams();
			signedParams.put("issue_id", issue_id);

			AsyncHttpUtils.postFile(context,
					HttpContants.getURL(context, HttpContants.CTS_WORK_ORDER_PIC_IMPORT),
					params, signedParams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								if (!TextUtils.isEmpty(content)) {
									// Success requires a JSON object whose "message" is exactly
									// "success". Any other value, or a missing key (getString
									// throws), is reported as a failure.
									String message = new JSONObject(content)
											.getString("message");
									if ("success".equals(message)) {
										// The listener gets the whole raw body, not the parsed
										// message.
										listener.onSuccess(statusCode, content);
									} else {
										listener.onFailed(statusCode, content);
									}
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}

					});
		}
	}

	/**
	 * 客服中心工单评价
	 * 
	 * @param context
	 * @param player_id
	 * @param issue_id
	 * @param satisfaction
	 * @param listener
	 */
	public static void ctsPostWordOrderEvaluate(final Context context,
			String player_id, String issue_id, int satisfaction,
			String uin, String cn, final OnRequestListener<String> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("player_id", player_id);
				jsonObject.put("issue_id", issue_id);
				// satisfaction goes into the JSON as a string, not as a number.
				jsonObject.put("satisfaction", String.valueOf(satisfaction));
				jsonObject.put("uin", uin);
				jsonObject.put("cn", cn);
			} catch (JSONException e) {
				CYLog.e(e);
			}

			AsyncHttpUtils.post(context,
					HttpContants.getURL(context, HttpContants.CTS_WORK_ORDER_EVALUATE),
					jsonObject, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							try {
								if (!TextUtils.isEmpty(content)) {
									String message = new JSONObject(content)
											.getString("message");
									// Same "message" equals "success" rule as the picture upload;
									// on success the raw body is passed on.
									if ("success".equals(message)) {
										listener.onSuccess(statusCode, content);
									} else {
										listener.onFailed(statusCode, content);
									}
								} else {
									listener.onFailed(statusCode, content);
								}
							} catch (Exception e) {
								listener.onFailed(statusCode, content);
								CYLog.e(e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable e) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}
					});
		}
	}

	/**
	 * 客服中心 断开IM长连接
	 * 
	 * @param context
	 * @param listener
	 */
	public static void ctsDisconnectIM(final Context context,
			final OnRequestListener<String> listener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			netError(context, listener);
		} else {
			// The URL is used as the constant itself rather than resolved through
			// HttpContants.getURL(context, ...), and no parameters are sent.
			AsyncHttpUtils.get(context,
					HttpContants.CTS_IM_DISCONNECT_URL,
					new RequestParams(), new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = responseBody == null ? "" : new String(responseBody);
							CYLog.d("onSuccess statusCode:" + statusCode
									+ ",content:" + content);
							// No decoding happens here: whatever body arrives, including an empty
							// string, is handed to onSuccess as is.
							listener.onSuccess(statusCode, content);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable e) {
							CYMGHttpRequest.onFailed(statusCode, responseBody == null ? "" : new String(
									responseBody), listener);
						}
					});
		}
	}

	/**
	 * Uses the raw listener type so one helper serves listeners of every result type; onFailed
	 * takes a String whatever T is. Posting to the main looper delivers the failure on the main
	 * thread even when the request method was called from another thread.
	 */
	private static void netError(final Context context,
			@SuppressWarnings("rawtypes") final OnRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Status 0 marks a local failure, so callers can tell it apart from a real HTTP
				// status.
				listener.onFailed(
						0,
						context.getString(ResourcesUtil
								.getString("cymg_cts_common_str_net_error_hint")));
			}
		});
	}

	/**
	 * A non-empty body is read as ErrorInfo and its client message is forwarded. If the body is
	 * not valid error JSON, the catch forwards the raw body instead, and an empty body is
	 * forwarded as an empty message.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void onFailed(int statusCode, String content,
			OnRequestListener listener) {
		try {
			CYLog.d("onFailure statusCode:" + statusCode + ",content:"
					+ content);
			if (!TextUtils.isEmpty(content)) {
				ErrorInfo info = ErrorInfo.json2Entity(content);
				listener.onFailed(statusCode, info.getClient_message());
			} else {
				listener.onFailed(statusCode, content);
			}
		} catch (Exception e) {
			listener.onFailed(statusCode, content);
			CYLog.e(e);
		}
	}

	/**
	 * Callbacks run in this order: onStart when the request starts, then one of onSuccess or
	 * onFailed. Local failures (offline, file not found) skip onStart and report status 0.
	 */
	public interface OnRequestListener<T> {
		public void onStart();

		public void onSuccess(int statusCode, T result);

		public void onFailed(int statusCode, String message);
	}
}
