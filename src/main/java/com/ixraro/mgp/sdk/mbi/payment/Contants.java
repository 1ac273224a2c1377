/*
 * Holds payment-way codes, environment mode flags, and parameter and header names, and builds
 * service URLs by joining an environment-specific host with a fixed path. NOTIFY composes its
 * endpoints from three host families: gateway, servicebilling and vouchers. URL.getURL puts the
 * gateway host in front of any path, usually one of its own path fields. Every host selector maps
 * MODE_RELEASE, MODE_DEBUG and MODE_PRODUCE to separate hosts, and falls back to the MODE_RELEASE
 * host for any other value.
 */
package com.ixraro.mgp.sdk.mbi.payment;

public class Contants {
	/**
	 * Codes identifying payment ways, one distinct code per constant from p00001 to p00009.
	 */
	public static final String PAY_WAY_MO9 = "p00006";
	public static final String PAY_WAY_UPPAY = "p00003";
	public static final String PAY_WAY_WEIXIN = "p00004";
	public static final String PAY_WAY_TENPAY = "p00005";
	public static final String PAY_WAY_PHONECARD = "p00007";
	public static final String PAY_WAY_GAMECARD = "p00008";
	public static final String PAY_WAY_BANK_CARD = "p00002";
	public static final String PAY_WAY_AILPAY = "p00001";
	public static final String PAY_WAY_QQ = "p00009";
	
	public static final String ACC_TYPE_CHENGYOU = "TYPE:E";
	
	/**
	 * Environment selector passed as env or debugEnv to the URL builders; values other than 0, 1
	 * and 2 resolve to the release hosts.
	 */
	public static final int MODE_RELEASE = 0;
	public static final int MODE_DEBUG = 1;
	public static final int MODE_PRODUCE = 2;
	
	public static class NOTIFY {
		/**
		 * Gateway host for the environment, with no trailing slash, so paths that start with a
		 * slash join with exactly one separator.
		 */
		private static String getURL(int debugEnv) {
			 switch (debugEnv) {
		        case MODE_RELEASE:	    			// 正式环境
		        	return "http://gateway.paysdk.example";
		        case MODE_DEBUG:	    			// 测试环境
		        	return "http://tgateway.paysdk.example";
		        case MODE_PRODUCE:	    			// 预发环境
		            return "http://ygateway.paysdk.example";
			 }
			 return "http://gateway.paysdk.example";
		}
		/**
		 * Vouchers host for the environment; only the two voucher endpoints below use it.
		 */
		private static String getVouchersURL(int debugEnv) {
			 switch (debugEnv) {
		        case MODE_RELEASE:	    			// 正式环境
		        	return "http://vouchers.paysdk.example";
		        case MODE_DEBUG:	    			// 测试环境
		        	return "http://tvouchers.paysdk.example";
		        case MODE_PRODUCE:	    			// 预发环境
				 	return "http://yvouchers.paysdk.example";
			 }
			 return "http://vouchers.paysdk.example";
		}
		
		/**
		 * Servicebilling host used as the base for the server-side notify and return URLs below.
		 */
		private static String getNotifyIP(int debugEnv){
			 switch (debugEnv) {
		        case MODE_RELEASE:	    			// 正式环境
		        	return "http://servicebilling.paysdk.example";
		        case MODE_DEBUG:	    			// 测试环境
		        	return "http://tservicebilling.paysdk.example";
		        case MODE_PRODUCE:	    			// 预发环境
		            return "http://yservicebilling.paysdk.example";
			 }
			 return "http://servicebilling.paysdk.example";
		}

		/**虚拟券数量接口*/
		public static String getVoubcherCount(int env){
			// Example: env MODE_DEBUG gives the test vouchers host followed by /consume/count.
			return getVouchersURL(env) + "/consume/count";
		}
		/**虚拟券列表数据接口*/
		public static String getVoubcherList(int env){
			return getVouchersURL(env) + "/consume/list";
		}
		/**一卡充支付成功*/
		public static String getOneCardPayNotifyUrl(int env) {
			// Notify and return endpoints sit under /service/ on the servicebilling host, while
			// the callback and servlet pages further down sit under /pay/ on the gateway host.
			return getNotifyIP(env) + "/service/sdkOneCardPayCallBackAction";
		}
		/**财付通支付交易成功*/
		public static String getTenpayNotifyUrl(int env){
			return getNotifyIP(env) + "/service/SdkTenpayNotifyServlet";
		}
		/**微信支付返回*/
		public static String getWeixinPayReturnUrl(int env){
			return getNotifyIP(env) + "/service/sdkWeChatPaylist";
		}
		/**微信客户端（APP形式）支付返回*/
		public static String getWeixinPayAppUrl(int env){
			return getNotifyIP(env) + "/service/sdkWechatAppPaylist";
		}
		/**财付通回调页面*/
		public static String getTenpayCallBackUrl(int env){
			// Same gateway host as URL.getURL for the same env, so these pages and the gateway
			// requests always point at one environment.
			return getURL(env) + "/pay/tenpay/callback_url.jsp";
		}
		/**摩9回调页面*/
		public static String getMo9ReturnUrl(int env) {
			return getURL(env) + "/pay/mo9/callback_url.jsp";
		}
		/**微信获取token页面*/
		public static String getWeixinPayTokenUrl(int env) {
			return getURL(env) + "/pay/WeChatPayServlet";
		}
		/**微信签名*/
		public static String getWeixinPaySignUrl(int env) {
			return getURL(env) + "/pay/WeChatSignServlet";
		}
		
		/** 腾钱支付返回*/
		public static String getTQPayAppUrl(int env){
			return getNotifyIP(env) + "/service/sdkQpayPaylist";
		}
		
	}
	
	/**
	 * 网关请求路径
	 *
	 */
	public static class URL {
		/**
		 * Appends path exactly as given, so callers pass a path that starts with a slash. Example:
		 * getURL(MODE_PRODUCE, PAYWAYLIST) yields the pre-release gateway host followed by
		 * /gateway/cyou/payment/query.json.
		 */
		public static String getURL(int debugEnv, String path) {
			 switch (debugEnv) {
		        case MODE_RELEASE:	    			// 正式环境
		        	return "http://gateway.paysdk.example" + path;
		        case MODE_DEBUG:	    			// 测试环境
		        	return "http://tgateway.paysdk.example" + path;
		        case MODE_PRODUCE:	    			// 预发环境
		            return "http://ygateway.paysdk.example" + path;
			 }
			 return "http://gateway.paysdk.example" + path;
		}
		
		/**支付方式列表*/
		public static String PAYWAYLIST = "/gateway/cyou/payment/query.json";
		/**
		 * Paths under /gateway/cyou/ end in .json, while the /pay/ paths name servlets, actions or
		 * JSP pages.
		 */
		public static String MDO = "/gateway/cyou/mdo/msgcontent/msgquery.json";
		public static String MO9_PAY = "/pay/GetTargetUrlServlet";
		public static String UPPAY_TN = "/gateway/cyou/order/upmp/tn.json";
		public static String YEE_PAY = "/pay/sdkYeePayAction";
		public static String TENPAY = "/pay/tenpay/payRequest.jsp";
		public static String WEIXIN_POST_ORDER = "/gateway/cyou/order/createOrderForWechat.json";
		public static String WEIXIN_SIGN = "/gateway/cyou/order/getWechatPaySign.json";
		public static String ONE_CARD_PAY = "/pay/sdkOneCardPayAction";
		
		public static String JUN_PAY = "/pay/SdkHeepayServlet";
		/**验证券列表*/
		public static String VOUCHER_VALIDATE = "/gateway/cyou/order/vouchers/validate.json";
		/**解锁券列表*/
		public static String VOUCHER_UNLOCK = "/gateway/cyou/order/vouchers/unlock.json";
		/**腾钱支付*/
		public static String TQPAY = "/gateway/cyou/order/createOrderForQpay.json";
		/**支付宝（含银行卡）订单信息*/
		public static String ALIPAY_ORDER = "/gateway/cyou/order/alipay/orderInfo.json";
	}
	
	/**
	 * Key names for request parameters and HTTP headers, kept in one place so that senders and
	 * readers spell them the same way.
	 */
	public static class Params {
		public static final String ACCOUNT = "account";
		public static final String UID = "uid";
		public static final String APPKEY = "appkey";
		public static final String APPSECRET = "appsecret";
		public static final String TOKEN = "token";
		/**
		 * GOODSTYPE has the same value, type, so both constants address the same parameter.
		 */
		public static final String TYPE = "type";
		public static final String ORDER_AMOUNT = "order_amount";			//充值金额
		public static final String GOODS_PRICE = "goods_price";			//商品价格
		
		/**充值类型*/
		public static final String GOODSTYPE = "type";
		/**充值项名称*/
		public static final String GOODSITEM = "goods_item";
		public static final String DEBUG_MODE = "debug_mode";
		public static final String ORDER_ID = "order_id";
		
		public static final String PAY_CONFIG = "pay_config";
		
		/**
		 * Header names are grouped by the MYHTTPCLIENT_HEADER_ prefix, apart from the parameter
		 * keys above.
		 */
		public static final String MYHTTPCLIENT_HEADER_VERSION = "clientVersion";
		public static final String MYHTTPCLIENT_HEADER_TAG = "tag";
		public static final String MYHTTPCLIENT_HEADER_SIGN = "sign";
		public static final String MYHTTPCLIENT_HEADER_DEBUG = "debug";
		
		public static final String MYHTTPCLIENT_HEADER_CHANNEL_ID = "channel_id";
		public static final String MYHTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id";
		public static final String MYHTTPCLIENT_HEADER_APP_KEY = "app_key";
		
		public static final String VOUCHERS_SWITVH = "vouchers_switch";
		public static final String VOUCHER_CODE = "voucher_code";
	}
}
