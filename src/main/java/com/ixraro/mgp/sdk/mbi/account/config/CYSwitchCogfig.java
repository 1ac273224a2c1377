/*
 * Fetches a per-account-type switch configuration from the network, caches the raw JSON in
 * SharedPreferences, and later turns it into a result code for the listener. Until init has stored
 * a usable JSON string, getConfigParam falls back to built-in defaults. getShowState picks the
 * account type from the account prefix and builds a two-character switch code from that type's
 * values. It then answers 0 at once for 00, or asks the server for token info. checkSwitchState
 * maps the token's res letter, the switch code and the login flag to one of the CONFIG_CODE_
 * values.
 */
package com.ixraro.mgp.sdk.mbi.account.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.account.bean.SwitchConfig;
import com.ixraro.mgp.sdk.mbi.account.bean.SwitchConfigState;
import com.ixraro.mgp.sdk.mbi.account.bean.TokenInfo;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkConfigListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 管控切换
 *
 */
public class CYSwitchCogfig {

	/**
	 * Preference file and key under which init stores the raw response and getConfigParam reads it
	 * back.
	 */
	private final String CONFIGSP_NAME = "cy_switch_config";
	private final String CONFIGSP_KEY = "sdk_channel_params"; //配置参数Key
	
	private final String CONFIG_QQ_NAME = "qq";
	private final String CONFIG_WECHAT_NAME= "wechat";
	private final String CONFIG_IXRARO_NAME= "ixraro";
	private final String CONFIG_CYOU_NAME= "cyou";
	private final String CONFIG_DAOJIAN_NAME= "daojian";
	private final String CONFIG_TOURIST_NAME= "tourist";
	private final String CONFIG_AUTHSTATE = "authState";
	private final String CONFIG_BINDPHONE = "bindPhone";
	
	/**
	 * A switch code is two characters: one account type's bindPhone value followed by its
	 * authState value, as built in getShowState.
	 */
	private final String CONFIG_SWITCH_OFF = "00";
	private final String CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND = "11";
	private final String CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND = "12";
	private final String CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND = "21";
	private final String CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND = "22";
	private final String CONFIG_SWITCH_ON_NOFORCEBIND = "10";
	private final String CONFIG_SWITCH_ON_FORCEBIND = "20";
	private final String CONFIG_SWITCH_ON_LOGINAUTH = "01";
	private final String CONFIG_SWITCH_ON_PAYAUTH = "02";
	
	private  static final CYSwitchCogfig CYSWITCH_COGFIG = new CYSwitchCogfig();
	
	public static final int CONFIG_CODE_0 = 0;
	public static final int CONFIG_CODE_1= 1;
	public static final int CONFIG_CODE_2 = 2;
	public static final int CONFIG_CODE_3 = 3;
	public static final int CONFIG_CODE_4 = 4;
	
	public static CYSwitchCogfig getInstance(){
		return CYSWITCH_COGFIG;
	}
	
	public void init(final Activity activity){
		
		CyNetwork.getInstance().requestCYSwitchConfig(new CyNetwork.OnRequestListener<String>() {

			@Override
			public void onSuccess(String result) {
				CYLog.d("config init end");
				// An empty response is stored as an empty string, which getConfigParam treats as
				// no config. A failed request stores nothing, so any earlier cached value stays in
				// use.
				SharedPreferencesUtils.save(activity,CONFIGSP_NAME,CONFIGSP_KEY, TextUtils.isEmpty(result)? "": result);
			}

			@Override
			public void onFailed(String res) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	private SwitchConfig getConfigParam(Context context){
		SwitchConfig config = null;
		String params = (String) SharedPreferencesUtils.get(context,CONFIGSP_NAME,CONFIGSP_KEY, "");
		// The literal text null and a string that is not a JSON object both leave config null, so
		// either case falls back to configDefault.
		if(!TextUtils.isEmpty(params) && !params.equals("null")){
			config = configToJson(params);
		}
		if(config ==null){
			CYLog.d("config use default");
			config = configDefault();
		}
		return config;
	}
	
	private SwitchConfig configToJson(String par){
		SwitchConfig config = new SwitchConfig();
		try {
			JSONObject json = new JSONObject(par);

			// Each account type is read on its own, so a type missing from the JSON gets its own
			// default while the others keep the server values.
			config.setIxraro(setSwitchConfigState(json,CONFIG_IXRARO_NAME));
			config.setCyou(setSwitchConfigState(json,CONFIG_CYOU_NAME));
			config.setDaojian(setSwitchConfigState(json,CONFIG_DAOJIAN_NAME));
			config.setQq(setSwitchConfigState(json,CONFIG_QQ_NAME));
			config.setTourist(setSwitchConfigState(json,CONFIG_TOURIST_NAME));
			config.setWechat(setSwitchConfigState(json,CONFIG_WECHAT_NAME));
		} catch (JSONException e) {
			e.printStackTrace();
			CYLog.d("config tojson exception");
			return null;
		}
		return config;
	}

	private SwitchConfigState setSwitchConfigState(JSONObject json,String key){
		JSONObject data = json.optJSONObject(key);
		SwitchConfigState state = null;
		if (data != null) {
			// optInt yields 0 for a missing or non-numeric field. An object with neither field
			// therefore gives 0 and 0, which getShowState turns into the switch code 00.
			state = setDefaultState(data.optInt(CONFIG_AUTHSTATE),data.optInt(CONFIG_BINDPHONE));
		}else{
			CYLog.d("config use key default");
			// These literals equal CONFIG_QQ_NAME and CONFIG_WECHAT_NAME. These two types default
			// to authState 2 and bindPhone 1, while all other types default to 2 and 2.
			if(key.equals("qq") || key.equals("wechat"))
				state = setDefaultState(2,1);
			else
				state = setDefaultState(2,2);
		}
		return state;
	}

	private SwitchConfig configDefault() {
		SwitchConfig config = new SwitchConfig();
		config.setIxraro(setDefaultState(2,2));
		config.setCyou(setDefaultState(2,2));
		config.setDaojian(setDefaultState(2,2));
		config.setTourist(setDefaultState(2,2));
		config.setQq(setDefaultState(2,1));
		config.setWechat(setDefaultState(2,1));
		return config;
	}

	/**
	 * Arguments are authState first and bindPhone second, the reverse of the order in which
	 * getShowState joins them into the switch code.
	 */
	private SwitchConfigState setDefaultState(int auth,int bp){
		SwitchConfigState state = new SwitchConfigState();
		state.setAuthState(auth);
		state.setBindPhone(bp);
		return state;
	}

	public void getShowState(Context context, final String account,
			final String token, final boolean isLoginUser, final OnSdkConfigListener listener) {

		CYLog.d("config islogin = "+isLoginUser);
		SwitchConfig config = getConfigParam(context);
		String cySwitch = "";
		// account must not be null. Prefixes map E to cyou, A to ixraro, D to daojian, Q to qq, W
		// to wechat and T to tourist. For example, a TYPE:Q account under the default config gives
		// bindPhone 1 then authState 2, so cySwitch is 12.
		if (account.startsWith("TYPE:E")) {
		    cySwitch = ""+ config.getCyou().getBindPhone() + config.getCyou().getAuthState();
		}
		else if (account.startsWith("TYPE:A")) {
		    cySwitch = ""+ config.getIxraro().getBindPhone() + config.getIxraro().getAuthState();
		}
		else if (account.startsWith("TYPE:D")) {
		    cySwitch = ""+ config.getDaojian().getBindPhone() + config.getDaojian().getAuthState();
		}
		else if (account.startsWith("TYPE:Q")) {
		    cySwitch = ""+ config.getQq().getBindPhone() + config.getQq().getAuthState();
		}
		else if (account.startsWith("TYPE:W")) {
		    cySwitch = ""+ config.getWechat().getBindPhone() + config.getWechat().getAuthState();
		}
		else if (account.startsWith("TYPE:T")) {
			cySwitch = ""+ config.getTourist().getBindPhone() + config.getTourist().getAuthState();
		}else{
			// An unmatched prefix takes 12, the same code the qq and wechat defaults produce.
			CYLog.d("config default account no found!!!(default 12)");
			cySwitch = "12";
		}
		// Only 00 skips the network call; every other string, including codes not among the
		// constants, goes on to requestTokenInfo.
		if (cySwitch.equals(CONFIG_SWITCH_OFF)) {
			listener.onConfigResult(CONFIG_CODE_0);
		} else {
			requestTokenInfo(context,token,isLoginUser,listener,cySwitch);
		}
	}
	
	private void requestTokenInfo(Context context, final String token, final boolean isLoginUser,final OnSdkConfigListener listener,final String cySwitch){
		// The device id is read again here and sent with the token. The listener is answered from
		// onSuccess or onFailed, and onFinish adds nothing.
		String uuid = SystemUtils.getDeviceId(context);
		CyNetwork.getInstance().requestCYTokenInfo(token, uuid, new CyNetwork.OnRequestListener<TokenInfo>() {
			
			@Override
			public void onSuccess(TokenInfo res) {
				checkSwitchState(res,cySwitch,isLoginUser,listener);
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailed(String res) {
				// A failed token request is passed on as null, so it is answered with
				// CONFIG_CODE_0.
				checkSwitchState(null,cySwitch,isLoginUser,listener);
			}
		});
	}
	
	private void checkSwitchState(TokenInfo res,String cySwitch,boolean isLoginUser,OnSdkConfigListener listener){
		CYLog.d("cySwitch="+cySwitch);
		// A null result, res "D" or an unknown res always gives CONFIG_CODE_0 whatever the switch code.
		if(res == null){
			listener.onConfigResult(CONFIG_CODE_0);
			return;
		}
		String auth = res.getRes();
		if(auth.equals("D")){
			listener.onConfigResult(CONFIG_CODE_0);
		}else if(auth.equals("A")){
			// For res A, a logging-in user with 11 or 21 gets code 4. Otherwise 01 gives 3, 10 or
			// 12 gives 1, 20 or 22 gives 2, and 02 gives 0.
			if(isLoginUser){
				if(!(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND))){
					if(cySwitch.equals(CONFIG_SWITCH_ON_LOGINAUTH)){
						listener.onConfigResult(CONFIG_CODE_3);
					}else if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND)){
						listener.onConfigResult(CONFIG_CODE_1);
					}else if(cySwitch.equals(CONFIG_SWITCH_ON_FORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND)){
						listener.onConfigResult(CONFIG_CODE_2);
					}else if(cySwitch.equals(CONFIG_SWITCH_ON_PAYAUTH)){
						listener.onConfigResult(CONFIG_CODE_0);
					}
				}else{
					listener.onConfigResult(CONFIG_CODE_4);
				}
			}else{
				// For res A outside login, the second character decides. Codes ending in 1 or 0
				// give 0, 12 and 22 give 4, and 02 gives 3.
				if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_LOGINAUTH)){
					listener.onConfigResult(CONFIG_CODE_0);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND)){
					listener.onConfigResult(CONFIG_CODE_4);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_PAYAUTH)){
					listener.onConfigResult(CONFIG_CODE_3);
				}
			}
		}else if(auth.equals("B")){
			// For res B, the first character decides for a logging-in user: 11, 12 and 10 give 1,
			// 21, 22 and 20 give 2, and 01 and 02 give 0. A user not logging in always gets 0.
			if(isLoginUser){
				if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCEBIND)){
					listener.onConfigResult(CONFIG_CODE_1);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCEBIND)){
					listener.onConfigResult(CONFIG_CODE_2);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_LOGINAUTH) || cySwitch.equals(CONFIG_SWITCH_ON_PAYAUTH)){
					listener.onConfigResult(CONFIG_CODE_0);
				}
			}else{
				listener.onConfigResult(CONFIG_CODE_0);
			}
		}else if(auth.equals("C")){
			// For res C, a logging-in user gets 3 only for 11, 21 and 01, and 0 for the other
			// listed codes. Outside login, 12, 22 and 02 give 3 and the rest give 0.
			if(isLoginUser){
				if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_LOGINAUTH)){
					listener.onConfigResult(CONFIG_CODE_3);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_PAYAUTH)){
					listener.onConfigResult(CONFIG_CODE_0);
				}
			}else{
				if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_LOGINAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_NOFORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCEBIND) || cySwitch.equals(CONFIG_SWITCH_ON_LOGINAUTH)){
					listener.onConfigResult(CONFIG_CODE_0);
				}else if(cySwitch.equals(CONFIG_SWITCH_ON_NOFORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_FORCE_PAYAUTHBIND) || cySwitch.equals(CONFIG_SWITCH_ON_PAYAUTH)){
					listener.onConfigResult(CONFIG_CODE_3);
				}
			}
		}else{
			listener.onConfigResult(CONFIG_CODE_0);
		}
	}
	
}
