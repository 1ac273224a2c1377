/*
 * One message of a support conversation parsed from a JSON object string; type, time and des are
 * all required, and a missing key makes json2Entity throw JSONException rather than leave a field
 * null.
 */
package com.ixraro.mgp.sdk.mbi.cts.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *会话记录
 */
public class SessionInfo {
	private String type;// PL 玩家, GM 客服
	private String time;
	private String des;// 内容

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getDes() {
		return des;
	}

	public static SessionInfo json2Entity(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		SessionInfo info = new SessionInfo();
		info.type = jsonObject.getString("type");
		info.time = jsonObject.getString("time");
		info.des = jsonObject.getString("des");
		return info;
	}
}
