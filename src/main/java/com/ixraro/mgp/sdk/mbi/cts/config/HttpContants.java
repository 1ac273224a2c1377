/*
 * Holds the gateway request paths and the IM chat addresses. It also builds full request URLs by
 * putting a base address, chosen from the channel ID and the debug mode, in front of a path. Each
 * path starts with "/" and each base has no trailing slash, so getURL only has to join them. The
 * fields are public static and not final, so any code can reassign them.
 */
package com.ixraro.mgp.sdk.mbi.cts.config;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.cts.util.AppInfoUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * sdk 请求接口地址类
 */
public class HttpContants {
	// 客户服务系统提供的接口
	public static String CTS_PAYORDER_LIST = "/gateway/cyou/order/query.json";// 获取充值订单列表串
	public static String CTS_WORK_ORDER_LIST = "/gateway/cyou/customers/getIssueList.json";// 获取工单列表
	public static String CTS_SESSION_LIST = "/gateway/cyou/customers/getIssueContent.json";// 获取回话详情
	public static String CTS_WORK_ORDER_IMPORT = "/gateway/cyou/customers/submitParams.json";// 录入工单信息
	public static String CTS_WORK_ORDER_PIC_IMPORT = "/gateway/cyou/customers/submitPictures.json";// 录入工单
																				// 图片信息
	public static String CTS_WORK_ORDER_EVALUATE = "/gateway/cyou/customers/evaluateIssue.json";// 工单结果评估

	// IM消息服务的接口
	public static String CTS_IM_URL = "http://im.example/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=11&skillId=2&enterurl=skd";// 调用IM系统地址
	public static String CTS_IM_DISCONNECT_URL = "http://im.example/live800/ChaterServer?cmd=202&visitorIDInSession=YOUR_COMPANY_IDchater";// 关闭IM会话地址

	/**
	 * The channel ID is compared with two resource strings; a match picks that channel's gateway
	 * set, and any other channel uses the default set. Modes 0 and 2 give the same host, and mode
	 * 1 gives a test host. Any other mode leaves ip as "", so getURL then returns the bare path.
	 */
	public static String getIP(Context context) {
		String ip = "";
		final int modeProduct = 0;
		final int modeQA = 1;
		final int modeDaily = 2;
		// 按渠道选择网关域名
		if(AppInfoUtils.getChannelId().equals(ResourcesUtil.getString("cymg_channel_efun"))){
			switch (AppInfoUtils.getDebugMode()) {
			case modeProduct:
				ip = "http://gateway-tw.example";
				break;
			case modeQA:
				ip = "http://203.0.113.10";
				break;
			case modeDaily:
				ip = "http://gateway-tw.example";
				break;
			default:
				break;
			}
		}else if(AppInfoUtils.getChannelId().equals(ResourcesUtil.getString("cymg_channel_googleplay"))){
			switch (AppInfoUtils.getDebugMode()) {
			case modeProduct:
				ip = "http://gateway-hk.example";
				break;
			case modeQA:
				ip = "http://203.0.113.10";
				break;
			case modeDaily:
				ip = "http://gateway-hk.example";
				break;
			default:
				break;
			}
		}else{
			switch (AppInfoUtils.getDebugMode()) {
			case modeProduct:
				ip = "http://gateway.example";
				break;
			case modeQA:
				ip = "http://test-gateway.example";
				break;
			case modeDaily:
				ip = "http://gateway.example";
				break;
			default:
				break;
			}
		}
		return ip;
	}
	
	/**
	 * Example: with debug mode 1 on an unmatched channel and CTS_SESSION_LIST, the result is the
	 * test-gateway host followed by "/gateway/cyou/customers/getIssueContent.json".
	 */
	public static String getURL(Context context,String url){
		return getIP(context) + url;
	}

}
