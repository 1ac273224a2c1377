/*
 * Collects the account SDK's shared constants in nested static classes: request parameter keys,
 * login and account type codes, storage names, web page addresses and relative API paths. The only
 * logic is in the two URL methods. A caller picks an environment with an int mode and passes a
 * path constant from URL, and gets back that environment's host with the path appended. The same
 * key text appears in more than one group, so changing a value in one group leaves its twin
 * unchanged.
 */
package com.ixraro.mgp.sdk.mbi.account;

public class Contants {
	/** 文件夹名字*/
	public static final String SDK_FLODER_NAME = "VendorSdk";
	/**
	 * The version code is a String, so comparing it with other codes is textual: as text "1000"
	 * sorts before "305".
	 */
	public static final String SDK_ACCOUNT_VSERSIONCODE = "305";	
	
	/** 接口中使用的参数名 */
	public static class Params{
		/**
		 * These values are the parameter names themselves, so renaming a constant is harmless but
		 * editing its text changes the name that is sent.
		 */
		public static final String APPKEY = "appKey";
		public static final String TOKEN = "token";
		public static final String UID = "uid";
		public static final String TYPE = "type";
		public static final String ACCOUNT = "account";
		/**
		 * The six hidden_*_account keys differ only in their middle part, and nothing here ties
		 * them to the login type codes below.
		 */
		public static final String HIDDEN_CY_ACCOUNT = "hidden_cy_account";
		public static final String HIDDEN_TY_ACCOUNT = "hidden_ty_account";
		public static final String HIDDEN_DJ_ACCOUNT = "hidden_dj_account";
		public static final String HIDDEN_EY_ACCOUNT = "hidden_ey_account";
		public static final String HIDDEN_WX_ACCOUNT = "hidden_wx_account";
		public static final String HIDDEN_QQ_ACCOUNT = "hidden_qq_account";
		public static final String GROUP_ID = "group_id";
		public static final String ROLE_ID = "role_id";
		/**
		 * Several constant names differ from their text (LV is level, GOODS_DESC is
		 * goods_describe, GOODS_NUMBER is goods_num), so code matching on text must use the text.
		 */
		public static final String LV = "level";
		public static final String ORDER_ID = "order_id";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_DESC = "goods_describe";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_REGIST_ID = "goods_regist_id";
		public static final String GOODSITEM = "goods_item";
		public static final String GOODS_NUMBER = "goods_num";
		public static final String ACCOUNT_SWITCH_TYPE = "account_switch_type";
		public static final String ACCOUNT_SWITCH_AUTO = "account_switch_auto";
		public static final String HOMEPAGE_VIEW_TYPE = "homepage_view_type";
		public static final String PHONE_AUTH = "phone_auth";
		public static final String REGISTER_MODE = "register_mode";

		public static final String ONLY_PHONE = "only_phone";//判读此账号是否实名认证or绑定了手机
		public static final String PHONE_CODE = "phone_code";//手机验证码
	}
	
	public static class URL{
		
		/**
		 * Picks the host for debugMode and appends the path unchanged, with no slash added, so the
		 * path must start with one. For example, getURL(1, TOKEN_INFO) gives the test gateway host
		 * followed by /gateway/cyou/orangelo/account/phone/tokeninfo.json. A null path gives the
		 * host followed by the text null, as Java string concatenation does.
		 */
		public static String getURL(int debugMode,String string){
			String url= "";
			switch (debugMode) {
			case 0://线上正式环境
				url =  "http://gateway.vendor.example";
				break;
			case 1:////线上测试环境
				url =  "http://tgateway.vendor.example";
				break;
			case 2://线上增强环境
				url =  "http://ygateway.vendor.example";
				break;
			// Any other mode, such as -1 or 3, falls back to the same host as mode 0 instead of
			// failing.
			default:
				url = "http://gateway.vendor.example";
				break;
			}
			return url+=string;
		}
		/**
		 * Same mode-to-host rule and same plain appending as getURL, over the voucher hosts
		 * instead of the gateway hosts.
		 */
		public static String getVouchersURL(int debugMode,String string){
			String url= "";
			switch (debugMode) {
			case 0://线上正式环境
				url =  "http://vouchers.vendor.example";
				break;
			case 1:////线上测试环境
				url =  "http://tvouchers.vendor.example";
				break;
			case 2://线上增强环境
				url =  "http://yvouchers.vendor.example";
				break;
			default:
				url = "http://vouchers.vendor.example";
				break;
			}
			return url+=string;
		}
		
		/**
		 * The path fields are public and not final, so any code can reassign one at runtime, and
		 * every later lookup of that field sees the new path.
		 */
		public static String QUERY_NEED_SECURITY_CODE = "/gateway/cyou/orangelo/account/queryvalidate.json"; //是否需要验证码
		public static String SECURITY_CODE_IMAGE = "/gateway/cyou/account/image/code.json"; //获取安全码图片
		
		public static String CHENGYOU_AUTO_GET_ACCOUNT = "/gateway/cyou/orangelo/account/autoCreateCn.json"; //自动获取账号
		public static String CHENGYOU_PHONE_REGISTER = "/gateway/cyou/orangelo/account/cellphone/register.json"; // 注册手机发送码
		public static String CHENGYOU_AUTH_CODE = "/gateway/cyou/orangelo/account/cellphone/verify.json";//验证手机注册码
		public static String CHENGYOU_USER_REGISTER = "/gateway/cyou/orangelo/account/newuserDefinedRegister.json"; //自定义账号注册
		
		public static String ACTIVATE_CODE_USE = "/gateway/cyou/user/activate/use.json";//使用激活码
		public static String ACTIVATE_CODE_VERIFY = "/gateway/cyou/user/activate/verify.json"; //验证激活码是否已使用
		public static String FLOAT_ONLINE_CONFIG = "/gateway/cyou/sys/maintainmap/getValuesByKeys.json"; //获取配置
		
		public static String CHENGYOU_AUTHENTION_CULTURE_GET = "/gateway/cyou/user/culture/cy/get.json"; // 是否需要认证
		public static String CHENGYOU_AUTHENTION_CULTURE_SEND = "/gateway/cyou/user/culture/cy/send.json"; //发送验证码
		public static String CHENGYOU_AUTHENTION_CULTURE_SAVE = "/gateway/cyou/user/culture/cy/save.json"; //认证信息提交
		
		public static String CHENGYOU_CULTURE_USERDEFINDREGISTE = "/gateway/cyou/orangelo/account/phone/userDefinedRegister.json";//防沉迷注册
		public static String CHENGYOU_LOGIN_SEND_PHONEVERIFYCODE = "/gateway/cyou/orangelo/account/phone/verifycode.json";
		public static String CHENGYOU_LOGIN_PHONEVERIFYCODE = "/gateway/cyou/orangelo/account/phone/mlogin.json";
		public static String CHENGYOU_LOGIN_PHONE_OTHERMODE = "/gateway/cyou/orangelo/account/phone/tologin.json";
        public static String CHENGYOU_LOGIN_REALNAME = "/gateway/cyou/orangelo/account/phone/realnamestatus.json";

        //查看有效、无效券
		public static String CHENGYOU_VOUCHER_VALID = "/user/valid/page";
		public static String CHENGYOU_VOUCHER_INVALID = "/user/invalid/page";

		public static String WEIXIN_ORANGE_LOGIN = "/gateway/cyou/orangelo/account/phone/weixin.json";
		public static String QQ_ORANGE_LOGIN = "/gateway/cyou/orangelo/account/phone/qq.json";
		public static String IXRARO_OR_DAOJIAN_LOGIN ="/gateway/cyou/orangelo/account/phone/cyoulogin.json";
        public static String CHENGYOU_TOURIST_REGISTER = "/gateway/cyou/orangelo/account/phone/guestlogin.json";/*游客登陆*/

		public static String CHENGYOU_LOGIN = "/gateway/cyou/orangelo/account/phone/newlogin.json";

		/** 查询 token 信息 */
		public static String TOKEN_INFO = "/gateway/cyou/orangelo/account/phone/tokeninfo.json";
	    /** 发送绑定手机号码验证码 */
		public static String BINDPHONE_GET_VER = "/gateway/cyou/orangelo/account/phone/fillphoneverifycode.json";
		/** 绑定手机号码 */
		public static String BINDPHONE_INTO = "/gateway/cyou/orangelo/account/phone/fillphone.json";
		/** 授权认证身份证（绑定手机号） */
		public static String AUTH_IDCARD_BINDPHONE = "/gateway/cyou/orangelo/account/phone/fillrealnamephone.json";
		/** 授权认证身份证 */
		public static String AUTH_IDCARD = "/gateway/cyou/orangelo/account/phone/fillrealname.json";
		/** 语音验证码 */
		public static String VOICE_VER = "/gateway/cyou/orangelo/account/phone/voicecode.json";

	}
	public static class VouchersParams{
		/** 标题在左侧*/
		public static final int TITLE_LEFT = 0;
		/** 标题在右侧*/
		public static final int TITLE_RIGHT = 1;
		/** 代金券开关*/
		public static final String VOUCHERS_SWITVH = "vouchers_switch";
	}
	
	public static class LoginParams{
		/**
		 * ACCOUNT, TOKEN and UID repeat the text of the same-named keys in Params, but they are
		 * separate fields, so both must be edited to keep them equal.
		 */
		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String TOKEN = "token";
		public static final String EXPIRES_IN = "expires_in";
		public static final String UID = "uid";
		public static final String ISLANDSCAPE = "isLandscape";
		public static final String ISDEBUG = "isDebug";
		public static final String ISWMADD = "isWMAdd";
		public static final String LOGINMODE = "loginMode";
		public static final String LOGINMODE_SINA = "sina";
		public static final String LOGINMODE_QQ = "qq";
		public static final String LOGINMODE_CYOU = "cyou";
		public static final String TYPE = "type";
		public static final String USERNAME = "username";
		public static final String NICKNAME = "nickname";
		public static final String CYSID = "cysid";
		public static final String CYID = "cyid";
		/**
		 * The TYPE_ and YYB_ codes all differ from one another, and a new code must too, or two
		 * login types could not be told apart by value.
		 */
		public static final String TYPE_SINA = "w";
		/** 微信登录*/
		public static final String TYPE_WEIXIN = "wx";
		public static final String YYB_WX = "ywx";
		
		public static final String TYPE_QQ = "q";
		
		public static final String YYB_QQ = "yqq";

		public static final String TYPE_IXRARO = "c";
		
		/**
		 * 游客模式
		 * */
		public static final String TYPE_TOURISTS = "t";
		public static final String TYPE_DAOJIAN = "d";
		public static final String TYPE_CHENGYOU = "o";

		/**
		 * The two store names differ, and keeping them different keeps whatever is saved under one
		 * apart from the other.
		 */
		public static final String SP_USER_INFO = "MGP_USER_CONFIG";		
		public static final String SP_SWITCH_NAME = "MGP_SWITCH_CONFIG";
	}

	//账户类型
	public static class ACCOUNT_TYPE{
        /**
         * These codes do not follow the letters used in LoginParams: the Chengyou type is "o"
         * there but "TYPE:E" here, and Ixraro is "c" there but "TYPE:A" here. Converting between
         * the two sets therefore needs an explicit mapping, not a letter copy.
         */
        public static final String ACC_TYPE_QQ = "TYPE:Q";
        public static final String ACC_TYPE_IXRARO = "TYPE:A";
        public static final String ACC_TYPE_DAOJIAN = "TYPE:D";
        public static final String ACC_TYPE_TOURISTS = "TYPE:T";
        public static final String ACC_TYPE_CHENGYOU = "TYPE:E";
        public static final String ACC_TYPE_WEIXIN = "TYPE:W";
    }
	//	判断是否是登录还是切换账号
	public static class LoginOrSwitch{
		public static final String TYPE_LOGIN = "login";
		public static final String TYPE_SWITCH = "switch";
	}
	
	public static class WEB{
		/**
		 * Apart from PERSONAL_URL and FORUM_URL, these page addresses are not final and can be
		 * reassigned at runtime.
		 */
		public static String CNENGYOU_PROTOCOL = "http://i.portal.example/useragreement.html";
		/**
		 * forget password
		 * */
		public static String CNENGYOU_FORGET_PASSWORD = "http://i.portal.example/retrievepwd";
		/**
		 * CNANGYOU_FORGET_PASSWORD differs from CNENGYOU_FORGET_PASSWORD by one letter, yet the
		 * two point to different hosts, so check the spelling when choosing one.
		 */
		public static String CNANGYOU_FORGET_PASSWORD = "http://member.vendor.example/common/codeAdmin.do"; 
		public static String DAOJIAN_FORGET_PASSWORD = "https://boaccount.vendor.example/pwd/ydresetpwd.jsp";
		public static String CNENGYOU_ACTIVATE_CODE = "http://i.portal.example/sdk/bbs";

		public static final String PERSONAL_URL = "http://i.portal.example/sdk/usercenter/entry";

		/**
		 * FORUM_URL is the CNENGYOU_ACTIVATE_CODE path plus a trailing slash, so an exact text
		 * comparison between the two fails.
		 */
		public static final String FORUM_URL = "http://i.portal.example/sdk/bbs/";
	}
}
