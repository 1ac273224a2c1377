/*
 * Holds one process-wide set of plugins and passes SDK calls on to them. A reinforce plugin and a
 * channel are loaded by reflection when the singleton is built; a cmbi plugin is added by
 * initCmbiPlugin, and others by addPlugin. Lifecycle and game calls go to each plugin in that list
 * in insertion order. A separate keyed map serves currencyReqMet and pluginAvailable by key
 * suffix, and a third list of currency plugins receives the package-private result callbacks.
 * onCreate must run before permissionReRequest, because the activity it stores hosts the
 * permission requests and the settings dialog.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.permissions.CYPermissions;
import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;
import com.ixraro.mgp.sdk.permissions.listener.OnSettingsCallback;
import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.AbstractCurrencyPlugin;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginDispatcher {
	
	/**
	 * Created lazily by getSingleton; volatile so the double-checked null test there sees a fully
	 * built instance from any thread.
	 */
	private static volatile PluginDispatcher mPluginDispatcher;
	
	/**
	 * Broadcast targets in call order: the reinforce plugin, then the channel (each only if it
	 * loaded), then whatever addPlugin or initCmbiPlugin appends.
	 */
	private List<AbstractBase> mAbstractBases = new ArrayList<AbstractBase>();//插件集合
	private List<AbstractCurrencyPlugin> mAbstractCurrencyPlugins = new ArrayList<AbstractCurrencyPlugin>();
	/**
	 * Keyed plugins live only here and are not in mAbstractBases, so they get none of the
	 * broadcasts; they are reached through currencyReqMet and pluginAvailable.
	 */
	private Map<String,AbstractBase>	mapAbstractBasesPlagin = new HashMap<String,AbstractBase>();//插件集合
	
	private AbstractReinforcePlugin mReinforcePlugin;
	/**
	 * Null until currencyReqMet finds a key match; after that it holds the plugin matched most
	 * recently.
	 */
	private AbstractCurrencyPlugin mCurrencyPlugin;
	private CmbiPlugin mCmbiPlugin;
	private AbstractChannel mChannel;
	
	/**
	 * Set by onCreate and used as the host for permission requests; null before the first
	 * onCreate.
	 */
	private Activity activity;
	
	public Activity getActivity() {
		return activity;
	}
			
	private PluginDispatcher(Context context) {
		
		try {
			// If the class is absent, the catch leaves mReinforcePlugin null, which
			// attachBaseContext checks for. If the instance is created but attachBaseContext
			// throws, the field stays set but the plugin is not added to the list.
			Class<?> AbstractDemo = Class.forName("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin");
			mReinforcePlugin = (AbstractReinforcePlugin) AbstractDemo.newInstance();	
			mReinforcePlugin.attachBaseContext(context);
			mAbstractBases.add(mReinforcePlugin);//添加插件
		} catch (Exception e) {
			//加固插件不存在，则不加入列表
			PlatformLog.e(e);
			PlatformLog.ee("Not Init Reinforce Plugin");
		}
		
		// 实例化 Platform
		try {
			// Loaded independently of the reinforce plugin, so either one can fail alone; on
			// failure mChannel stays null and getChannel returns null.
			Class<?> platformClass = Class.forName("com.ixraro.mgp.sdk.platform.channel.ChannelImpl");
			mChannel = (AbstractChannel) platformClass.newInstance();
			mAbstractBases.add(mChannel);
		} catch (Exception e) {
			PlatformLog.e(e);
			PlatformLog.e("Platform实例化失败");
		}
		
	}
	
	/*获取发送中心实例*/
	public static PluginDispatcher getSingleton(Context context) {

		// The context is used only by the call that builds the instance; later calls return the
		// same object whatever context they pass.
		if (mPluginDispatcher == null) {
			synchronized (PluginDispatcher.class) {
				if (mPluginDispatcher == null) {
					mPluginDispatcher = new PluginDispatcher(context);
				}
			}
		}

		return mPluginDispatcher;
	}
	
	/**
	 * 添加插件
	 * @param abstractBase
	 */
	public void addPlugin(AbstractBase abstractBase){
		// Appends without a duplicate check, so a plugin added twice receives every broadcast
		// twice.
		mAbstractBases.add(abstractBase);
	}
	
	/**
	 * 添加插件 以key键值对形式存储
	 * @param pluginkey
	 * @param abstractBase
	 */
	public void addPlugin(String pluginkey,AbstractBase abstractBase){
		// HashMap.put replaces any plugin already stored under the same key.
		mapAbstractBasesPlagin.put(pluginkey, abstractBase);
	}
	
	/**
	 * 获取渠道插件
	 * @return
	 */
	public AbstractChannel getChannel(){
		return mChannel;
	}
	
	/**
	 * 获取加固插件
	 * @return
	 */
	public AbstractReinforcePlugin getReinforcePlugin(){
		return mReinforcePlugin;
	}
	
	/**
	 * 变现插件
	 * @return mCurrencyPlugin
	 */
	public AbstractCurrencyPlugin getmCurrencyPlugin(){
		return mCurrencyPlugin;
	}
	
	/**
	 * cmbi 插件
	 */
	public CmbiPlugin getCmbiPlugin(){
		return mCmbiPlugin;
	}
		
	/*************************************************************************************
	 *Function Handle Way
	 **************************************************************************************/
	
	public void attachBaseContext(Context context){//加固方法
		
		// This attach comes on top of the one in the constructor, and nothing happens if the
		// reinforce plugin failed to load.
		if (mReinforcePlugin != null) mReinforcePlugin.attachBaseContext(context);
	}
	
	public void onAppCreate(Application application,PlatformConfig config,GameInfo gameInfo){
		
		// Below a Marshmallow target, the cmbi plugin is appended before the loop, so the loop
		// itself delivers its onAppCreate. Otherwise it is left out here, and initCmbiPlugin must
		// later be called with true, which delivers onAppCreate to it directly.
		if(!SystemUtils.targetSdkIsOverMarshmallow(application)){//targetSdk低于6.0时在此初始化cmbi
			initCmbiPlugin(application,config,gameInfo,false);
		}
		
		for(AbstractBase platform:mAbstractBases){
			platform.onAppCreate(application,config,gameInfo);
			PlatformLog.d("onAppCreate:"+platform.name());
		}
	}
	
	/**
	 * 初始化cmbi插件
	 * @param application
	 * @param config
	 * @param gameInfo
	 * @param rigestCmbi 6.0以上，直接初始化
	 */
	public void initCmbiPlugin(Application application,PlatformConfig config,GameInfo gameInfo,boolean rigestCmbi){
		try {
			// On failure the exception is only logged and config keeps whatever device id it
			// already had; the cmbi plugin is still built.
			String deviceId = SystemUtils.getLocalDeviceId(application, config.getParam().getAppKey(), true);
			config.setDeviceId(deviceId);
		} catch (Exception e) {
			PlatformLog.ee("initCmbiPlugin:deviceId error!!!");
		}
		
		// A repeated call replaces the earlier instance, so every broadcast reaches one cmbi plugin.
		mAbstractBases.remove(mCmbiPlugin);
		mCmbiPlugin = new CmbiPlugin(application, config);
		
		mCmbiPlugin.startLog();
		// Appended last, so the cmbi plugin receives each broadcast after the plugins loaded in
		// the constructor and any added before it.
		mAbstractBases.add(mCmbiPlugin);
		
		// With true, the plugin gets onAppCreate and onResume here because it was not in the list
		// for any earlier onAppCreate broadcast; with false it relies on the caller's loop, as
		// onAppCreate does.
		if (rigestCmbi) {
			mCmbiPlugin.onAppCreate(application, config, gameInfo);
			PlatformLog.d("onAppCreate:"+mCmbiPlugin.name());
			mCmbiPlugin.onResume();
			PlatformLog.d("onResume:"+mCmbiPlugin.name());
		}
		
	}

	public void onTerminate() {
		// Every list broadcast below has this shape: plugins are called in list order, and an
		// exception from one propagates and skips those after it.
		for(AbstractBase platform:mAbstractBases){
			platform.onTerminate();
			PlatformLog.dd("onTerminate:"+platform.name());
		}
	}

	public void onStart() {
		for(AbstractBase platform:mAbstractBases){
			platform.onStart();
			PlatformLog.d("onStart:"+platform.name());
		}
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// Stored before the loop so the activity is ready for permissionReRequest; each later
		// onCreate replaces it.
		this.activity = activity;
		for(AbstractBase platform:mAbstractBases){
			platform.onCreate(activity, savedInstanceState);
			PlatformLog.d("onCreate:"+platform.name());
		}
	}

	public void onRestart() {
		for(AbstractBase platform:mAbstractBases){
			platform.onRestart();
			PlatformLog.d("onRestart:"+platform.name());
		}
	}

	public void onResume() {
		for(AbstractBase platform:mAbstractBases){
			platform.onResume();
			PlatformLog.d("onResume:"+platform.name());
		}
	}

	public void onPause() {
		for(AbstractBase platform:mAbstractBases){
			platform.onPause();
			PlatformLog.d("onPause:"+platform.name());
		}
	}

	public void onStop() {
		for(AbstractBase platform:mAbstractBases){
			platform.onStop();
			PlatformLog.d("onStop:"+platform.name());
		}
	}

	public void onDestroy() {
		for(AbstractBase platform:mAbstractBases){
			platform.onDestroy();
			PlatformLog.d("onDestroy:"+platform.name());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(AbstractBase platform:mAbstractBases){
			platform.onActivityResult(requestCode, resultCode, data);
			PlatformLog.d("onActivityResult:"+platform.name());
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for(AbstractBase platform:mAbstractBases){
			platform.onConfigurationChanged(newConfig);
			PlatformLog.d("onConfigurationChanged:"+platform.name());
		}
	}

	public void onNewIntent(Intent intent) {
		for(AbstractBase platform:mAbstractBases){
			platform.onNewIntent(intent);
			PlatformLog.d("onNewIntent:"+platform.name());
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for(AbstractBase platform:mAbstractBases){
			platform.onSaveInstanceState(outState);
			PlatformLog.d("onSaveInstanceState:"+platform.name());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		for(AbstractBase platform:mAbstractBases){
			platform.onRestoreInstanceState(savedInstanceState);
			PlatformLog.d("onRestoreInstanceState:"+platform.name());
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for(AbstractBase platform:mAbstractBases){
			platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
			PlatformLog.d("onRequestPermissionsResult:"+platform.name());
		}
	}
	
	public void login(){
		for(AbstractBase platform:mAbstractBases){
			platform.login();
			PlatformLog.d("login:"+platform.name());
		}
	}
	
	/**
	 * currencyReqMet
	 * 此方法为货币化插件调用 
	 * 与无参方法区分开
	 * 用于插件与壳之间的媒介
	 */
	public void currencyReqMet(String pluginid,String methodname,String... args){
		
		PlatformLog.d("disPatcher currencyReqMet 执行");
		
		// Matching uses endsWith, so a pluginid of "AdPlugin" matches a key "com.x.AdPlugin". When
		// several keys share the suffix, the one chosen follows HashMap iteration order, which is
		// unspecified.
		Iterator<String> keys = mapAbstractBasesPlagin.keySet().iterator();  
		while(keys.hasNext()){  
		    String key = keys.next();
		    if (!key.endsWith(pluginid)) {
				continue;
			}
		    PlatformLog.d("disPatcher pluginid 匹配成功"+pluginid);
		    // The cast throws ClassCastException if the matched value is not a currency plugin.
		    // Only the first match is called; with no match, nothing is called and mCurrencyPlugin
		    // is left unchanged.
		    mCurrencyPlugin = (AbstractCurrencyPlugin) mapAbstractBasesPlagin.get(key);  
		    mCurrencyPlugin.currencyReqMet(methodname,args);
		    PlatformLog.d("请求插件"+pluginid+"存在成功匹配");
		    break;
		} 	
	}
	
	public void showBindingView(){
		for(AbstractBase platform:mAbstractBases){
			platform.showBindingView();
			PlatformLog.d("authention:"+platform.name());
		}
	}
	
	public void isAuthention(){
		for(AbstractBase platform:mAbstractBases){
			platform.isAuthention();
			PlatformLog.d("isAuthention:"+platform.name());
		}
	}
	
	public void otherVerify(boolean otherIsAuth, String cyid, String cysid){
		for(AbstractBase platform:mAbstractBases){
			platform.otherVerify(otherIsAuth, cyid, cysid);
			PlatformLog.d("isAuthention:"+platform.name());
		}
	}
	
	public void tokenVerify(boolean result){
		for(AbstractBase platform:mAbstractBases){
			platform.tokenVerify(result);
			PlatformLog.d("tokenVerify:"+platform.name());
		}
	}
	
	public void enterServer(){
		for(AbstractBase platform:mAbstractBases){
			platform.enterServer();
			PlatformLog.d("enterServer:"+platform.name());
		}
	}
	
	public void gameStarted(){
		for(AbstractBase platform:mAbstractBases){
			platform.gameStarted();
			PlatformLog.d("gameStarted:"+platform.name());
		}
	}
	
	public void pay(String cpOrderId, Goods goods){
		for(AbstractBase platform:mAbstractBases){
			platform.pay(cpOrderId, goods);
			PlatformLog.d("pay:"+platform.name());
		}
	}
	
	public void logout(){
		for(AbstractBase platform:mAbstractBases){
			platform.logout();
			PlatformLog.d("logout:"+platform.name());
		}
	}
	
	public void exit(){
		for(AbstractBase platform:mAbstractBases){
			platform.exit();
			PlatformLog.d("exit:"+platform.name());
		}
	}
	
	public void switchUser(){
		for(AbstractBase platform:mAbstractBases){
			platform.switchUser();
			PlatformLog.d("switchUser:"+platform.name());
		}
	}
	
	public void userCenter(){
		for(AbstractBase platform:mAbstractBases){
			platform.userCenter();
			PlatformLog.d("userCenter:"+platform.name());
		}
	}
	
	public void serviceCenter(){
		for(AbstractBase platform:mAbstractBases){
			platform.serviceCenter();
			PlatformLog.d("serviceCenter:"+platform.name());
		}
	}
	
	public void roleUpgrade(){
		for(AbstractBase platform:mAbstractBases){
			platform.roleUpgrade();
			PlatformLog.d("roleUpgrade:"+platform.name());
		}
	}
	
	public void roleCreate(){
		for(AbstractBase platform:mAbstractBases){
			platform.roleCreate();
			PlatformLog.d("roleCreate:"+platform.name());
		}	
	}
	
	public void replaceOrder(){
		for(AbstractBase platform:mAbstractBases){
			platform.replaceOrder();
			PlatformLog.d("replaceOrder:"+platform.name());
		}	
	}
	
	public void fps(int fps){
		for(AbstractBase platform:mAbstractBases){
			platform.fps(fps);
			PlatformLog.d("fps:"+platform.name());
		}
	}
	
	public void gameEventLog(String eventid){
		for(AbstractBase platform:mAbstractBases){
			platform.gameEvent(eventid);
			PlatformLog.d("gameEventLog:"+platform.name());
		}	
	}
	
	public void killGame(){
		for(AbstractBase platform:mAbstractBases){
			platform.killGame();
			PlatformLog.d("killGame:"+platform.name());
		}
		// Runs after every plugin has handled killGame and depends on the channel having loaded in
		// the constructor; it finishes the channel's activity, not the one stored by onCreate.
		mChannel.getActivity().finish();

	}
	
	public void channelExtend(String id, String params){
		for(AbstractBase platform:mAbstractBases){
			platform.channelExtend(id, params);
			PlatformLog.d("channelExtend:"+platform.name());
		}
	}
	
	/**
	 * 判断插件是否存在
	 * @param pluginName String
	 * @return true 存在 ，false 不存在
	 */
	public boolean pluginAvailable(String pluginName){
		
		boolean pluginIsAvailable = false;
		
		PlatformLog.d("disPatcher pluginAvailable 执行");
		
		// Uses the same suffix rule as currencyReqMet, over the keyed map only; plugins added
		// through the list-based addPlugin or by the constructor are never found here.
		Iterator<String> keys = mapAbstractBasesPlagin.keySet().iterator();  
		while(keys.hasNext()){  
		    String key = keys.next();
		    if (!key.endsWith(pluginName)) {
				continue;
			}
		    PlatformLog.d("disPatcher pluginName 插件存在"+pluginName);
		    pluginIsAvailable = true;
		    break;
		} 	
		
		return pluginIsAvailable;
	}
	
	public void baasTokenVerify(boolean success) {
		for (AbstractBase platform:mAbstractBases) {
			platform.baasTokenVerify(success);
			PlatformLog.d("gameEventLog:"+platform.name());
		}
	}
	
	public void permissionReRequest(final ChannelHandle channelHandle, String viewTitle, String viewMessage,
			String viewCancel, String viewSetting, boolean constantRequest, final String... permissions){
		
			// Needs a prior onCreate, because the stored activity is handed to the permissions
			// library; constantRequest is passed straight through to it.
			CYPermissions.with(activity).permission(permissions).constantRequest(constantRequest)
			.request(new OnPermissionsCallback(){

				@Override
				public void onPermissionResult(List<String> granted, boolean isAllAuth) {
					//此处全部授权成功
					if (isAllAuth) {

						// On full success the reported list is the requested permissions rather
						// than the granted list: a request for CAMERA and STORAGE reports
						// "[CAMERA, STORAGE]", in List.toString format.
						List<String> grantedAll = new ArrayList<String>();
						for (String permissionsSuccess : permissions) {
							 grantedAll.add(permissionsSuccess);
						}
						channelHandle.permissionSuccess(isAllAuth, grantedAll.toString());
					}else{
						//存在部分未授权
						channelHandle.permissionSuccess(isAllAuth, granted.toString());
					}
				}

				@Override
				public void onPermissionFail(List<String> denied, boolean isForever) {
					//存在用户拒绝授权，且勾选了“不再提醒”，引导去设置页面
					if (isForever) {
						// A permanent denial leads to the settings dialog instead of an immediate
						// failure; an exception there is caught and discarded, and then
						// channelHandle gets no callback.
						try {
							permissionSettings(channelHandle,viewTitle,viewMessage,viewCancel,viewSetting,denied,permissions);
						} catch (Exception e) {
						}
					}else{
						//存在用户拒绝授权，且未勾选“不再提醒”
						channelHandle.permissionFailed(false, denied.toString());
					}
				}
			});
	}
	
	/**
	 * 引导用户去设置页面
	 * @param channelHandle
	 * @param deniedList
	 * @param permissions
	 */
	private void  permissionSettings(final ChannelHandle channelHandle,String viewTitle,String viewMessage,
			String viewCancel,String viewSetting,final List<String> deniedList,final String... permissions){
		
		CYPermissions.getInstance().gotoDialogPermissionSettings(activity, viewTitle, viewMessage, viewSetting, 
				viewCancel, new OnSettingsCallback() {
			
			@Override
			public void onResult(boolean isSettingBack) {
				if(isSettingBack){
					//从设置页面返回后再检测权限
					if (CYPermissions.getInstance().isHasPermission(activity, permissions)) {
						//此处为全部授权有效，权限有效
						PlatformLog.dd("设置全部授权成功！！");
						List<String> grantedAll = new ArrayList<String>();
						for (String permissionsSuccess : permissions) {
							 grantedAll.add(permissionsSuccess);
						}
						channelHandle.permissionSuccess(true, grantedAll.toString());
					}else{
						PlatformLog.dd("还没有获取到权限或者部分权限未授予！！");
						// Denied entries that are now granted are removed in place, so the failure
						// lists only what is still missing: denied [CAMERA, STORAGE] with CAMERA
						// granted in settings becomes [STORAGE].
						if (deniedList != null && deniedList.size() > 0) {
							for (int i = 0; i <deniedList.size(); i++) {
								if (CYPermissions.getInstance().isHasPermission(activity, deniedList.get(i).trim())) {
									if (deniedList.remove(deniedList.get(i).trim())) {
										i--;//移除后下标回退，避免跳过下一项
									}
								}
							}
						}
						
						// The first argument is true here and false for a denial that was not
						// permanent, so the handler can tell the two cases apart.
						channelHandle.permissionFailed(true, deniedList.toString());
					}
				}else{
					//取消设置
					PlatformLog.dd("取消");
					// Cancelling reports the denied list as the library delivered it, with no
					// recheck.
					channelHandle.permissionCancel(deniedList.toString());
				}
			}
		});
	}
	
	/*************************************************************************************
	 *Function Handle Way
	 **************************************************************************************/
	/**
	 * addCurrentPlugin(添加货币化插件)
	 * @param currencyPlugin AbstractCurrencyPlugin
	 */
	public void addCurrentPlugin(AbstractCurrencyPlugin currencyPlugin){
		// Currency plugins added here receive only the package-private result callbacks below, not
		// the lifecycle or game broadcasts, unless they are also added through addPlugin.
		mAbstractCurrencyPlugins.add(currencyPlugin);
	}
		
	/**
	 * initSuccess
	 * 请求插件成功执行方法
	 */
	void initSuccess(){
		// These callbacks go to each currency plugin in insertion order, and an exception from one
		// stops the rest.
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.initSuccess();
			PlatformLog.d("initSuccess:" + platform.name());
		}
	}
		
	/**
	 * initFailed
	 */
	void initFailed(){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.initFailed();
			PlatformLog.d("initFailed:" + platform.name());
		}
	}
		
	/**
	 * loginSuccess
	 * @param loginResult
	 */
	void loginSuccess(Bundle loginResult){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.loginSuccess(loginResult);
			PlatformLog.d("loginSuccess:" + platform.name());
		}
	}
		
	/**
	 * loginFailed
	 */
	void loginFailed(){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.loginFailed();
			PlatformLog.d("loginFailed:" + platform.name());
		}
	}
	
	/**
	 * loginCancel
	 */
	void loginCancel(){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.loginCancel();
			PlatformLog.d("loginCancel:" + platform.name());
		}
	}
		
	/**
	 * switchUserSuccess
	 * @param switchResult
	 */
	void switchUserSuccess(Bundle switchResult){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.switchUserSuccess(switchResult);
			PlatformLog.d("switchUserSuccess:" + platform.name());
		}
	}
		
	/**
	 * switchUserFailed
	 */
	void switchUserFailed(){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.switchUserFailed();
			PlatformLog.d("switchUserFailed:" + platform.name());
		}
	}
		
	/**
	 * paySuccess
	 * @param cpOrderId
	 * @param goods
	 */
	void paySuccess(String cpOrderId, Goods goods){
		// Order id and goods reach every currency plugin unchanged; payFailed and payCancel pass
		// them the same way.
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.paySuccess(cpOrderId, goods);
			PlatformLog.d("paySuccess:" + platform.name());
		}
	}
		
	/**
	 * payFailed
	 * @param cpOrderId
	 * @param goods
	 */
	void payFailed(String cpOrderId, Goods goods){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.payFailed(cpOrderId, goods);
			PlatformLog.d("payFailed:" + platform.name());
		}
	}
	
	/**
	 * payCancel
	 * @param cpOrderId
	 * @param goods
	 */
	void payCancel(String cpOrderId, Goods goods){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.payCancel(cpOrderId, goods);
			PlatformLog.d("payCancel:" + platform.name());
		}
	}
		
	/**
	 * payVerifySuccess
	 * @param cysId
	 * @param price
	 */
	void payVerifySuccess(String cysId, double price){
		// cysId and price are passed to every currency plugin as received, with no check here.
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.payVerifySuccess(cysId,price);
			PlatformLog.d("payVerifySuccess:" + platform.name());
		}
	}
		
	/**
	 * payVerifyFailed
	 * @param cysId
	 * @param price
	 */
	void payVerifyFailed(String cysId, double price){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.payVerifyFailed(cysId,price);
			PlatformLog.d("payVerifyFailed:" + platform.name());
		}
	}
		
	/**
	 * exitGame(货币化插件)
	 */
	void exitGame(){
		// Only currency plugins get this call; the list-based exit and killGame broadcasts are
		// separate paths.
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.exitGame();
			PlatformLog.d("exitGame:" + platform.name());
		}
	}
		
	/**
	 * exitShowGameDialog(货币化插件)
	 */
	void exitShowGameDialog(){
		for(AbstractCurrencyPlugin platform:mAbstractCurrencyPlugins){
			platform.exitShowGameDialog();
			PlatformLog.d("exitShowGameDialog:" + platform.name());
		}
	}
}
