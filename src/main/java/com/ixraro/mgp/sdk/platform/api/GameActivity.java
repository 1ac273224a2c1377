/*
 * Default game activity that forwards each Android lifecycle, activity-result, configuration,
 * intent, state and permission callback to PlatformGame.lifecycle(). In each forwarder except
 * onDestroy, the call to super comes first.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;

/**
 * 游戏默认{@link Activity}，将生命周期回调转发给 PlatformGame
 *
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformGame.lifecycle().onCreate(this, savedInstanceState);
	}

	/**
	 * A public entry to the same exit flow that the back key uses.
	 */
	public void exit() {
		PlatformGame.game().exit();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so pressing back does not finish the activity here.
		exit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlatformGame.lifecycle().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformGame.lifecycle().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformGame.lifecycle().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformGame.lifecycle().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformGame.lifecycle().onStop();
	}

	@Override
	protected void onDestroy() {
		// Forwarded before super.onDestroy(), so the listener runs while the activity is still
		// intact.
		PlatformGame.lifecycle().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformGame.lifecycle().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		PlatformGame.lifecycle().onConfigurationChanged(arg0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformGame.lifecycle().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PlatformGame.lifecycle().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		PlatformGame.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformGame.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
