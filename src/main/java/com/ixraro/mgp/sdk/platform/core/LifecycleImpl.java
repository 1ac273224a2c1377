/*
 * Forwards an Android activity's lifecycle callbacks, which the host calls itself, to a
 * PluginDispatcher that passes each one on to its plugins. Each method logs a start line,
 * delegates with the same arguments, then logs a completion line; the completion line appears only
 * if the dispatcher returns without throwing, so a start line with no matching completion marks
 * the step that failed.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

/**
 * 生命周期接口实现类<br>
 * 由接入方主动调用相应方法，请注意相应方法的调用时机
 */
public class LifecycleImpl implements LifecycleInterface {

	/**
	 * Receives every forwarded call; it is fixed at construction and never replaced, so a null
	 * dispatcher makes every callback throw.
	 */
	private final PluginDispatcher dispatcher;

	public LifecycleImpl(PluginDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * onCreate生命周期<br>
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		PlatformLog.dd("onCreate() -> Start");
		// This should reach the dispatcher before the other callbacks, because the dispatcher
		// stores this activity here and later uses it to host permission requests.
		dispatcher.onCreate(activity, savedInstanceState);
		PlatformLog.dd("onCreate() -> Complete");
	}

	/**
	 * onStart生命周期<br>
	 */
	@Override
	public void onStart() {
		PlatformLog.dd("onStart() -> Start");
		dispatcher.onStart();
		PlatformLog.dd("onStart() -> Complete");
	}

	/**
	 * onRestart生命周期<br>
	 */
	@Override
	public void onRestart() {
		PlatformLog.dd("onRestart() -> Start");
		dispatcher.onRestart();
		PlatformLog.dd("onRestart() -> Complete");
	}

	/**
	 * onResume生命周期<br>
	 */
	@Override
	public void onResume() {
		PlatformLog.dd("onResume() -> Start");
		dispatcher.onResume();
		PlatformLog.dd("onResume() -> Complete");
	}

	/**
	 * onPause生命周期<br>
	 */
	@Override
	public void onPause() {
		PlatformLog.dd("onPause() -> Start");
		dispatcher.onPause();
		PlatformLog.dd("onPause() -> Complete");
	}

	/**
	 * onStop生命周期<br>
	 */
	@Override
	public void onStop() {
		PlatformLog.dd("onStop() -> Start");
		dispatcher.onStop();
		PlatformLog.dd("onStop() -> Complete");
	}

	/**
	 * onDestroy生命周期<br>
	 */
	@Override
	public void onDestroy() {
		PlatformLog.dd("onDestroy() -> Start");
		dispatcher.onDestroy();
		PlatformLog.dd("onDestroy() -> Complete");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatformLog.dd("onActivityResult() -> Start");
		// Every plugin in the dispatcher's list receives the result whatever the request code, so
		// matching codes to requests is left to each plugin.
		dispatcher.onActivityResult(requestCode, resultCode, data);
		PlatformLog.dd("onActivityResult() -> Complete");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		PlatformLog.dd("onConfigurationChanged() -> Start");
		dispatcher.onConfigurationChanged(newConfig);
		PlatformLog.dd("onConfigurationChanged() -> Complete");
	}

	/**
	 * onNewIntent生命周期<br>
	 */
	@Override
	public void onNewIntent(Intent intent) {
		PlatformLog.dd("onNewIntent() -> Start");
		dispatcher.onNewIntent(intent);
		PlatformLog.dd("onNewIntent() -> Complete");
	}

	/**
	 * onSaveInstanceState生命周期<br>
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		PlatformLog.dd("onSaveInstanceState() -> Start");
		// Plugins write into this same bundle in list order, so a later plugin can overwrite a key
		// that an earlier one stored.
		dispatcher.onSaveInstanceState(outState);
		PlatformLog.dd("onSaveInstanceState() -> Complete");
	}

	/**
	 * onRestoreInstanceState生命周期<br>
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		PlatformLog.dd("onRestoreInstanceState() -> Start");
		dispatcher.onRestoreInstanceState(savedInstanceState);
		PlatformLog.dd("onRestoreInstanceState() -> Complete");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PlatformLog.dd("onRequestPermissionsResult() -> Start");
		dispatcher.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		PlatformLog.dd("onRequestPermissionsResult() -> Complete");
	}

}
